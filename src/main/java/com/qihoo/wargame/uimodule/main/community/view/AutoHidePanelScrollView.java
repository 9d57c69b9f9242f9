package com.qihoo.wargame.uimodule.main.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import panel.PanelManager;

/**
 * A ScrollView that only stores a PanelManager for other code to read. Nothing in this class uses
 * it or changes scrolling.
 */
public class AutoHidePanelScrollView extends ScrollView {

    public PanelManager panelSwitchHelper;

    public AutoHidePanelScrollView(Context context) {
        this(context, null);
    }

    public AutoHidePanelScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoHidePanelScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 保存{@link PanelManager}对象.
     *
     * @param panelSwitchHelper {@link PanelManager}.
     */
    public void setPanelSwitchHelper(PanelManager panelSwitchHelper) {
        this.panelSwitchHelper = panelSwitchHelper;
    }
}
