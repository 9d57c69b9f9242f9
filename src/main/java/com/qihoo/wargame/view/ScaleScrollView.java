/*
 * A NestedScrollView that enlarges two registered views when pulled down at the top and animates
 * them back on release. setViews must be called first; until then onTouchEvent falls through to
 * normal scrolling. The first touch records the measured sizes of both views as their originals.
 * Move events at scroll 0 widen each view by the finger's downward travel times its ratio, scale
 * the height in proportion and centre the growth with a negative left margin. ACTION_UP runs
 * animateRestore, which shrinks the extra width back to zero through the same scaling methods.
 */
package com.qihoo.wargame.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.core.widget.NestedScrollView;

/**
 *
 * 带放大效果的ScrollView
 *
 */
public class ScaleScrollView extends NestedScrollView {

    /** 放大时的比例：越大拉动图片放大的速度越快，反之越慢 */
    public float scaleRatio = 0.2f;
    /**
     * Multiplier for the paired view; with the defaults, a 100 px pull widens the target by 20 px
     * and the paired view by 40 px.
     */
    public float pairedScaleRatio = 0.4f;

    /** 取消放大时 拉动的速度：越大恢复原状的速度越慢（有滞后感），反之恢复快  */
    public float callbackSpeed = 0.2f;

    /** 是否在放大图片 */
    public boolean isScaling;

    /** targetView 初始宽度 */
    public int targetOriginalWidth;

    /** targetView 初始高度 */
    public int targetOriginalHeight;

    /** pairedView 初始宽度 */
    public int pairedOriginalWidth;

    /** pairedView 初始高度 */
    public int pairedOriginalHeight;

    /** 滑动放大的目标view */
    public View targetView;

    /** 与targetView同时缩放的view */
    public View pairedView;

    /** 开始拉伸时手指的Y坐标 */
    public float touchStartY;

    /** s() 的参数是否不大于 -6000 */
    public boolean isScrolledFar;

    public ScaleScrollView(Context context) {
        super(context);
    }

    public ScaleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Over-scroll is allowed even when the content does not fill the view.
        this.setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    @Override
    public void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 仅仅【拉伸】的时候执行此方法
        if (targetView == null || pairedView == null) {
            return super.onTouchEvent(ev);
        }

        // 在触摸时记录两个view的原始宽高
        if (targetOriginalWidth <= 0 || targetOriginalHeight <= 0) {
            targetOriginalWidth = targetView.getMeasuredWidth();
            targetOriginalHeight = targetView.getMeasuredHeight();
        }

