/*
 * Tab layout with a drawable background whose inflated custom tabs mark selection by switching the
 * inner tab_item2 view between a second drawable and transparent, with a bold or normal title.
 * initCustomTabItem must run before setDefaultSelected, because both the listener and
 * setDefaultSelected read each tab's custom view.
 */
package com.qihoo.wargame.widget.tablayout;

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

    private ViewPager mViewPager;

    public GameCommonTabLayout2(Context context) {
        super(context);
        init();
    }

    public GameCommonTabLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GameCommonTabLayout2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Applies the background drawable from each constructor, before any tabs exist.
     */
    private void init() {
        setBackgroundResource(R.drawable.game_common_custom_tab_item2_bg);
    }

    public void initCustomTabItem(ViewPager viewPager) {
        this.mViewPager = viewPager;
        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = getTabAt(i);
            if (tab != null) {
                View view = View.inflate(getContext(), R.layout.game_common_custom_tab_item2, null);
                tab.setCustomView(view);
                TextView textView = view.findViewById(R.id.text);
                // Titles come from the ViewPager adapter by index, so the adapter must be set and
                // cover every tab.
                textView.setText(mViewPager.getAdapter().getPageTitle(i));
            }
        }

        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                tab.getCustomView().findViewById(R.id.tab_item2).setBackgroundResource(R.drawable.game_common_custom_tab_item2_bg_2);
                TextView textView = tab.getCustomView().findViewById(R.id.text);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }

            @Override
            public void onTabUnselected(Tab tab) {
                // The unselected tab returns to a transparent background color rather than a
                // drawable, so only the selected tab shows the highlight.
                tab.getCustomView().findViewById(R.id.tab_item2).setBackgroundColor(getResources().getColor(R.color.transparent));
                TextView textView = tab.getCustomView().findViewById(R.id.text);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            @Override
            public void onTabReselected(Tab tab) {}
        });

    }

    /**
     * Styles the tab at position as selected without selecting it; other tabs are left as they
     * are, and a null tab at that index would throw.
     */
    public void setDefaultSelected(int position) {
        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = getTabAt(i);
            if (i == position) {
                tab.getCustomView().findViewById(R.id.tab_item2).setBackgroundResource(R.drawable.game_common_custom_tab_item2_bg_2);
                TextView textView = tab.getCustomView().findViewById(R.id.text);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
            }
        }
    }
}
