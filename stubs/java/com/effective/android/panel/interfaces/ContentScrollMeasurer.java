package com.effective.android.panel.interfaces;

/**
 * Stand-in for PanelSwitchHelper's ContentScrollMeasurer (library not served): how far a content
 * view moves up when the keyboard or a panel of the given height opens.
 */
public interface ContentScrollMeasurer {
    int getScrollDistance(int defaultDistance);

    int getScrollViewId();
}
