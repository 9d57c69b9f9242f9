package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's RadarEntry (library not served): one value of a radar chart; its
 * x is its position round the web, given when it is added to a data set.
 */
public class RadarEntry extends Entry {
    public RadarEntry(float value) {
        super(0f, value);
    }
}
