package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Legend (library not served): the key of the data sets; the code
 * only switches it off.
 */
public class Legend extends ComponentBase {
}
