/*
 * Supplies the pull-down header view for a SmartRefreshLayout, built from an inflated layout with
 * a Lottie animation and a label. The layout calls onReleased to start the animation,
 * onStateChanged to set the label and onFinish to stop the animation and choose how long the
 * finished header stays. The public state and headerText fields are shared by these callbacks.
 * When state equals completeValue, release skips the animation and finish shows headerText at
 * once.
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

public class LoadingHeader implements com.scwang.smart.refresh.layout.api.RefreshHeader {
    public Context context;

    public LottieAnimationView lottieView;
    public TextView textView;
    public View rootView;
    /**
     * Marker values for state; only completeValue is tested here, and the initial zero matches
     * neither.
     */
    public final int refreshValue = 1;
    public final int completeValue = 2;

    public int state = 0;

    public String headerText;

    public LoadingHeader(Context context) {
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
        // In complete mode the animation is left as it is and headerText is shown; returning 1
        // holds the finished header for about one millisecond instead of 300.
        if(state == completeValue) {
            textView.setText(headerText);
            return 1;
        }

        stopAnimation();
        if(success) {
            textView.setText(R.string.cube_ptr_refresh_loading);
        } else {
            textView.setText(R.string.cube_ptr_refresh_loading);
        }
        // The layout waits this many milliseconds before retracting the header.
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
        // In complete mode the header stays still on release.
        if(state == completeValue) {
            return;
        }

        playAnimation();
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // A non-empty headerText overrides every state label. Null or empty text falls through to
        // the switch, where the three listed states show the loading string and other states leave
        // the text unchanged.
        if(!TextUtils.isEmpty(headerText)) {
            textView.setText(headerText);
            return;
        }
        switch (newState) {
            case PullDownToRefresh:
                textView.setText(R.string.cube_ptr_refresh_loading);
                break;
            case ReleaseToRefresh:
                textView.setText(R.string.cube_ptr_refresh_loading);
                break;
            case Refreshing:
                textView.setText(R.string.cube_ptr_refresh_loading);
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

    public final void playAnimation() {
        lottieView.playAnimation();
    }
    public final void stopAnimation() {
        lottieView.cancelAnimation();
    }
}
