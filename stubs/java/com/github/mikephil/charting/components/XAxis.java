package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's XAxis (library not served): the horizontal axis (on a radar
 * chart, the names round the web), with the size of its widest label.
 */
public class XAxis extends AxisBase {
    public int mLabelWidth = 1;
    public int mLabelHeight = 1;
    public int mLabelRotatedWidth = 1;
    public int mLabelRotatedHeight = 1;
    protected float mLabelRotationAngle;
    private XAxisPosition mPosition = XAxisPosition.TOP;

    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public float getLabelRotationAngle() {
        return mLabelRotationAngle;
    }

    /**
     * The longest of the labels of the current entries.
     */
    public String getLongestLabel() {
        String longest = "";
        for (float value : mEntries) {
            String text = getValueFormatter().getAxisLabel(value, this);
            if (text != null && text.length() > longest.length()) {
                longest = text;
            }
        }
        return longest;
    }
}
