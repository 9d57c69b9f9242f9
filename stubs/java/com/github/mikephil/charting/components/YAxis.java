package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's YAxis (library not served): the value axis.
 */
public class YAxis extends AxisBase {
}
