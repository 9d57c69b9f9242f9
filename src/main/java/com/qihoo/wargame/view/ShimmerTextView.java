/*
 * Draws the text through a LinearGradient shader whose colour band an animator slides across the
 * view. setShimmerColors sets the colours and drops the cached gradient. onDraw rebuilds the
 * gradient lazily at the current width and shifts it by offset times the width before the text is
 * drawn. startShimmer runs offset from -1 to 1 repeatedly; stopShimmer parks it at 0, with the
 * band centred.
 */
package com.qihoo.wargame.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text drawn in a two-colour gradient whose light sweeps across it while the shimmer runs.
 * Without colours it is a plain text.
 */
public class ShimmerTextView extends AppCompatTextView {
    private static final long SWEEP_MILLIS = 1500;

    private int[] colors;
    private LinearGradient gradient;
    private final Matrix matrix = new Matrix();
    private float offset;
    private ValueAnimator animator;

    public ShimmerTextView(Context context) {
        super(context);
    }

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The text runs from startColor to endColor and back, so the sweep shows endColor's band. */
    public void setShimmerColors(int startColor, int endColor) {
        // The gradient spans the width, so endColor peaks at its middle, and CLAMP paints
        // startColor past both ends.
        colors = new int[]{startColor, endColor, startColor};
        gradient = null;
        invalidate();
    }

    /** The name the market card calls setShimmerColors by. */
    public void setGradientColors(int startColor, int endColor) {
        setShimmerColors(startColor, endColor);
    }

    public void startShimmer() {
        // Cancels any earlier animator first so only one drives offset.
        stopShimmer();
        // At -1 the band's middle sits half a width left of the text, and at 1 half a width past
        // its right edge, so each sweep enters and leaves fully.
        animator = ValueAnimator.ofFloat(-1f, 1f);
        animator.setDuration(SWEEP_MILLIS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            offset = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopShimmer() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        offset = 0f;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient is sized to the width, so a new width forces a rebuild in onDraw.
        gradient = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (colors == null || getWidth() == 0) {
            getPaint().setShader(null);
        } else {
            if (gradient == null) {
                gradient = new LinearGradient(0, 0, getWidth(), 0, colors, null, Shader.TileMode.CLAMP);
            }
            matrix.setTranslate(offset * getWidth(), 0);
            gradient.setLocalMatrix(matrix);
            getPaint().setShader(gradient);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
