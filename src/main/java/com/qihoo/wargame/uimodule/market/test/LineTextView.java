/*
 * A text view that, after its text is drawn, outlines its full bounds in blue and draws a black
 * horizontal line across its vertical middle. The constructor creates the black axis paint once
 * through initPaint. The ring paint is rebuilt on every draw with a 1-pixel anti-aliased stroke.
 * Both constructors end in the two-argument one, so each instance gets its axis paint before it is
 * first drawn.
 */
package com.qihoo.wargame.uimodule.market.test;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LineTextView extends AppCompatTextView {
    @NotNull
    public Map<Integer, View> childViews = new LinkedHashMap();
    @Nullable
    public Paint axisPaint;
    /**
     * ringPaint has no initial value and is first assigned inside onDraw.
     */
    public Paint ringPaint;

    public LineTextView(@NotNull Context context) {
        // Mask 2 sets attrs to its default of null, so this reaches the two-argument constructor
        // with no attributes.
        this(context, null, 2, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public LineTextView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        // This is where axisPaint gets its black paint, so the null checks in onDraw pass for
        // every instance built through these constructors.
        initPaint();
    }

    // Fills in the default arguments selected by the bit mask.
    public LineTextView(Context context, AttributeSet attrs, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs);
    }

    public final void initPaint() {
        Paint it = new Paint();
        it.setColor(Color.BLACK);
        this.axisPaint = it;
    }

    @SuppressLint({"DrawAllocation"})
    @Override
    public void onDraw(@NotNull Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // A new paint is created and stored on every draw, so any setting made on ringPaint
        // between draws is replaced before it is used.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.ringPaint = paint;
        paint.setStrokeWidth(1.0f);
        Paint paint2 = this.ringPaint;
        Paint paint3 = null;
        // ringPaint was assigned a new Paint just above, so none of these uninitialized checks can
        // throw here.
        if (paint2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRingPaint");
            paint2 = null;
        }
        paint2.setAntiAlias(true);
        Paint paint4 = this.ringPaint;
        if (paint4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRingPaint");
            paint4 = null;
        }
        paint4.setStyle(Paint.Style.STROKE);
        // The rectangle covers the view from (0,0) to (width,height), and the 1-pixel stroke is
        // centred on that edge.
        RectF rectF = new RectF(0.0f, 0.0f, width, height);
        Paint paint5 = this.ringPaint;
        if (paint5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRingPaint");
        } else {
            paint3 = paint5;
        }
        paint3.setColor(Color.BLUE);
        canvas.drawRect(rectF, paint3);
        Paint paint6 = this.axisPaint;
        if (paint6 != null) {
            paint6.setColor(Color.BLACK);
        }
        Paint paint7 = this.axisPaint;
        if (paint7 != null) {
            // The line sits at half the height, so a 40-pixel-tall view gets it at y=20, running
            // from the left edge to the right edge.
            canvas.drawLine(0.0f, height / 2.0f, width, height / 2.0f, paint7);
        }
    }
}
