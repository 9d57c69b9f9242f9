/*
 * Builds a two-page tabbed pager under the child fragment manager. The pages are a
 * CommunityMessageCommentListFragment and a MessageCommentListFragment, both created with the
 * keyword "list_type_message_publish". Titles are appended in the same order as the fragments, so
 * tab 0 is the community list and tab 1 the other list. The tab layout is then bound to the
 * ViewPager, given custom tab items and set to tab 0.
 */
package com.qihoo.wargame.uimodule.main.community.message;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.uimodule.main.me.message.list.MessageCommentListFragment;
import com.qihoo.wargame.widget.tablayout.GameCommonTabLayout2;
import com.qihoo.wg.wotbox.an.R;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pager.FragmentListAdapter;

import app.res.ResourceIds;

public final class MessagePublishFragment extends BaseFragment {
    @Nullable
    private FragmentListAdapter mPagerAdapter;

    @NotNull
    private ArrayList<Fragment> mFragList = new ArrayList<>();

    @Override
    public void onViewCreated(@Nullable Bundle bundle, @Nullable View view) {
        MessageCommentListFragment replymention = MessageCommentListFragment.Companion.newInstance("list_type_message_publish");
        CommunityMessageCommentListFragment replycomment = CommunityMessageCommentListFragment.Companion.newInstance("list_type_message_publish");

        // mFragList is a field, so it outlives the view; clearing it keeps a recreated view from
        // adding duplicate pages.
        mFragList.clear();
        mFragList.add(replycomment);
        mFragList.add(replymention);
        mPagerAdapter = new FragmentListAdapter(getChildFragmentManager(), mFragList);
        if (mPagerAdapter.titles != null) {
            mPagerAdapter.titles.add("营地");
        }
        if (mPagerAdapter != null && mPagerAdapter.titles != null) {
            mPagerAdapter.titles.add("百科");
        }
        ViewPager viewPager = getView().findViewById(ResourceIds.idViewPager);
        if (viewPager != null) {
            // The limit of 10 exceeds the two pages, so both pages stay alive once they have been
            // created.
            viewPager.setOffscreenPageLimit(10);
        }
        viewPager = getView().findViewById(ResourceIds.idViewPager);
        if (viewPager != null) {
            viewPager.setAdapter(mPagerAdapter);
        }

        GameCommonTabLayout2 tabView = getView().findViewById(ResourceIds.idTabLayout);
        if (tabView != null) {
            tabView.setBackgroundResource(R.drawable.game_common_custom_tab_item2_bg);
        }

        TabLayout tabLayout = (GameCommonTabLayout2) getView().findViewById(ResourceIds.idTabLayout);
        if (tabLayout != null) {
            // Runs after setAdapter, because setupWithViewPager builds its tabs from the adapter's
            // pages and titles.
            tabLayout.setupWithViewPager((ViewPager) getView().findViewById(ResourceIds.idViewPager));
        }

        GameCommonTabLayout2 tabLayout2 = getView().findViewById(ResourceIds.idTabLayout);
        if (tabLayout2 != null) {
            tabLayout2.initCustomTabItem((ViewPager) getView().findViewById(ResourceIds.idViewPager));
        }

        tabLayout2 = getView().findViewById(ResourceIds.idTabLayout);
        if (tabLayout2 != null) {
            tabLayout2.setDefaultSelected(0);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_message_publish_tab;
    }
}
