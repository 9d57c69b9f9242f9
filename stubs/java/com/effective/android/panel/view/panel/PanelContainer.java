package com.effective.android.panel.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PanelSwitchHelper's PanelContainer (library not served): holds the panels; at most
 * one shows, at the height of the last keyboard.
 */
public class PanelContainer extends FrameLayout {
    public PanelContainer(Context context) {
        super(context);
    }

    public PanelContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<PanelView> getPanels() {
        List<PanelView> panels = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof PanelView) {
                panels.add((PanelView) getChildAt(i));
            }
        }
        return panels;
    }

    public void showPanel(PanelView panel, int height) {
        for (PanelView p : getPanels()) {
            p.setVisibility(p == panel ? View.VISIBLE : View.GONE);
        }
        getLayoutParams().height = height;
        setVisibility(View.VISIBLE);
        requestLayout();
    }

    public void hidePanels() {
        for (PanelView p : getPanels()) {
            p.setVisibility(View.GONE);
        }
        setVisibility(View.GONE);
    }
}
