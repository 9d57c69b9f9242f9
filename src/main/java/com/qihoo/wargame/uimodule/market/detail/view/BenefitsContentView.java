/*
 * Replaces its rows on each setContentData call with one bullet-prefixed text line per Benefits
 * entry, in list order.
 */
package com.qihoo.wargame.uimodule.market.detail.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.wargame.bean.market.Benefits;

import java.util.List;

/**
 * The benefits a product brings, one line each.
 */
public class BenefitsContentView extends LinearLayout {
    public BenefitsContentView(Context context) {
        this(context, null);
    }

    public BenefitsContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setContentData(List<Benefits> benefits) {
        removeAllViews();
        // A null list just clears the rows; unlike PackContentView, this view stays visible either
        // way.
        if (benefits == null) {
            return;
        }
        for (Benefits benefit : benefits) {
            TextView row = new TextView(getContext());
            row.setText("· " + benefit.getText());
            row.setTextColor(Color.parseColor("#FF656565"));
            row.setTextSize(13);
            // The padding is in raw pixels, not dp.
            row.setPadding(0, 6, 0, 6);
            addView(row);
        }
    }
}
