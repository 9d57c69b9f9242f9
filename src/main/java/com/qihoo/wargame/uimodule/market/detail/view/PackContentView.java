/*
 * Rebuilds one text row per PackageContent on each setContentData call, and hides itself when
 * there is nothing to list.
 */
package com.qihoo.wargame.uimodule.market.detail.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.wargame.bean.market.PackageContent;

import java.util.List;

/**
 * The contents of a pack, one row per item: its name and, when more than one, the count.
 */
public class PackContentView extends LinearLayout {
    public PackContentView(Context context) {
        this(context, null);
    }

    public PackContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setContentData(List<PackageContent> contents) {
        removeAllViews();
        // Visibility is set before the null check, so both a null and an empty list leave the view
        // gone.
        setVisibility(contents == null || contents.isEmpty() ? GONE : VISIBLE);
        if (contents == null) {
            return;
        }
        for (PackageContent content : contents) {
            TextView row = new TextView(getContext());
            String count = content.getCount();
            // A blank count or exactly "1" shows the name alone; any other string is appended as
            // given, so a count of "3" gives "name ×3".
            row.setText(TextUtils.isEmpty(count) || "1".equals(count) ? content.getName() : content.getName() + " ×" + count);
            row.setTextColor(Color.parseColor("#FF282828"));
            row.setTextSize(14);
            row.setPadding(0, 8, 0, 8);
            addView(row);
        }
    }
}
