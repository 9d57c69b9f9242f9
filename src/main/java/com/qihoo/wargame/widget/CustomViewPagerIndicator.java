/*
 * Keeps one child View per dot. setDotCount adds dots with the stored size, margin and background.
 * A page-change listener on the pager calls selectDot, which marks the one dot whose index matches
 * the page. setDotBackground and setDotMargin store their value for later dots and also restyle
 * existing ones, so they work before or after setDotCount.
 */
package com.qihoo.wargame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a pager: one dot per page, the dot of the current page selected. A pager
 * that wraps around (more pages than dots) maps its page onto the dots by modulo.
 */
public class CustomViewPagerIndicator extends LinearLayout {
    private int dotCount;
    private int dotBackground;
    private int dotMargin;

    public CustomViewPagerIndicator(Context context) {
        this(context, null);
    }

    public CustomViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    public void setDotBackground(int drawableRes) {
        dotBackground = drawableRes;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundResource(drawableRes);
        }
    }

    public void setDotMargin(int margin) {
        dotMargin = margin;
        for (int i = 0; i < getChildCount(); i++) {
            // The cast holds for dots added by setDotCount, which uses this LinearLayout's
            // LayoutParams.
            LayoutParams params = (LayoutParams) getChildAt(i).getLayoutParams();
            params.setMargins(margin, 0, margin, 0);
            getChildAt(i).setLayoutParams(params);
        }
    }

    /**
     * Adds dots up to the count; a single page shows none.
     */
    public void setDotCount(int count) {
        dotCount = count;
        // 6 dp in pixels: at density 3.0 each dot is 18 by 18.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        // Only adds: dots from an earlier larger count stay until clearDots removes them.
        while (getChildCount() < count) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(dotMargin, 0, dotMargin, 0);
            if (dotBackground != 0) {
                dot.setBackgroundResource(dotBackground);
            }
            addView(dot, params);
        }
        setVisibility(count > 1 ? VISIBLE : GONE);
        selectDot(0);
    }

    public void clearDots() {
        removeAllViews();
        dotCount = 0;
    }

    private void selectDot(int position) {
        if (dotCount <= 0) {
            return;
        }
        // Page 7 of a wrapping pager with 3 dots selects dot 1. The dotCount check above keeps
        // this clear of a modulo by zero.
        int selected = position % dotCount;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == selected);
        }
    }
}
