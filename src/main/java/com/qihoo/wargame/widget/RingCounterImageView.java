/*
 * Draws the marker itself in onDraw, after the image, from counterText. isCounterShown decides
 * whether to draw; an empty text then gets a 4 dp dot, and any other text an 8 dp ring with the
 * text centred in it. setCounterText stores the text and invalidates so the marker redraws.
 */
package com.qihoo.wargame.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An icon with an unread marker at its top right corner. "0" (or null) hides the marker, an
 * empty text shows a plain red dot, any other text is written inside a red ring.
 */
public class RingCounterImageView extends AppCompatImageView {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at "0", so no marker shows until a text is set.
     */
    private String counterText = "0";

    public RingCounterImageView(Context context) {
        this(context, null);
    }

    public RingCounterImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingCounterImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setColor(Color.parseColor("#FF3B30"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(9 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setCounterText(String text) {
        counterText = text;
        invalidate();
    }

    public String getCounterText() {
        return counterText;
    }

    /** True while the marker shows. */
    public boolean isCounterShown() {
        return counterText != null && !"0".equals(counterText);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isCounterShown()) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        if (TextUtils.isEmpty(counterText)) {
            float radius = 4 * density;
            // The centre sits one radius in from the right and top edges, so the circle touches
            // both.
            canvas.drawCircle(getWidth() - radius, radius, radius, ringPaint);
        } else {
            float radius = 8 * density;
            canvas.drawCircle(getWidth() - radius, radius, radius, ringPaint);
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // ascent is negative, so this centres the glyph box on the ring: with ascent -20 and
            // descent 5, the baseline lands 7.5 px below the centre.
            canvas.drawText(counterText, getWidth() - radius, radius - (metrics.ascent + metrics.descent) / 2, textPaint);
        }
    }
}
