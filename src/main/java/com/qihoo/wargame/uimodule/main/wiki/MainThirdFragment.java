/*
 * Builds a two-page pager, MainTankListFragment and then MainShipListFragment, under a
 * GameCommonTabLayout3 tab row titled from TAB_NAMES. Each page is given to TabFragmentAdapter as
 * a class with empty arguments. setViewPagerCurrentItem may be called before or after
 * onViewCreated. Before it, the position is stored in mDefaultSelectPosition, which onViewCreated
 * then applies to both the tab row and the pager.
 */
package com.qihoo.wargame.uimodule.main.wiki;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.uimodule.main.wiki.ship.MainShipListFragment;
import com.qihoo.wargame.widget.tablayout.GameCommonTabLayout3;
import com.qihoo.wg.wotbox.an.R;

import java.util.ArrayList;
import java.util.List;

import pager.TabFragmentAdapter;

/**
 * The wiki tab (bottom tab 2): a tank list page and a ship list page under a tab row.
 */
public class MainThirdFragment extends BaseFragment {
    /**
     * Order must match the pages array in onViewCreated; its length also bounds
     * setViewPagerCurrentItem.
     */
    private static final String[] TAB_NAMES = {"坦克", "战舰"};
    private GameCommonTabLayout3 mTabLayout;
    private ViewPager mViewPager;
    private final List<TabFragmentAdapter.PageInfo2> mFragList = new ArrayList<>();
    private TabFragmentAdapter mPagerAdapter;
    /**
     * Starting page; setViewPagerCurrentItem may set it before the view exists.
     */
    private int mDefaultSelectPosition = 0;

    @Override
    public int getContentLayout() {
        return R.layout.main_third_fragment_layout;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState, View contentView) {
        mTabLayout = contentView.findViewById(R.id.main_third_tab_layout);
        mViewPager = contentView.findViewById(R.id.main_third_view_pager);
        // Cleared first, so a recreated view does not add the two pages a second time.
        mFragList.clear();
        Class[] pages = {MainTankListFragment.class, MainShipListFragment.class};
        for (Class page : pages) {
            TabFragmentAdapter.PageInfo2 pageInfo = new TabFragmentAdapter.PageInfo2();
            pageInfo.fragmentClass = page;
            pageInfo.arguments = new Bundle();
            mFragList.add(pageInfo);
        }
        mPagerAdapter = new TabFragmentAdapter(getChildFragmentManager(), mFragList);
        for (String name : TAB_NAMES) {
            mPagerAdapter.titles.add(name);
        }
        mViewPager.setAdapter(mPagerAdapter);
        // The limit equals the page count, so the page not shown is kept rather than destroyed.
        mViewPager.setOffscreenPageLimit(mFragList.size());
        mTabLayout.setViewPager(mViewPager);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.initCustomTabItem(null);
        mTabLayout.setTextColorStyle(GameCommonTabLayout3.TEXT_COLOR_STYLE_BLACK);
        // The tab row and the pager both get the stored position, so the highlighted tab matches
        // the page shown.
        mTabLayout.setDefaultSelected(mDefaultSelectPosition);
        mViewPager.setCurrentItem(mDefaultSelectPosition);
    }

    /**
     * 0 shows the tank list, 1 the ship list. Before the pager exists the position is kept for
     * onViewCreated; an out-of-range position shows the tank list.
     */
    public void setViewPagerCurrentItem(int position) {
        if (position < 0 || position >= TAB_NAMES.length) {
            position = 0;
        }
        // After onViewCreated the pager is switched directly, and mDefaultSelectPosition keeps its
        // earlier value.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position);
        } else {
            mDefaultSelectPosition = position;
        }
    }
}
