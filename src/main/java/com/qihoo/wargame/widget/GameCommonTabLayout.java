/*
 * Adds custom tab views to a TabLayout that already holds its tabs, titles them from a ViewPager
 * adapter, and animates tab text between two sizes on selection. The constructors shrink the
 * scrollable tab minimum width by reflection. initCustomTabItem then inflates each tab's view,
 * reapplies any stored color style and registers the selection listener. setDefaultSelected and
 * setTextColorStyle reach into the custom views, so they need initCustomTabItem to have run first.
 */
package com.qihoo.wargame.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.qihoo.wg.wotbox.an.R;

import util.DensityUtils;

import java.lang.reflect.Field;

@Keep
public class GameCommonTabLayout extends TabLayout {

    public ViewPager mViewPager;

    public final int MAX_SIZE = 22;
    public final int MIN_SIZE = 16;

    public int mTextColorStyle = -1;

    public static int TEXT_COLOR_STYLE_WHITE = 1;

    public static int TEXT_COLOR_STYLE_BLACK = 2;

    public GameCommonTabLayout(Context context) {
        super(context);
        initTabMinWidth();
    }

    public GameCommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTabMinWidth();
    }

    public GameCommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTabMinWidth();
    }

    private void initTabMinWidth() {
        try {
            // Sets the private minimum width that TabLayout uses for scrollable tabs to 10. If the
            // field cannot be found or written, the stack trace is printed and the default minimum
            // stays.
            Field field = TabLayout.class.getDeclaredField("scrollableTabMinWidth");
            field.setAccessible(true);
            field.set(this, 10);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public int getTextColorStyle() {
        return mTextColorStyle;
    }

    /**
     * The pager must have an adapter, since each tab's title is read from getPageTitle at the same
     * index.
     */
    public void initCustomTabItem(ViewPager viewPager) {
        mViewPager = viewPager;
        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = getTabAt(i);
            if (tab != null) {
                View tabView = View.inflate(getContext(), R.layout.game_common_custom_tab_item, null);
                tab.setCustomView(tabView);
                TextView text = tabView.findViewById(R.id.text);
                text.setText(mViewPager.getAdapter().getPageTitle(i));
            }
        }

        // setTextColorStyle does nothing when the style is unchanged, so the stored value is
        // cleared first to force the colors onto the views just inflated.
        if (mTextColorStyle != -1) {
            int style = mTextColorStyle;
            mTextColorStyle = -1;
            setTextColorStyle(style);
        }

        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(final Tab tab) {
                final TextView tabText = (TextView) tab.getCustomView().findViewById(R.id.text);
                tabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // Both sizes go through DensityUtils.toPx and are applied in pixels on each frame,
                // growing the selected text from MIN_SIZE to MAX_SIZE over 300 ms. onTabUnselected
                // runs the same animation in reverse.
                ValueAnimator va = ValueAnimator.ofInt(DensityUtils.toPx(MIN_SIZE), DensityUtils.toPx(MAX_SIZE));
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        tabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
                    }
                });
                va.setDuration(300);
                va.start();
            }

            @Override
            public void onTabUnselected(final Tab tab) {
                final TextView tabText = (TextView) tab.getCustomView().findViewById(R.id.text);
                tabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                ValueAnimator va = ValueAnimator.ofInt(DensityUtils.toPx(MAX_SIZE), DensityUtils.toPx(MIN_SIZE));
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        tabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
                    }
                });

                va.setDuration(300);
                va.start();
            }

            @Override
            public void onTabReselected(Tab tab) {

            }
        });
    }

    /**
     * Bolds and enlarges only the tab at selectedPos, at once and in sp units, without the
     * listener's animation. Other tabs are left as they are, and a position outside the tab range
     * changes nothing.
     */
    public void setDefaultSelected(int selectedPos) {
        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = getTabAt(i);
            TextView tabText = (TextView) tab.getCustomView().findViewById(R.id.text);
            if (i == selectedPos) {
                tabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, MAX_SIZE);
                tabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
            }
        }
    }

    /**
     * Also rewrites each tab title from the adapter. TEXT_COLOR_STYLE_WHITE gives plain white
     * text, and any other style, black included, uses the tab_item_text_selector color state list.
     */
    public void setTextColorStyle(int style) {
        if (mTextColorStyle != style) {
            mTextColorStyle = style;
            for (int i = 0; i < getTabCount(); i++) {
                Tab tab = getTabAt(i);
                if (tab != null) {
                    TextView text = (TextView) tab.getCustomView().findViewById(R.id.text);
                    text.setText(mViewPager.getAdapter().getPageTitle(i));
                    if (mTextColorStyle == TEXT_COLOR_STYLE_WHITE) {
                        text.setTextColor(getResources().getColor(android.R.color.white));
                    } else {
                        text.setTextColor(getResources().getColorStateList(R.color.tab_item_text_selector));
                    }
                }
            }
        }
    }

}
