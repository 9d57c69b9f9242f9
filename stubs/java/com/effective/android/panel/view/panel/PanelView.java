package com.effective.android.panel.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for PanelSwitchHelper's PanelView (library not served): a panel in a PanelContainer.
 * From its layout attributes it takes panel_layout (the content to inflate) and panel_trigger
 * (the view whose click opens it).
 */
public class PanelView extends FrameLayout implements IPanelView {
    private int triggerViewId = View.NO_ID;

    public PanelView(Context context) {
        super(context);
    }

    public PanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int layout = 0;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("panel_trigger".equals(name)) {
                    triggerViewId = attrs.getAttributeResourceValue(i, View.NO_ID);
                } else if ("panel_layout".equals(name)) {
                    layout = attrs.getAttributeResourceValue(i, 0);
                }
            }
        }
        if (layout != 0) {
            LayoutInflater.from(context).inflate(layout, this, true);
        }
    }

    @Override
    public int getBindingTriggerViewId() {
        return triggerViewId;
    }
}
