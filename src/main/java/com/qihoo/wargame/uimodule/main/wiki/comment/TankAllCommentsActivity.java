/*
 * Builds a pager of two TankAllCommentsChildFragment pages for the tank given in the "tank_id" and
 * "tank_name" extras. Each page gets the tank id, its sort value and its own index. loadPage uses
 * that index to find a page among the fragment manager's fragments, and it loads the page only
 * while the page has no items. onCreate checks the requested tab and shows it, then posts a first
 * loadPage; each later page change also calls loadPage. setCommentsCount rewrites the title with
 * the count.
 */
package com.qihoo.wargame.uimodule.main.wiki.comment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.qihoo.wargame.widget.tablayout.GameCommonTabLayout2;
import com.qihoo.wg.wotbox.an.R;

import java.util.ArrayList;
import java.util.List;

import base.BaseActivity;
import pager.TabFragmentAdapter;

/**
 * All comments of one tank, in two tabs: the hot ones (sort "1") and the newest (sort "2"). The
 * "tab_index" extra picks the tab shown first; after a comment is posted the newest tab opens.
 */
public class TankAllCommentsActivity extends BaseActivity {
    private static final String[] TAB_NAMES = {"热门", "最新"};
    /**
     * Sort values match TAB_NAMES by position: the first tab asks with sort 1 and the second with
     * sort 2.
     */
    private static final String[] TAB_SORTS = {"1", "2"};

    /**
     * Read from the extras in onCreate; tankName may be null, and setCommentsCount handles that.
     */
    public String tankId;
    public String tankName;
    public ViewPager viewPager;
    public GameCommonTabLayout2 tabLayout;
    public final List<TabFragmentAdapter.PageInfo2> pageItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_tank_all_comments);
        tankId = getIntent().getStringExtra("tank_id");
        tankName = getIntent().getStringExtra("tank_name");
        int tabIndex = getIntent().getIntExtra("tab_index", 0);
        // A null count shows the title without a count straight away, before any comments arrive.
        setCommentsCount(null);

        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout2);
        for (int i = 0; i < TAB_NAMES.length; i++) {
            TabFragmentAdapter.PageInfo2 pageInfo = new TabFragmentAdapter.PageInfo2();
            pageInfo.fragmentClass = TankAllCommentsChildFragment.class;
            Bundle bundle = new Bundle();
            bundle.putString("tank_id", tankId);
            bundle.putString("sort", TAB_SORTS[i]);
            // loadPage matches on this index, so it must equal the page's position in pageItems.
            bundle.putInt("index", i);
            pageInfo.arguments = bundle;
            pageItems.add(pageInfo);
        }
        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager(), pageItems);
        for (String name : TAB_NAMES) {
            adapter.titles.add(name);
        }
        // With two pages, a limit of two keeps both fragments alive, so loadPage can find either
        // one.
        viewPager.setOffscreenPageLimit(TAB_NAMES.length);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.initCustomTabItem(viewPager);
        // An out-of-range tab_index, for example 5 or -1, falls back to the hot tab at 0.
        if (tabIndex < 0 || tabIndex >= TAB_NAMES.length) {
            tabIndex = 0;
        }
        viewPager.setCurrentItem(tabIndex);
        tabLayout.setDefaultSelected(tabIndex);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Switching tabs loads the selected page only if it is still empty.
                loadPage(position);
            }
        });
        // The listener was added after setCurrentItem, so the starting page gets no
        // onPageSelected; this post loads it after onCreate returns, once the pager has had a
        // chance to add its fragments.
        viewPager.post(() -> loadPage(viewPager.getCurrentItem()));
    }

    /**
     * A tab's comments are loaded when it is first shown; later reloads come from its own
     * pull-to-refresh and the comment broadcasts.
     */
    public void loadPage(int position) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TankAllCommentsChildFragment && fragment.getArguments() != null
                    && fragment.getArguments().getInt("index") == position) {
                TankAllCommentsChildFragment page = (TankAllCommentsChildFragment) fragment;
                // A page whose adapter is not yet set is skipped; an empty adapter triggers
                // getCommentsData(true).
                if (page.getAdapter() != null && page.getAdapter().getItemCount() == 0) {
                    page.getCommentsData(true);
                }
            }
        }
    }

    /**
     * Shows the tank's name and the total comment count in the title.
     */
    public void setCommentsCount(String count) {
        // For example, tank name "IS-7" with count "12" gives "IS-7 全部评论（12）", while no name and
        // no count give "全部评论".
        String title = TextUtils.isEmpty(tankName) ? "全部评论" : tankName + " 全部评论";
        if (!TextUtils.isEmpty(count)) {
            title = title + "（" + count + "）";
        }
        getTitleHelper().setTitle(title);
    }
}
