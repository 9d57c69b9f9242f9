package com.qihoo.wargame.uimodule.main.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.effective.android.panel.PanelSwitchHelper;

/**
 * A ScrollView that only stores a PanelSwitchHelper for other code to read. Nothing in this class uses
 * it or changes scrolling.
 */
public class AutoHidePanelScrollView extends ScrollView {

    public PanelSwitchHelper panelSwitchHelper;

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
     * 保存{@link PanelSwitchHelper}对象.
     *
     * @param panelSwitchHelper {@link PanelSwitchHelper}.
     */
    public void setPanelSwitchHelper(PanelSwitchHelper panelSwitchHelper) {
        this.panelSwitchHelper = panelSwitchHelper;
    }
}
