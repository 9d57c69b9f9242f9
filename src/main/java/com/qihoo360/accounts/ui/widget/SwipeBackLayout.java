/*
 * Intercepts a mostly vertical downward pull, drags its first child with the finger, and settles
 * the gesture on release. onInterceptTouchEvent records the down point and starts a fresh velocity
 * tracker. Once dragging turns true, the rest of the gesture goes to onTouchEvent, which measures
 * from the same down point and feeds the same tracker. resetSwipe clears dragging and animates the
 * panel back to zero offset.
 */
package com.qihoo360.accounts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds the half-screen login panel and lets the user pull it down to close it: the panel follows
 * the finger; let go after a quick downward fling, the listener's onSwipeBack runs; let go beyond a
 * quarter of the panel's height, onSwipeBackMoved runs with the distance; otherwise the panel
 * goes back.
 */
public class SwipeBackLayout extends FrameLayout {
    public interface OnSwipeBackListener {
        void onSwipeBack();

        void onSwipeBackMoved(float moveX, float moveY);
    }

    public OnSwipeBackListener listener;
    public final int touchSlop;
    public final int minFlingVelocity;
    /**
     * Set only in onInterceptTouchEvent on ACTION_DOWN; every offset in onTouchEvent is measured
     * from here.
     */
    public float downX;
    public float downY;
    /**
     * Returned from onInterceptTouchEvent: while true, the parent takes the events instead of the
     * children.
     */
    public boolean dragging;
    public VelocityTracker velocityTracker;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        // In pixels per second, eight times the platform minimum, so only a fast fling closes the
        // panel outright.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 8;
    }

    public void setOnSwipeBackListener(OnSwipeBackListener listener) {
        this.listener = listener;
    }

    /** Puts the panel back in place, as after a page change. */
    public void resetSwipe() {
        dragging = false;
        View panel = getPanel();
        if (panel != null) {
            panel.animate().translationY(0).setDuration(150).start();
        }
    }

    /**
     * The first child is the panel; with no children onTouchEvent declines every event and
     * resetSwipe animates nothing.
     */
    public final View getPanel() {
        return getChildCount() == 0 ? null : getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // Restarting drops movements left over from the previous gesture.
                trackVelocity(ev, true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Only a downward pull that is mostly vertical takes the gesture from the page.
                if (dy > touchSlop && dy > Math.abs(dx) * 2) {
                    // With touchSlop 8: dy 20 and dx 9 gives 20 > 8 and 20 > 18, so dragging
                    // starts; dx 11 needs dy > 22, so it does not.
                    dragging = true;
                }
                trackVelocity(ev, false);
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View panel = getPanel();
        if (panel == null) {
            return false;
        }
        // Every event reaches the tracker, so the release velocity reflects the whole drag.
        trackVelocity(ev, false);
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                // Clamped at zero so the panel never rises above its resting place when the finger
                // goes above the down point.
                panel.setTranslationY(Math.max(0, dy));
                return true;
            case MotionEvent.ACTION_UP:
                // Units of 1000 ms give pixels per second, the same unit as minFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                dragging = false;
                // The fling is tested first and needs dy > 0. For an 800 px panel the distance
                // threshold is 200: a slow release at dy 250 calls onSwipeBackMoved, and one at dy
                // 150 resets. Without a listener the panel always returns.
                if (listener != null && velocity > minFlingVelocity && dy > 0) {
                    listener.onSwipeBack();
                } else if (listener != null && dy > panel.getHeight() / 4f) {
                    listener.onSwipeBackMoved(dx, dy);
                } else {
                    resetSwipe();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                resetSwipe();
                return true;
            default:
                return true;
        }
    }

    /**
     * Creates the tracker lazily, or anew when restart is true, recycling the old one back to the
     * platform pool first.
     */
    public final void trackVelocity(MotionEvent ev, boolean restart) {
        if (velocityTracker == null || restart) {
            if (velocityTracker != null) {
                velocityTracker.recycle();
            }
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }
}
