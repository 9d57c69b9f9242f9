/*
 * setData and its two alias entry points store the counts and colours, build the label from a
 * string resource, then request a new layout and a redraw. onMeasure makes the height the taller
 * of the bar and one text line, plus padding. onDraw runs the bar from the left padding up to
 * where the right-aligned label begins.
 */
package com.qihoo.wargame.uimodule.market.detail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.qihoo.wg.wotbox.an.R;

import app.util2.AppUtils;

/**
 * How many of a limited product are left: a bar (in trackColor) filled to left/max (in barColor),
 * with "剩余 left/max" beside it. Colours are "#AARRGGBB" strings; a bad one throws.
 */
public class MarketRemainAmountView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * The bar thickness and the bar-to-label gap are converted from dp once, at construction.
     */
    private final int barHeight = AppUtils.dp2px(6f);
    private final int gap = AppUtils.dp2px(8f);
    private int remain;
    private int max;
    private String label = "";

    public MarketRemainAmountView(Context context) {
        this(context, null);
    }

    public MarketRemainAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.parseColor("#FF666666"));
        textPaint.setTextSize(AppUtils.dp2px(11f));
    }

    /** left of max remain (null: 0). */
    public void setData(Integer left, Integer max, String barColor, String trackColor) {
        barPaint.setColor(Color.parseColor(barColor));
        trackPaint.setColor(Color.parseColor(trackColor));
        this.remain = left != null ? left : 0;
        this.max = max != null ? max : 0;
        // The label is built from the values after null has become 0, so a null left shows as 0.
        label = getContext().getString(R.string.market_remain_amount, remain, this.max);
        requestLayout();
        invalidate();
    }

    /** The name the recommended-market card calls setData by. */
    public void setAmount(Integer left, Integer max, String barColor, String trackColor) {
        setData(left, max, barColor, trackColor);
    }

    /** The name the product page calls setData by. */
    public void bind(Integer left, Integer max, String barColor, String trackColor) {
        setData(left, max, barColor, trackColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        int height = (int) Math.ceil(Math.max(barHeight, metrics.descent - metrics.ascent)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textWidth = textPaint.measureText(label);
        float barRight = getWidth() - getPaddingRight() - textWidth - gap;
        float barLeft = getPaddingLeft();
        // When the label plus the gap leave no room for a bar, nothing is drawn, not even the
        // label.
        if (barRight <= barLeft) {
            return;
        }
        // The bar is centred vertically, and a radius of half its height gives it round ends.
        float top = (getHeight() - barHeight) / 2f;
        float radius = barHeight / 2f;
        rect.set(barLeft, top, barRight, top + barHeight);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // The fill is drawn only when both counts are positive, and the ratio is capped at 1. For
        // example, a bar from 0 to 200px with 3 left of 12 fills to 50px.
        if (max > 0 && remain > 0) {
            float fill = barLeft + (barRight - barLeft) * Math.min(1f, remain / (float) max);
            rect.set(barLeft, top, fill, top + barHeight);
            canvas.drawRoundRect(rect, radius, radius, barPaint);
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Moving the baseline by the midpoint of ascent and descent centres the text on the view's
        // middle line, level with the bar.
        float baseline = getHeight() / 2f - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(label, barRight + gap, baseline, textPaint);
    }
}
