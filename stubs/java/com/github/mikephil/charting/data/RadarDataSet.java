package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's RadarDataSet (library not served): a series drawn as a polygon
 * on the web, its entries placed round it in order, with a ring drawn at the touched point.
 */
public class RadarDataSet extends DataSet<RadarEntry> implements IRadarDataSet {
    private boolean drawHighlightCircle;
    private int highlightCircleFillColor = Color.WHITE;
    /**
     * Kept in pixels, converted from dp when set; MPAndroidChart stores these dp values as given
     * and converts them when drawing.
     */
    private float highlightCircleInnerRadius = Utils.convertDpToPixel(3f);
    private float highlightCircleOuterRadius = Utils.convertDpToPixel(4f);
    private float highlightCircleStrokeWidth = Utils.convertDpToPixel(2f);

    public RadarDataSet(List<RadarEntry> entries, String label) {
        super(entries, label);
        // MPAndroidChart does not renumber entries here; its RadarEntry keeps x at 0.
        for (int i = 0; i < mEntries.size(); i++) {
            mEntries.get(i).setX(i);
        }
    }

    @Override
    public boolean isDrawHighlightCircleEnabled() {
        return drawHighlightCircle;
    }

    public void setDrawHighlightCircleEnabled(boolean enabled) {
        drawHighlightCircle = enabled;
    }

    @Override
    public int getHighlightCircleFillColor() {
        return highlightCircleFillColor;
    }

    public void setHighlightCircleFillColor(int color) {
        highlightCircleFillColor = color;
    }

    @Override
    public float getHighlightCircleInnerRadius() {
        return highlightCircleInnerRadius;
    }

    public void setHighlightCircleInnerRadius(float radius) {
        highlightCircleInnerRadius = Utils.convertDpToPixel(radius);
    }

    @Override
    public float getHighlightCircleOuterRadius() {
        return highlightCircleOuterRadius;
    }

    public void setHighlightCircleOuterRadius(float radius) {
        highlightCircleOuterRadius = Utils.convertDpToPixel(radius);
    }

    @Override
    public float getHighlightCircleStrokeWidth() {
        return highlightCircleStrokeWidth;
    }

    public void setHighlightCircleStrokeWidth(float width) {
        highlightCircleStrokeWidth = Utils.convertDpToPixel(width);
    }
}
