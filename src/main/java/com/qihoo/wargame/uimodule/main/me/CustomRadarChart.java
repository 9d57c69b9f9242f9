/*
 * Radar chart whose axis labels may span two lines separated by a newline. init replaces the base
 * axis renderer with RadarLabelRenderer, so both label sizing and label drawing go through it.
 * Sizing measures only the first line, and drawing places a second line below it.
 */
package com.qihoo.wargame.uimodule.main.me;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.RadarChart;

import com.github.mikephil.charting.components.XAxis;

import com.github.mikephil.charting.renderer.XAxisRendererRadarChart;

import com.github.mikephil.charting.utils.FSize;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class CustomRadarChart extends RadarChart {
    public CustomRadarChart(Context context) {
        super(context);
    }

    public CustomRadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    public void init() {
        // The base init must run first because it creates the axis and viewport handler that the
        // new renderer is built from.
        super.init();
        initRenderer();
    }
    public final void initRenderer() {
        mXAxisRenderer = new RadarLabelRenderer(mViewPortHandler, mXAxis, this);

    }
    // 自定义 LabelRenderer 实现多行文本绘制
    public static class RadarLabelRenderer extends XAxisRendererRadarChart {
        public RadarLabelRenderer(ViewPortHandler viewPortHandler, XAxis axis, RadarChart chart) {
            super(viewPortHandler, axis, chart);
        }
        @Override
        public void computeSize() {
            String label = mXAxis.getLongestLabel();
            String[] lines = label.split("\n");
            label = lines.length > 1?lines[0]:label;
            mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
            mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
            label += "Q";
            FSize labelbounds= Utils.calcTextSize(mAxisLabelPaint, label);
            float labelHeight = Utils.calcTextHeight(mAxisLabelPaint, "Q");
            float labelWidth = labelbounds.width;
            FSize obb = Utils.getSizeOfRotatedRectangleByDegrees(labelWidth,labelHeight, mXAxis.getLabelRotationAngle());
            mXAxis.mLabelWidth = Math.round(labelWidth);
            mXAxis.mLabelHeight = Math.round(labelHeight);
            mXAxis.mLabelRotatedWidth = Math.round(obb.width);
            mXAxis.mLabelRotatedHeight = Math.round(obb.height);
            FSize.recycleInstance(obb);
            FSize.recycleInstance(labelbounds);
        }
        @Override
        public void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angle) {
            String[] lines = formattedLabel.split("\n");

            if (lines.length > 1) {
                Utils.drawXAxisValue(c, lines[0], x, y, mAxisLabelPaint, anchor, angle);
                Utils.drawXAxisValue(c, lines[1], x, y+mAxisLabelPaint.getTextSize()+3, mAxisLabelPaint, anchor, angle);
            } else {
                super.drawLabel(c, formattedLabel, x, y, anchor, angle);
            }
        }
        @Override
        public void drawLabels(Canvas c, float angle, MPPointF pVectorCenter) {
            super.drawLabels(c, angle, pVectorCenter);
        }
    }

}