        if (pairedOriginalWidth <= 0 || pairedOriginalHeight <= 0) {
            pairedOriginalWidth = pairedView.getMeasuredWidth();
            pairedOriginalHeight = pairedView.getMeasuredHeight();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // The up event still goes on to super below, so normal scroll handling sees the
                // release.
                isScaling = false;
                animateRestore();
                break;
            case MotionEvent.ACTION_MOVE:
                // The pull is measured from the first move event seen at scroll 0, not from
                // ACTION_DOWN.
                if (!isScaling) {
                    // 只有滚动到顶部时才开始拉伸
                    if (getScrollY() != 0) return super.onTouchEvent(ev);
                    touchStartY = ev.getY();
                }
                // 拉动偏移量（目标位置到初始位置之间的距离）
                float touchDistance = (ev.getY() - touchStartY);
                float distance = touchDistance * scaleRatio;
                // An upward pull makes the distance negative and falls through to normal
                // scrolling.
                if (distance < 0) break;
                isScaling = true;
                scaleTargetView(distance);
                scalePairedView(touchDistance * pairedScaleRatio);
                // Consuming the move stops the scroll view from scrolling while stretching.
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void fling(int t) {
        // Records whether the fling value is at or below -6000, then flings as normal.
        isScrolledFar = t <= -6000;
        super.fling(t);
    }

    public final void animateRestore() {
        // 过渡动画将回弹的宽度差值
        float targetDimen = targetView.getMeasuredWidth() - targetOriginalWidth;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(targetDimen, 0f);
        // 速度：越大图片滑动到原来位置时间越长，反之越短
        valueAnimator.setDuration((long) (targetDimen * callbackSpeed));
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        // 添加监听器
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 拿到属性动画实时更改的值
                Float value = (Float) animation.getAnimatedValue();
                applyTargetScale(ScaleScrollView.this, value);
            }
        });
        valueAnimator.start();

        // The paired view starts from its own extra width but uses the target's duration, so both
        // animations finish together.
        ValueAnimator pairedAnimator = ValueAnimator.ofFloat(pairedView.getMeasuredWidth() - pairedOriginalWidth, 0f);
        // 速度：越大图片滑动到原来位置时间越长，反之越短
        pairedAnimator.setDuration((long) (targetDimen * callbackSpeed));
        pairedAnimator.setInterpolator(new DecelerateInterpolator());
        pairedAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                applyPairedScale(ScaleScrollView.this, value);
            }
        });
        pairedAnimator.start();
    }

    /**
     * These static helpers forward each animated value to the instance scaling methods.
     */
    public static void applyTargetScale(ScaleScrollView scrollView, float value) {
        scrollView.scaleTargetView(value);
    }

    public static void applyPairedScale(ScaleScrollView scrollView, float value) {
        scrollView.scalePairedView(value);
    }

    public final void scaleTargetView(float value) {
        // Returns early until the touch handler has captured positive originals.
        if (targetView == null) return;
        if (targetOriginalWidth <= 0 || targetOriginalHeight <= 0) return;
        ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
        if (layoutParams != null) {
            // Example: an original of 400x300 with value 40 gives width 440, scale 1.1, height
            // 330, and a left margin of -20 that spreads the growth evenly; the other margins are
            // set to 0.
            float scaleValue = ((targetOriginalWidth + value) / targetOriginalWidth);
            layoutParams.width = (int) (targetOriginalWidth + value);
            layoutParams.height = (int) (targetOriginalHeight * scaleValue);

            if (layoutParams instanceof MarginLayoutParams) {
                int leftMargin = -(layoutParams.width - targetOriginalWidth) / 2;
                ((MarginLayoutParams) layoutParams).setMargins(leftMargin, 0, 0, 0);
            }

            targetView.setLayoutParams(layoutParams);
        }
    }

    public final void scalePairedView(float value) {
        if (pairedView == null) return;
        if (pairedOriginalWidth <= 0 || pairedOriginalHeight <= 0) return;
        ViewGroup.LayoutParams layoutParams = pairedView.getLayoutParams();
        if (layoutParams != null) {
            // Same arithmetic as scaleTargetView, using the paired view's originals.
            float scaleValue = ((pairedOriginalWidth + value) / pairedOriginalWidth);
            layoutParams.width = (int) (pairedOriginalWidth + value);
            layoutParams.height = (int) (pairedOriginalHeight * scaleValue);

            if (layoutParams instanceof MarginLayoutParams) {
                int leftMargin = -(layoutParams.width - pairedOriginalWidth) / 2;
                ((MarginLayoutParams) layoutParams).setMargins(leftMargin, 0, 0, 0);
            }

            pairedView.setLayoutParams(layoutParams);
        }
    }

    /**
     * @param pairedView 与目标view同时缩放的view
     * @param targetView 滑动放大的目标view
     */
    public void setViews(View pairedView, View targetView) {
        // The paired view comes first in the parameter list, and both must be non-null for
        // stretching to happen.
        this.targetView = targetView;
        this.pairedView = pairedView;
    }

    /**
     * @param scaleRatio 设置放大的灵敏度：数值越大手指拉伸图片【改变】的快，反之慢
     */
    public void setScaleRatio(float scaleRatio) {
        this.scaleRatio = scaleRatio;
    }

    /**
     * @param callbackSpeed 设置回弹速度，速度越慢回弹的时间越越长（滑动距离（目标图片宽度-图片原来的宽度）* 速度）
     */
    public void setCallbackSpeed(float callbackSpeed) {
        this.callbackSpeed = callbackSpeed;
    }
}
