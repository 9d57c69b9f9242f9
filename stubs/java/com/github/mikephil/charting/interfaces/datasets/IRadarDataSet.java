package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.RadarEntry;

/**
 * Stand-in for MPAndroidChart's IRadarDataSet (library not served): what a radar chart reads of a
 * series to draw it.
 */
public interface IRadarDataSet {
    int getEntryCount();

    RadarEntry getEntryForIndex(int index);

    float getYMax();

    int getColor();

    int getFillColor();

    int getFillAlpha();

    boolean isDrawFilledEnabled();

    float getLineWidth();

    int getHighLightColor();

    boolean isHighlightEnabled();

    boolean isDrawHighlightIndicatorsEnabled();

    boolean isDrawHighlightCircleEnabled();

    int getHighlightCircleFillColor();

    float getHighlightCircleInnerRadius();

    float getHighlightCircleOuterRadius();

    float getHighlightCircleStrokeWidth();
}
