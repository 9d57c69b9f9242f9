/*
 * An image view that strokes a red circle on top of its image, centred in the view and sized from
 * its larger side. Each size change computes the centre, radius and stroke style, and each draw
 * reuses them after the image is painted. When attached, the view turns off clipping on its parent
 * so that the circle, which reaches two pixels past the view's edge, stays visible.
 */
package com.qihoo.wargame.uimodule.market.test;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BorderImageView extends AppCompatImageView {
    @NotNull
    public final Context context;
    @NotNull
    public Map<Integer, View> childViews = new LinkedHashMap();
    @NotNull
    public Paint borderPaint;
    public float centerX;
    public float centerY;
    public float radius;

    public BorderImageView(@NotNull Context mContext) {
        // Mask 6 sets bits 2 and 4, so attrs and defStyleAttr both take their defaults, null and
        // 0, and the values passed here are ignored.
        this(mContext, null, 0, 6, null);
    }

    public BorderImageView(@NotNull Context mContext, @Nullable AttributeSet attrs) {
        // Mask 4 keeps the given attrs and sets only defStyleAttr to its default of 0.
        this(mContext, attrs, 0, 4, null);
    }

    public BorderImageView(@NotNull Context mContext, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(mContext, attrs);
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        this.context = mContext;
        // Anti-aliasing smooths the curve, but stroke width and style are only set in
        // onSizeChanged, so the paint keeps its default state until the first size change.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.borderPaint = paint;
        paint.setColor(Color.RED);
    }

    // Fills in the default arguments selected by the bit mask.
    public BorderImageView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Let the border be drawn outside this view's bounds.
        ViewParent parent = getParent();
        // The instanceof test also rejects null, and a parent that is not a ViewGroup is left
        // unchanged.
        if (parent != null && (parent instanceof ViewGroup)) {
            ((ViewGroup) parent).setClipChildren(false);
            ((ViewGroup) parent).setClipToPadding(false);
        }
    }

    @Override
    public void onDraw(@Nullable Canvas canvas) {
        super.onDraw(canvas);
        if (canvas != null) {
            // The circle is drawn after super.onDraw, so it lies over the image; before the first
            // size change the centre and radius are all 0.
            canvas.drawCircle(this.centerX, this.centerY, this.radius, this.borderPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.centerX = w / 2.0f;
        this.centerY = h / 2.0f;
        RectF oval = new RectF();
        oval.set(-2.0f, -2.0f, w + 2, h + 2);
        // The radius is half the larger side plus 2: with w=100 and h=60, centerX is 50, centerY
        // is 30 and the radius is 52, so the circle runs past all four edges; when w equals h,
        // centerY is chosen and gives the same value.
        this.radius = (w > h ? this.centerX : this.centerY) + 2;
        this.borderPaint.setStrokeWidth(2.0f);
        // STROKE makes drawCircle outline a ring instead of filling a disc over the image.
        this.borderPaint.setStyle(Paint.Style.STROKE);
    }
}
