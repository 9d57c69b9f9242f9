/*
 * Lets a RelativeLayout-based view be dragged around the screen by finger and treats a short press
 * as a click. The constructor records the display size minus the status bar height, and initDrag
 * registers the view as its own touch listener and, once the view is laid out, places it at the
 * left edge halfway down. During a drag, onTouch moves the view directly with layout(), clamped to
 * that area. On release, onTouch writes the final position into new RelativeLayout margins so that
 * later layout passes keep it there. onTouchEvent notifies the optional drag listener of the
 * events that reach it.
 */
package com.qihoo.wargame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 能够拖拽的View
 */
public class DragViewLayout extends RelativeLayout implements View.OnTouchListener {

    /**
     * Raw screen coordinates of the previous event, so each move applies only the travel since the
     * last one.
     */
    public int lastTouchX;
    public int lastTouchY;
    public int screenWidth;
    public int screenHeight;
    /**
     * Raw X at ACTION_DOWN, compared with upRawX on release to tell a tap from a drag.
     */
    public int downRawX;
    /**
     * Null until the runnable posted by initDrag has run.
     */
    public MarginLayoutParams marginParams;
    public Context context;
    public int upRawX;
    public OnDragViewClickListener dragListener;
    public boolean isDragging = false;

    public DragViewLayout(Context context) {
        this(context, null);
    }

    public DragViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // The drag area stops at the status bar; for example, a 1920 px display with a 72 px bar
        // gives 1848.
        screenHeight = dm.heightPixels - getStatusBarHeight();
        initDrag();
    }

    /**
     * 让view可以拖动，将自己根据margin重新布局，此处重点在于 1.该view的父布局是RelativeLayout；2.该view记录了自身的margin的位置
     */
    public void initDrag() {
        this.setOnTouchListener(this);
        // Posting defers this until the view is attached and has parent-supplied layout params,
        // which the cast requires to be MarginLayoutParams.
        post(new Runnable() {
            @Override
            public void run() {
                marginParams = (MarginLayoutParams) getLayoutParams();
                marginParams.topMargin = screenHeight / 2;
                marginParams.leftMargin = 0;
                DragViewLayout.this.setLayoutParams(marginParams);
            }
        });
    }

    /**
     * 移动时在屏幕范围内跟随手指重新布局，抬起时按当前位置重新设置margin，移动距离很小时视为点击
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            lastTouchX = (int) event.getRawX();
            lastTouchY = (int) event.getRawY();
            downRawX = lastTouchX;
            break;
        case MotionEvent.ACTION_MOVE:
            isDragging = true;
            // Example: lastTouchX 100 and a new raw X of 130 give a deltaX of 30, which moves a
            // left edge at 50 to 80.
            final int deltaX = (int) event.getRawX() - lastTouchX;
            final int deltaY = (int) event.getRawY() - lastTouchY;
            // 记录左、上、右、下移动偏移量之后的值
            int left = v.getLeft() + deltaX;
            int top = v.getTop() + deltaY;
            int right = v.getRight() + deltaX;
            int bottom = v.getBottom() + deltaY;
            // 如果移动偏移量之后的left < 0 || top < 0 || right > screenWidth ||
            // bottom > screenHeight，则将该left(right 、top 、bottom ...)置为0 ...
            if (left < 0) {
                left = 0;
                right = left + v.getWidth();
            }
            if (right > screenWidth) {
                right = screenWidth;
                left = right - v.getWidth();
            }
            if (top < 0) {
                top = 0;
                bottom = top + v.getHeight();
            }
            if (bottom > screenHeight) {
                bottom = screenHeight;
                top = bottom - v.getHeight();
            }
            // layout() repositions the view without changing its params, so a later layout pass
            // would restore the old margins until ACTION_UP commits the new position.
            v.layout(left, top, right, bottom);
            // 记录当前lastTouchX、lastTouchY
            lastTouchX = (int) event.getRawX();
            lastTouchY = (int) event.getRawY();
            break;
        case MotionEvent.ACTION_UP:
            upRawX = (int) event.getRawX();

            // 将距离右边margin属性变为默认值0，而针对距离左边的margin属性，在布局发生变化的时候一定要重新设置，否则会出现之前设置的margin属性依然有效的错觉，如果只是想修改一两个margin属性，而保留其他的，那么只要通过ViewGroup.MarginLayoutParams将其他属性获取并重新set即可
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // Only left and top margins carry the position; right and bottom are zero, and the
            // size is wrap_content.
            params.leftMargin = v.getLeft();
            params.topMargin = v.getTop();
            params.setMargins(v.getLeft(), v.getTop(), 0, 0);// 将params的属性通过setMargins()设置一遍
            this.setLayoutParams(params); // 对该控件重新布局

            // A tap means less than 20 px of horizontal travel, for example down at 300 and up at
            // 312; vertical travel is not checked.
            if (Math.abs(downRawX - upRawX) < 20) {
                this.performClick(); // 实际上，performClick只是用来响应颜色状态变化，响应无障碍相关事件，并回调onClick事件，因而，即使有了performClick()，仍需要设置setClickListener，响应onClick事件
                return false;
            }
            break;
        default:
            break;
        }
        // Returning true consumes the event, so the rest of the gesture keeps arriving here.
        return true;
    }

    /**
     * 状态栏高度
     *
     * @return 状态栏高度，取不到时为0
     */
    public int getStatusBarHeight() {
        int result = 0;
        // The lookup returns 0 when the platform has no such dimen, and the height then stays 0.
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = this.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public interface OnDragViewClickListener {
        void onDragViewTouched();
    }

    public void setOnDragViewClickListener(OnDragViewClickListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * While the view is enabled, the touch listener runs first and onTouchEvent runs only when
     * onTouch returns false, which here is the ACTION_UP of a tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragListener != null) {
            dragListener.onDragViewTouched();
        }
        return super.onTouchEvent(event);
    }

    /**
     * These static accessors read or replace the fields of the given instance.
     */
    public static ViewGroup.MarginLayoutParams getMarginParams(DragViewLayout layout) {
        return layout.marginParams;
    }

    public static int getScreenHeight(DragViewLayout layout) {
        return layout.screenHeight;
    }

    public static void setMarginParams(DragViewLayout layout, ViewGroup.MarginLayoutParams params) {
        layout.marginParams = params;
    }
}
