package com.effective.android.panel.interfaces.listener;

/**
 * Stand-in for PanelSwitchHelper's OnKeyboardStateListener (library not served): told when the
 * soft keyboard shows or hides, and its height.
 */
public interface OnKeyboardStateListener {
    void onKeyboardChange(boolean visible, int height);
}
