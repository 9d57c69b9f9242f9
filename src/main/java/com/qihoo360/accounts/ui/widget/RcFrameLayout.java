package com.qihoo360.accounts.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * The frame the login pages go into: its corners are rounded (top-left, top-right,
 * bottom-right, bottom-left radii in pixels), and touches can be switched off while pages change.
 */
public class RcFrameLayout extends BaseTouchFrameLayout {
    public final float[] radii = new float[8];
    public final Path clipPath = new Path();

    public RcFrameLayout(Context context) {
        this(context, null);
    }

    public RcFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setRadii(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        float[] corners = {topLeft, topRight, bottomRight, bottomLeft};
        for (int i = 0; i < 4; i++) {
            radii[i * 2] = corners[i];
            radii[i * 2 + 1] = corners[i];
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radii, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
