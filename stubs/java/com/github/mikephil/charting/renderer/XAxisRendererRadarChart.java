package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.FSize;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Stand-in for MPAndroidChart's XAxisRendererRadarChart (library not served): draws the x axis
 * labels of a radar chart just outside the web, one at each spoke, centred on the spoke's end.
 * computeSize records the size of the longest label in the axis, which keeps that much room
 * round the web.
 */
public class XAxisRendererRadarChart {
    protected final ViewPortHandler mViewPortHandler;
    protected final XAxis mXAxis;
    protected final RadarChart mChart;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRendererRadarChart(ViewPortHandler viewPortHandler, XAxis xAxis, RadarChart chart) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mChart = chart;
    }

    private void setupPaint() {
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
    }

    public void computeSize() {
        setupPaint();
        String longest = mXAxis.getLongestLabel();
        FSize size = Utils.calcTextSize(mAxisLabelPaint, longest);
        FSize rotated = Utils.getSizeOfRotatedRectangleByDegrees(size.width, size.height, mXAxis.getLabelRotationAngle());
        mXAxis.mLabelWidth = Math.round(size.width);
        mXAxis.mLabelHeight = Math.round(size.height);
        mXAxis.mLabelRotatedWidth = Math.round(rotated.width);
        mXAxis.mLabelRotatedHeight = Math.round(rotated.height);
    }

    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        setupPaint();
        drawLabels(c, mChart.getRadius(), new MPPointF(0.5f, 0.5f));
    }

    /**
     * Draws label i at the end of spoke i, pos beyond the centre plus half the label's size.
     */
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        int count = mXAxis.mEntries.length;
        MPPointF center = mChart.getCenterOffsets();
        float distance = pos + Math.max(mXAxis.mLabelRotatedWidth, mXAxis.mLabelRotatedHeight) / 2f + mXAxis.getXOffset();
        for (int i = 0; i < count; i++) {
            String label = mXAxis.getValueFormatter().getAxisLabel(mXAxis.mEntries[i], mXAxis);
            double angle = Math.toRadians(mChart.getRotationAngle() + 360f * i / count);
            float x = center.x + (float) Math.cos(angle) * distance;
            float y = center.y + (float) Math.sin(angle) * distance;
            drawLabel(c, label, x, y - mXAxis.mLabelRotatedHeight / 2f, anchor, mXAxis.getLabelRotationAngle());
        }
    }

    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        Utils.drawXAxisValue(c, formattedLabel, x, y, mAxisLabelPaint, anchor, angleDegrees);
    }
}
