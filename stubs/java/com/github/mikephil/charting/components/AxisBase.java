package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.Utils;

/**
 * Stand-in for MPAndroidChart's AxisBase (library not served): an axis's line, grid, labels and
 * range. Without a set minimum or maximum the range follows the data.
 */
public abstract class AxisBase extends ComponentBase {
    protected ValueFormatter mAxisValueFormatter;
    protected int mGridColor = Color.GRAY;
    protected int mAxisLineColor = Color.GRAY;
    protected float mAxisLineWidth = Utils.convertDpToPixel(1f);
    protected boolean mDrawGridLines = true;
    protected boolean mDrawLabels = true;
    protected int mLabelCount = 6;
    protected boolean mForceLabels;
    protected boolean mCustomAxisMin;
    protected boolean mCustomAxisMax;
    public float mAxisMinimum;
    public float mAxisMaximum;
    /**
     * The values the labels stand for, set by the chart when it lays the axis out.
     */
    public float[] mEntries = new float[0];

    public ValueFormatter getValueFormatter() {
        if (mAxisValueFormatter == null) {
            mAxisValueFormatter = new ValueFormatter();
        }
        return mAxisValueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mAxisValueFormatter = formatter;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public float getAxisLineWidth() {
        return mAxisLineWidth;
    }

    public void setAxisLineWidth(float width) {
        mAxisLineWidth = Utils.convertDpToPixel(width);
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public void setLabelCount(int count) {
        mLabelCount = Math.max(count, 2);
        mForceLabels = false;
    }

    public void setLabelCount(int count, boolean force) {
        setLabelCount(count);
        mForceLabels = force;
    }

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
    }

    /**
     * Sets the range from the data's range, keeping a minimum or maximum set by the code.
     */
    public void calculate(float dataMin, float dataMax) {
        float min = mCustomAxisMin ? mAxisMinimum : dataMin;
        float max = mCustomAxisMax ? mAxisMaximum : dataMax;
        if (max <= min) {
            max = min + 1f;
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
    }

    /**
     * The label values: with forced labels, labelCount of them spread evenly from minimum to
     * maximum; otherwise about labelCount of them at a round step (1, 2 or 5 times a power of ten).
     */
    public void computeEntries() {
        float range = mAxisMaximum - mAxisMinimum;
        if (mForceLabels) {
            mEntries = new float[mLabelCount];
            for (int i = 0; i < mLabelCount; i++) {
                mEntries[i] = mAxisMinimum + range * i / (mLabelCount - 1);
            }
            return;
        }
        double raw = range / mLabelCount;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double normalized = raw / magnitude;
        double step = (normalized > 5 ? 10 : normalized > 2 ? 5 : normalized > 1 ? 2 : 1) * magnitude;
        double first = Math.ceil(mAxisMinimum / step) * step;
        int count = (int) Math.floor((mAxisMaximum - first) / step + 1e-6) + 1;
        mEntries = new float[Math.max(count, 0)];
        for (int i = 0; i < mEntries.length; i++) {
            mEntries[i] = (float) (first + step * i);
        }
    }
}
