/*
 * Marks the selected tab with backgrounds rather than text size. The bar gets a background
 * drawable at construction. After initCustomTabItem inflates each tab's view and titles it from
 * the pager adapter, the selected tab's tab_item2 view takes a highlight drawable and bold text,
 * while an unselected one turns transparent with normal text.
 */
package com.qihoo.wargame.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.qihoo.wg.wotbox.an.R;

@Keep
public class GameCommonTabLayout2 extends TabLayout {

    public ViewPager mViewPager;

    public GameCommonTabLayout2(Context context) {
        super(context);
        init();
    }

    public GameCommonTabLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GameCommonTabLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundResource(R.drawable.game_common_custom_tab_item2_bg);
    }

    /**
     * Expects the tabs to exist already and the pager to have an adapter; setDefaultSelected
     * relies on the custom views made here.
     */
    public void initCustomTabItem(ViewPager viewPager) {
        mViewPager = viewPager;
        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = getTabAt(i);
            if (tab != null) {
                View tabView = View.inflate(getContext(), R.layout.game_common_custom_tab_item2, null);
                tab.setCustomView(tabView);
                TextView text = tabView.findViewById(R.id.text);
                text.setText(mViewPager.getAdapter().getPageTitle(i));
            }
        }

        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(final Tab tab) {
                tab.getCustomView().findViewById(R.id.tab_item2).setBackgroundResource(R.drawable.game_common_custom_tab_item2_bg_2);
                TextView tabText = (TextView) tab.getCustomView().findViewById(R.id.text);
                tabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }

            @Override
            public void onTabUnselected(final Tab tab) {
                // The transparent color comes from another module's resources and replaces the
                // highlight drawable set on selection.
                tab.getCustomView().findViewById(R.id.tab_item2).setBackgroundColor(getResources().getColor(com.hy.build.user.R.color.transparent));
                TextView tabText = (TextView) tab.getCustomView().findViewById(R.id.text);
                tabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            @Override
            public void onTabReselected(Tab tab) {

            }
        });
    }

    /**
     * Highlights only the tab at selectedPos and stops there, leaving other tabs as they are. It
     * does not go through the listener, so it can mark a tab before any selection event.
     */
    public void setDefaultSelected(int selectedPos) {
        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = getTabAt(i);
            if (i == selectedPos) {
                tab.getCustomView().findViewById(R.id.tab_item2).setBackgroundResource(R.drawable.game_common_custom_tab_item2_bg_2);
                TextView tabText = (TextView) tab.getCustomView().findViewById(R.id.text);
                tabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
            }

        }
    }

}
