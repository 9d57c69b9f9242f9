package com.effective.android.panel.interfaces.listener;

import android.view.View;

/**
 * Stand-in for PanelSwitchHelper's OnViewClickListener (library not served): told of a click on a
 * panel's trigger view before the panel switches.
 */
public interface OnViewClickListener {
    void onClickBefore(View view);
}
