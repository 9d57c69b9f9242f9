/*
 * Builds the inner tab strip for one outer tab of the tank wiki detail screen. onCreate reads the
 * outer tab's index, name and key, then gets the sub-tab titles from TankWikiDetailView.getModes.
 * onViewCreated creates one TankDetailChildChildFragment page per title and hands those values
 * down to each page. The tab bar is shown only when more than one non-empty title exists.
 */
package com.qihoo.wargame.uimodule.main.wiki.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.widget.tablayout.GameCommonTabLayout2;
import com.qihoo.wg.wotbox.an.R;

import java.util.ArrayList;
import java.util.List;

import pager.TabFragmentAdapter;
import tank.wiki.detail.TankWikiDetailView;

public class TankDetailChildFragment extends BaseFragment {

    private int mIndex;
    /**
     * Titles of the inner pages; onCreate replaces this list with the modes for this tab's name.
     */
    private List<String> titles = new ArrayList<>();
    private String mName;
    private String mNameKey;
    private ViewPager mViewPager;

    @Override
    public int getContentLayout() {
        return R.layout.tank_detail_child_frag_layout;
    }

    private List<TabFragmentAdapter.PageInfo2> mFragList = new ArrayList<>();
    private TabFragmentAdapter mPagerAdapter;
    private GameCommonTabLayout2 mTabLayout;

    @Override
    public void onViewCreated(Bundle savedInstanceState, View view) {
        mViewPager = view.findViewById(R.id.view_pager2);
        mTabLayout = view.findViewById(R.id.tab_layout2);

        // Container of the tab bar, hidden below when there is at most one title.
        View parent = (NestedScrollView) view.findViewById(R.id.tab_layout_parent);
        // Cleared so that a recreated view does not add pages on top of those from an earlier
        // view.
        mFragList.clear();
        for (int i = 0; i < titles.size(); i++) {
            TabFragmentAdapter.PageInfo2 pageInfo = new TabFragmentAdapter.PageInfo2();
            pageInfo.fragmentClass = TankDetailChildChildFragment.class;
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            bundle.putInt("parent_index",mIndex);
            bundle.putString("name",titles.get(i));
            bundle.putString("parent_name",mName);
            bundle.putString("parent_key",mNameKey);
            // Each page receives the full title count, empty titles included.
            bundle.putInt("title_size",titles.size());
            pageInfo.arguments = bundle;
            mFragList.add(pageInfo);
        }

        mPagerAdapter = new TabFragmentAdapter(this.getChildFragmentManager(), mFragList);
        // Empty titles still get a page but add no tab title, so the title list can be shorter
        // than the page list.
        for (int i = 0; i < titles.size(); i++) {
            String title = titles.get(i);
            if (!TextUtils.isEmpty(title)) {
                mPagerAdapter.titles.add(title);
            }
        }
        // Keeps up to ten pages on each side of the current one alive, rather than the pager's
        // default.
        mViewPager.setOffscreenPageLimit(10);
        mViewPager.setAdapter(mPagerAdapter);
        // With zero or one non-empty title, for example a single mode, the tab bar is hidden and
        // the pager shows its pages without tabs.
        if (mPagerAdapter.titles.size() <= 1) {
            parent.setVisibility(View.GONE);
        } else {
            mTabLayout.setBackgroundResource(R.drawable.game_common_custom_tab_item2_bg_3);
            parent.setVisibility(View.VISIBLE);
            mTabLayout.setupWithViewPager(mViewPager);
            mTabLayout.initCustomTabItem(mViewPager);
            mTabLayout.setDefaultSelected(0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "nameKey" is the section key set by the activity; it is passed down to each page as
        // "parent_key".
        mIndex = getArguments().getInt("index");
        mName = getArguments().getString("name");
        mNameKey = getArguments().getString("nameKey");
        titles = TankWikiDetailView.getModes(mName);
    }
}
