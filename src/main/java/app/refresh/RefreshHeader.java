/*
 * Supplies the pull-down refresh header for a SmartRefreshLayout, pairing a Lottie animation with
 * a label that tracks the drag state. setCompleteText and setFailText both store headerText, which
 * then replaces every state label. setCompleteText also sets state to completeValue. That makes
 * onReleased skip the animation and onFinish show the message and return almost at once.
 * setFailText keeps the normal path: cancel the animation, show a complete or fail label, and hold
 * it for 300 milliseconds.
 */
package app.refresh;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

import com.airbnb.lottie.LottieAnimationView;
import com.qihoo.wg.wotbox.an.R;

import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class RefreshHeader implements com.scwang.smart.refresh.layout.api.RefreshHeader {
    public Context context;

    public LottieAnimationView lottieView;
    public TextView textView;
    public View rootView;
    public final int refreshValue = 1;
    public final int completeValue = 2;

    /**
     * Starts at 0, matching neither marker; only setCompleteText and setFailText change it.
     */
    public int state = 0;

    public String headerText;

    public RefreshHeader(Context context) {
        this.context = context;
        rootView = View.inflate(context, R.layout.pull_to_refresh_header, null);

        lottieView = (LottieAnimationView) rootView.findViewById(R.id.lottie_view_header);

        textView = (TextView) rootView.findViewById(R.id.text_view_header);

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        // Complete mode shows the custom message and retracts after about one millisecond, leaving
        // the animation untouched.
        if(state == completeValue) {
            textView.setText(headerText);
            return 1;
        }

        stopAnimation();
        if(success) {
            textView.setText(R.string.cube_ptr_refresh_complete);
        } else {
            textView.setText(R.string.cube_ptr_refresh_fail);
        }
        // Normal mode keeps the result label on screen for 300 milliseconds before the header
        // retracts.
        return 300;

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        if(state == completeValue) {
            return;
        }

        playAnimation();
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Any non-empty headerText, from either setter, wins over the state labels; states other
        // than the three listed leave the text unchanged.
        if(!TextUtils.isEmpty(headerText)) {
            textView.setText(headerText);
            return;
        }
        switch (newState) {
            case PullDownToRefresh:
                textView.setText(R.string.cube_ptr_pull_down_to_refresh);
                break;
            case ReleaseToRefresh:
                textView.setText(R.string.cube_ptr_release_to_refresh);
                break;
            case Refreshing:
                textView.setText(R.string.cube_ptr_refreshing);
                break;
        }
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Takes effect in onReleased and onFinish only if called before those callbacks fire.
     */
    public void setCompleteText(String completeText) {
        state = completeValue;
        this.headerText = completeText;
    }
    /**
     * Resets state to refreshValue, clearing an earlier complete mode, while headerText still
     * overrides the state labels.
     */
    public void setFailText(String failText) {
        state = refreshValue;
        this.headerText = failText;

    }



    public final void playAnimation() {
        lottieView.playAnimation();
    }
    public final void stopAnimation() {
        lottieView.cancelAnimation();
    }
}
