package com.github.mikephil.charting.utils;

/**
 * Stand-in for MPAndroidChart's FSize (library not served): a width and a height. The library
 * pools these; here recycling one just drops it.
 */
public class FSize {
    public float width;
    public float height;

    public FSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public static void recycleInstance(FSize size) {
    }
}
