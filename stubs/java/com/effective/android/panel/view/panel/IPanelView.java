package com.effective.android.panel.view.panel;

/**
 * Stand-in for PanelSwitchHelper's IPanelView (library not served): a panel and the view whose
 * click opens it.
 */
public interface IPanelView {
    int getBindingTriggerViewId();
}
