/*
 * Supplies the pull-up footer view for a SmartRefreshLayout, built from an inflated layout with a
 * Lottie animation and a label. onReleased plays the animation, and onFinish cancels it. The
 * noMoreData flag, switched by setNoMoreData, gates the other callbacks. While it is set, the
 * animation is hidden, and onFinish and onStateChanged leave the label alone, so the no-more-data
 * message stays on screen. noMoreText is read only when the flag turns on, so setNoMoreText must
 * come before that.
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

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class PullUpFooter implements RefreshFooter {
    public Context context;
    /**
     * Starts false, so a first setNoMoreData(false) changes nothing.
     */
    public boolean noMoreData = false;
    /**
     * Custom no-more-data message; null or empty selects the default all-loaded string.
     */
    public String noMoreText = null;

    public LottieAnimationView lottieView;
    public TextView textView;
    public View rootView;


    public PullUpFooter(Context context) {
        this.context = context;
        rootView = View.inflate(context, R.layout.pull_to_refresh_footer, null);

        lottieView = (LottieAnimationView) rootView.findViewById(R.id.lottie_view_footer);

        textView = (TextView) rootView.findViewById(R.id.text_view_footer);


    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Only a real change touches the views, so repeating the same value does not reset the
        // label or visibility.
        if(this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData;
            if (noMoreData) {
                // The animation is cancelled before it is hidden, so it does not keep running out
                // of sight.
                stopAnimation();
                lottieView.setVisibility(View.GONE);
                if (TextUtils.isEmpty(noMoreText)) {
                    textView.setText(R.string.cube_ptr_all_load_complete);
                } else {
                    textView.setText(noMoreText);
                }

            } else {
                // Leaving the no-more-data state restores the animation view and the pull-up
                // prompt.
                lottieView.setVisibility(View.VISIBLE);
                textView.setText(R.string.cube_ptr_pull_up_to_load);
            }
        }

        // Returns true for every input, whether or not the flag changed.
        return true;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        // With no more data flagged, the label keeps its message, and the animation, already
        // cancelled when the flag was set, is not touched.
        if(!noMoreData) {
            stopAnimation();
            if (success) {
                textView.setText(R.string.cube_ptr_load_complete);
            } else {
                textView.setText(R.string.cube_ptr_load_fail);
            }
        }
        // The finished footer is held for only about one millisecond.
        return 1;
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
        playAnimation();
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Labels follow the drag state only while more data can load; Refreshing and Loading share
        // the loading string.
        if(!noMoreData) {
            switch (newState) {
                case PullUpToLoad:
                    textView.setText(R.string.cube_ptr_pull_up_to_load);
                    break
                    ;
                case ReleaseToLoad:
                    textView.setText(R.string.cube_ptr_release_to_load);
                    break;
                case Refreshing:
                    textView.setText(R.string.cube_ptr_loading);
                    break;
                case Loading:
                    textView.setText(R.string.cube_ptr_loading);
                    break;
            }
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

    public void setNoMoreText(String prompt) {
        noMoreText = prompt;
    }

    public final void playAnimation() {
        lottieView.playAnimation();
    }
    public final void stopAnimation() {
        lottieView.cancelAnimation();
    }
}
