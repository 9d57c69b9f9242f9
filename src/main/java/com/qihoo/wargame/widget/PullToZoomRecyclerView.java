/*
 * A RecyclerView that enlarges a header view while the user drags down with the list at its top,
 * then animates the view back on release. initZoomView sizes the view to the screen width, with a
 * height of width × zoomRatio. onTouchEvent widens it during ACTION_MOVE and reports the drag
 * distance to an optional ZoomScrollListener. ACTION_UP and ACTION_CANCEL call resetZoom, which
 * animates back over 300 ms. The zoom view's layout params must be RelativeLayout.LayoutParams,
 * and initZoomView must run before resetZoom, which has no null check.
 */
package com.qihoo.wargame.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.AppUtils;

/**
 * 可以实现自动回弹，图片下拉缩放的自定义RecyclerView
 */

public class PullToZoomRecyclerView extends RecyclerView {

    //拉伸后的宽高比
    public float zoomRatio;
    //拉伸比率（根据这个比率来决定图片拉伸的速度）
    public float zoomScale;

    /**
     * Recorded on each ACTION_MOVE that arrives while not pulling and with the first visible
     * item's top at exactly 0.
     */
    public float touchStartY = 0; //滑动起始点的y坐标

    //原始imageview的宽度
    public int originalWidth;

    //当前滑动的RecyclerView是否是下拉头部图片操作
    public Boolean isPulling = false;
    /**
     * The header being resized. While it is null, onTouchEvent skips zoom handling entirely.
     */
    public View zoomView;
    public ZoomScrollListener scrollListener;
    public LinearLayoutManager layoutManager;

    public PullToZoomRecyclerView(Context context) {
        this(context, null);
    }

    public PullToZoomRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToZoomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        int mTouchSlop = configuration.getScaledTouchSlop(); //touch最小响应距离
    }

    /**
     * 初始化需要被缩放的imageview
     * @param zoomRatio 放大后的宽高比
     * @param zoomScale 拉伸比率（根据这个比率来决定图片拉伸的速度）
     * @param zoomView 放大的imageview
     */
    public void initZoomView(float zoomRatio, float zoomScale, View zoomView, LinearLayoutManager layoutManager) {
        // zoomRatio is height over width. With a 1080px screen and a ratio of 0.5, the view starts
        // at 1080 × 540.
        this.zoomRatio = zoomRatio;
        this.zoomScale = zoomScale;
        originalWidth = AppUtils.getScreenWidth(getContext());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) zoomView.getLayoutParams();
        params.width = originalWidth;
        params.height = (int) (params.width * zoomRatio);
        zoomView.setLayoutParams(params);
        this.zoomView = zoomView;
        this.layoutManager = layoutManager;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //下拉才进行缩放，松开手指时恢复布局
        if (null != zoomView) {
           RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) zoomView.getLayoutParams();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // A pull starts only when the first visible item sits at top 0. Otherwise the
                    // event goes on to normal scrolling.
                    if (isPulling != true) {
                        // 此时没有在拖拽，首先确认是不是应该开始拖拽
                        int firstPos = layoutManager.findFirstVisibleItemPosition();
                        View firstView = layoutManager.findViewByPosition(firstPos);
                        if (firstView == null || firstView.getTop() != 0) {
                            break;
                        } else {
                            touchStartY = ev.getY();
                        }
                    }
                    // A 100px drag with zoomScale 0.5 gives newWidth 50, so the view becomes 1130
                    // wide and (int)(1130 × 0.5) = 565 high, with a left margin of -25 to keep it
                    // centred.
                    int newWidth = (int) ((ev.getY() - touchStartY) * zoomScale);
                    // An upward drag gives a negative value and falls through to normal scrolling,
                    // leaving isPulling as it was.
                    if (newWidth >= 0) {
                        isPulling = true;
                        //把手指滑动的距离透出去
                        if (scrollListener != null) {
                            int scrollY = (int) (ev.getY() - touchStartY);
                            scrollListener.onPull(scrollY);
                        }
                        //手指滑动的过程中，对view变形
                        params.width = originalWidth + newWidth;
                        params.height = (int) ((originalWidth + newWidth) * zoomRatio);
                        //设置margin，否则变形后会一直偏向右边
                        params.setMargins(- (params.width - originalWidth) / 2, 0, 0, 0);
                        zoomView.setLayoutParams(params);
                        // Consuming the event keeps the list from scrolling while the header is
                        // stretched.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    //释放恢复状态
                    isPulling = false;
                    // Runs on every ACTION_UP or ACTION_CANCEL, even when no pull happened.
                    resetZoom();
                    if (scrollListener != null) {
                        scrollListener.onRelease();
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /*获取滑动距离*/
    public interface ZoomScrollListener {
        public void onPull(int scrollY);
        public void onRelease();
    }

    public void setScrollListener(ZoomScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Interpolates width and height from their current values to the original ones, recomputing
     * the centring margin on each frame. For example, 1130 to 1080 at scale 0.5 gives 1105.
     */
    public final void resetZoom() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) zoomView.getLayoutParams();
        float startWidth = zoomView.getLayoutParams().width;
        float endWidth = originalWidth;
        //回弹属性的动画，松开手时从当前大小变回原始大小
        float startHeight = zoomView.getLayoutParams().height;
        float endHeight = originalWidth * zoomRatio;

        ValueAnimator anim = ObjectAnimator.ofFloat(0f, 1f).setDuration(300);
        anim.addUpdateListener((ValueAnimator animation) -> {
            float scale = (float) animation.getAnimatedValue();
            params.width = (int) (startWidth - (startWidth - endWidth) * scale);
            //图片比例始终不变
            params.height = (int) (startHeight - (startHeight - endHeight) * scale);
            params.setMargins(- (params.width - originalWidth) / 2, 0, 0, 0);
            zoomView.setLayoutParams(params);
        });
        anim.start();
    }
}
