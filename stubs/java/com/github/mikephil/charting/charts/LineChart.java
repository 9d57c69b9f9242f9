package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Stand-in for MPAndroidChart's LineChart (library not served): draws the axes, grid and labels,
 * each series as a line through its points with a ring at each, and a highlight line at the
 * touched point. Only the left axis is drawn; dragging and zooming are not offered.
 */
public class LineChart extends Chart<LineData> {
    private YAxis mAxisLeft;
    /**
     * MPAndroidChart also draws the right axis when it is enabled, as it is by default; this stub
     * never reads this object's settings.
     */
    private YAxis mAxisRight;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        mAxisLeft = new YAxis();
        mAxisRight = new YAxis();
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /**
     * In MPAndroidChart these three turn dragging, scaling and pinch zoom on or off; this stub
     * ignores the argument.
     */
    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    private void layoutAxes() {
        float xMin = Float.MAX_VALUE;
        float xMax = -Float.MAX_VALUE;
        float yMin = Float.MAX_VALUE;
        float yMax = -Float.MAX_VALUE;
        for (LineDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin > xMax) {
            xMin = yMin = 0f;
            xMax = yMax = 1f;
        }
        float margin = (yMax - yMin) * 0.1f;
        mXAxis.calculate(xMin, xMax);
        mXAxis.computeEntries();
        mAxisLeft.calculate(yMin - margin, yMax + margin);
        mAxisLeft.computeEntries();
        float bottom = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled() ? mXAxis.getTextSize() + dp(10) : dp(4);
        float left = mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled() ? dp(36) : dp(4);
        mViewPortHandler.restrainViewPort(left, dp(8), dp(16), bottom);
    }

    private float xPixel(float x) {
        RectF c = mViewPortHandler.getContentRect();
        return c.left + (x - mXAxis.mAxisMinimum) / (mXAxis.mAxisMaximum - mXAxis.mAxisMinimum) * c.width();
    }

    private float yPixel(float y) {
        RectF c = mViewPortHandler.getContentRect();
        return c.bottom - (y - mAxisLeft.mAxisMinimum) / (mAxisLeft.mAxisMaximum - mAxisLeft.mAxisMinimum) * c.height();
    }

    @Override
    protected void drawChart(Canvas canvas) {
        layoutAxes();
        RectF c = mViewPortHandler.getContentRect();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        if (mXAxis.isEnabled()) {
            mTextPaint.setColor(mXAxis.getTextColor());
            mTextPaint.setTextSize(mXAxis.getTextSize());
            for (float value : mXAxis.mEntries) {
                float x = xPixel(value);
                if (mXAxis.isDrawGridLinesEnabled()) {
                    mLinePaint.setColor(mXAxis.getGridColor());
                    mLinePaint.setStrokeWidth(dp(0.5f));
                    canvas.drawLine(x, c.top, x, c.bottom, mLinePaint);
                }
                if (mXAxis.isDrawLabelsEnabled()) {
                    canvas.drawText(mXAxis.getValueFormatter().getAxisLabel(value, mXAxis), x, c.bottom + dp(4) + mXAxis.getTextSize(), mTextPaint);
                }
            }
            mLinePaint.setColor(mXAxis.getAxisLineColor());
            mLinePaint.setStrokeWidth(mXAxis.getAxisLineWidth());
            canvas.drawLine(c.left, c.bottom, c.right, c.bottom, mLinePaint);
        }
        if (mAxisLeft.isEnabled()) {
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            mTextPaint.setColor(mAxisLeft.getTextColor());
            mTextPaint.setTextSize(mAxisLeft.getTextSize());
            for (float value : mAxisLeft.mEntries) {
                float y = yPixel(value);
                if (mAxisLeft.isDrawGridLinesEnabled()) {
                    mLinePaint.setColor(mAxisLeft.getGridColor());
                    mLinePaint.setStrokeWidth(dp(0.5f));
                    canvas.drawLine(c.left, y, c.right, y, mLinePaint);
                }
                if (mAxisLeft.isDrawLabelsEnabled()) {
                    canvas.drawText(mAxisLeft.getValueFormatter().getAxisLabel(value, mAxisLeft), c.left - dp(4), y, mTextPaint);
                }
            }
            mLinePaint.setColor(mAxisLeft.getAxisLineColor());
            mLinePaint.setStrokeWidth(mAxisLeft.getAxisLineWidth());
            canvas.drawLine(c.left, c.top, c.left, c.bottom, mLinePaint);
        }
        // MPAndroidChart also draws each entry's value above its point by default; this stub draws
        // no value labels.
        for (LineDataSet set : mData.getDataSets()) {
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) {
                    path.moveTo(xPixel(e.getX()), yPixel(e.getY()));
                } else {
                    path.lineTo(xPixel(e.getX()), yPixel(e.getY()));
                }
            }
            mLinePaint.setColor(set.getColor());
            mLinePaint.setStrokeWidth(set.getLineWidth());
            canvas.drawPath(path, mLinePaint);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                mFillPaint.setColor(set.getCircleColor());
                canvas.drawCircle(xPixel(e.getX()), yPixel(e.getY()), set.getCircleRadius(), mFillPaint);
                mFillPaint.setColor(android.graphics.Color.WHITE);
                canvas.drawCircle(xPixel(e.getX()), yPixel(e.getY()), set.getCircleHoleRadius(), mFillPaint);
            }
        }
        if (mHighlight != null) {
            LineDataSet set = mData.getDataSets().get(mHighlight.getDataSetIndex());
            // MPAndroidChart draws both a vertical and a horizontal highlight line by default;
            // this stub draws only the vertical one.
            if (set.isDrawHighlightIndicatorsEnabled()) {
                mLinePaint.setColor(set.getHighLightColor());
                mLinePaint.setStrokeWidth(dp(0.5f));
                canvas.drawLine(mHighlight.getDrawX(), c.top, mHighlight.getDrawX(), c.bottom, mLinePaint);
            }
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            LineDataSet set = mData.getDataSets().get(s);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float distance = Math.abs(xPixel(e.getX()) - x);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(e.getX(), e.getY(), s);
                    best.setDraw(xPixel(e.getX()), yPixel(e.getY()));
                }
            }
        }
        return best;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight highlight) {
        LineDataSet set = mData.getDataSets().get(highlight.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == highlight.getX()) {
                return set.getEntryForIndex(i);
            }
        }
        return null;
    }
}
