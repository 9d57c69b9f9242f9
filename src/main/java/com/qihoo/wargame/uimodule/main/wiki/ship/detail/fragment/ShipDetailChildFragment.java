/*
 * Reads its tab index in onCreate, then in onViewCreated fills a ShipPowerAdapter from the shared
 * ShipWikiHelper.shipInfoList. The index-0 page sets ShipWikiHelper.captureRecyclerView right
 * away. Every page sets it again when the activity's pager selects its position, so the static
 * field follows the tab on screen.
 */
package com.qihoo.wargame.uimodule.main.wiki.ship.detail.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.uimodule.main.wiki.ship.bean.ShipWikiDetailDataItemModel;
import com.qihoo.wg.wotbox.an.R;

import app.wiki.ship.ShipPowerAdapter;
import wiki.ShipWikiHelper;

/**
 * One data tab of the ship detail: a radar chart per deploy version of the tab at "index" in
 * ShipWikiHelper.shipInfoList. While its page is selected, its list is the one the share image
 * captures.
 */
public class ShipDetailChildFragment extends BaseFragment {

    private int mIndex;
    private RecyclerView mRecyclerView;
    private ShipPowerAdapter mAdapter;

    @Override
    public int getContentLayout() {
        return R.layout.ship_detail_child_frag_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments fall back to the first tab.
        mIndex = getArguments() != null ? getArguments().getInt("index") : 0;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState, View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ShipPowerAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
        // A null shared list or an index past its end leaves the adapter empty instead of
        // throwing.
        if (ShipWikiHelper.shipInfoList != null && mIndex < ShipWikiHelper.shipInfoList.size()) {
            ShipWikiDetailDataItemModel item = ShipWikiHelper.shipInfoList.get(mIndex);
            if (item.deploy_list != null) {
                mAdapter.setItems(item.deploy_list);
            }
        }
        // Page 0 is the one shown first, so it sets the capture target without waiting for a
        // selection event.
        if (mIndex == 0) {
            ShipWikiHelper.captureRecyclerView = mRecyclerView;
        }
        // Without a pager in the activity, only index 0 ever becomes the capture target.
        ViewPager viewPager = getActivity().findViewById(com.dallevex.berry.client.R.id.view_pager);
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (position == mIndex) {
                        ShipWikiHelper.captureRecyclerView = mRecyclerView;
                    }
                }
            });
        }
    }
}
