package com.qihoo.wargame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * The floating compare button of the wiki screens: it can be dragged inside its parent view and
 * reports a tap to the listener given to setOnTapListener. It sits in a RelativeLayout,
 * aligned to the parent's bottom, and a drag moves it by its left and bottom margins, which the
 * screens also set.
 */
public class DragRelativeLayout extends RelativeLayout {

    public View parentView;
    public OnClickListener tapListener;
    public float downX;
    public float downY;
    public float lastX;
    public float lastY;
    public boolean dragging = false;
    public final int touchSlop;

    public DragRelativeLayout(Context context) {
        this(context, null);
    }

    public DragRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The view whose bounds the button stays in while dragged.
     */
    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public void setOnTapListener(OnClickListener listener) {
        this.tapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getRawX();
                downY = lastY = event.getRawY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && (Math.abs(event.getRawX() - downX) > touchSlop || Math.abs(event.getRawY() - downY) > touchSlop)) {
                    dragging = true;
                }
                if (dragging) {
                    moveBy((int) (event.getRawX() - lastX), (int) (event.getRawY() - lastY));
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging && tapListener != null) {
                    tapListener.onClick(this);
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Moves the button by margins, kept inside the parent view (or this view's own parent).
     */
    public void moveBy(int dx, int dy) {
        if (!(getLayoutParams() instanceof LayoutParams)) {
            return;
        }
        View bounds = parentView != null ? parentView : (View) getParent();
        LayoutParams params = (LayoutParams) getLayoutParams();
        int maxLeft = bounds == null ? Integer.MAX_VALUE : Math.max(0, bounds.getWidth() - getWidth());
        int maxBottom = bounds == null ? Integer.MAX_VALUE : Math.max(0, bounds.getHeight() - getHeight());
        params.leftMargin = Math.min(maxLeft, Math.max(0, params.leftMargin + dx));
        params.bottomMargin = Math.min(maxBottom, Math.max(0, params.bottomMargin - dy));
        setLayoutParams(params);
    }
}
