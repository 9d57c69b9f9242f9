package com.effective.android.panel.interfaces.listener;

import com.effective.android.panel.view.panel.IPanelView;

/**
 * Stand-in for PanelSwitchHelper's OnPanelChangeListener (library not served): told when the
 * keyboard, a panel, or nothing takes the bottom of the screen.
 */
public interface OnPanelChangeListener {
    void onKeyboard();

    void onNone();

    void onPanel(IPanelView panel);

    void onPanelSizeChange(IPanelView panel, boolean portrait, int oldWidth, int oldHeight, int width, int height);
}
