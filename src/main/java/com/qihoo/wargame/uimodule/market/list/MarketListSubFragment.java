/*
 * One page of market products. It reads its list type and refresh flag from the arguments written
 * by Factory.newInstance and shows MarketListPresenter's products in a RecyclerView with dividers.
 * Pull-to-refresh and load-more call the presenter, which reports back through the MarketListView
 * overrides for the adapter, completion, server time and list type. A broadcast with action
 * ACTION_BASE_BROADCAST and the extra ACTION_NOTIFY_MARKET_LIST_REFRESH reloads the page while it
 * is visible, choosing either a refresh or a full load. Tapping a product opens its detail page
 * through an in-app link.
 */
package com.qihoo.wargame.uimodule.market.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.qihoo.architecure.mvp.BaseMVPFragment;
import com.qihoo.wargame.bean.market.ProductInfo;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wg.wotbox.an.R;

import app.market.MarketListAdapter;
import app.market.MarketListPresenter;
import app.market.MarketListView;

import app.jump.AppJumper;

import adapter.BaseAdapter2;
import common.RefreshHelper;

import app.res.ResourceIds;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MarketListSubFragment extends BaseMVPFragment<MarketListPresenter> implements MarketListView, OnRefreshListener, OnLoadMoreListener, BaseAdapter2.ItemClickListener<ProductInfo> {
    /**
     * Null when the fragment had no arguments; getListType then falls back to "vehicles".
     */
    private String mListType;
    @Nullable
    private MarketListAdapter mAdapter;
    /**
     * When true, every later visit reloads the list.
     */
    private Boolean mIsRefresh;
    @NotNull
    private final android.content.BroadcastReceiver mBroadcastReceiver = new android.content.BroadcastReceiver() {
        @Override
        public void onReceive(@NotNull final android.content.Context context, @NotNull final android.content.Intent intent) {
            // The broadcast is ignored unless the generic app action carries the market refresh
            // extra and the page is visible with its UI present.
            if (Intrinsics.areEqual("ACTION_BASE_BROADCAST", intent.getAction()) && Intrinsics.areEqual(intent.getStringExtra("action"), "ACTION_NOTIFY_MARKET_LIST_REFRESH")) {
                if (MarketListSubFragment.this.isVisibleToUser() && MarketListSubFragment.this.isUIExists()) {
                    // With no adapter or no refresh layout, a full load runs. Otherwise an adapter
                    // holding items is refreshed and an empty one is loaded; for example, 0 items
                    // calls load() and 12 items call refresh().
                    if (MarketListSubFragment.this.mAdapter == null || MarketListSubFragment.this.getView().findViewById(ResourceIds.refresh_layout) == null) {
                        MarketListPresenter presenter = MarketListSubFragment.this.mPresenter;
                        if (presenter != null) {
                            presenter.load();
                        }
                    } else {
                        final MarketListAdapter mAdapter = MarketListSubFragment.this.mAdapter;
                        if ((mAdapter != null ? mAdapter.getItemCount() : 0) > 0) {
                            MarketListPresenter presenter = MarketListSubFragment.this.mPresenter;
                            if (presenter != null) {
                                presenter.refresh();
                            }
                        } else {
                            MarketListPresenter presenter = MarketListSubFragment.this.mPresenter;
                            if (presenter != null) {
                                presenter.load();
                            }
                        }
                    }
                }
            }
        }
    };
    @NotNull
    public static final Factory Companion = new Factory(null);
    @NotNull
    public static final String TAG = "MarketListSubFragment";

    public MarketListSubFragment() {
        super();
    }

    @Override
    public void showErrorPage() {
    }

    /**
     * Returns early when there is no activity, leaving mAdapter null, which the receiver treats as
     * needing a full load.
     */
    @Override
    public void onViewCreated(@Nullable final Bundle bundle, @Nullable final View view) {
        final androidx.fragment.app.FragmentActivity activity = this.getActivity();
        if (activity == null) {
            return;
        }
        this.mListType = this.getArguments() != null ? this.getArguments().getString("list_type") : null;
        // getBoolean defaults to false, so the flag is null only when there are no arguments.
        this.mIsRefresh = this.getArguments() != null ? this.getArguments().getBoolean("isRefresh", false) : null;
        this.mAdapter = new MarketListAdapter(activity);
        final MarketListAdapter mAdapter = this.mAdapter;
        // Item taps arrive at onItemClick with the tapped ProductInfo.
        mAdapter.setItemClickListener(this);
        final RecyclerView recyclerView = this.getView().findViewById(ResourceIds.recycler_view);
        if (recyclerView != null) {
            recyclerView.setAdapter(mAdapter);
        }
        final RecyclerView recyclerView2 = this.getView().findViewById(ResourceIds.recycler_view);
        if (recyclerView2 != null) {
            recyclerView2.setLayoutManager(new LinearLayoutManager(activity));
        }
        // Vertical, matching the vertical LinearLayoutManager set above.
        final DividerItemDecoration divider = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        divider.setDrawable(this.getResources().getDrawable(R.drawable.market_list_divide_bg));
        final RecyclerView recyclerView3 = this.getView().findViewById(ResourceIds.recycler_view);
        if (recyclerView3 != null) {
            recyclerView3.addItemDecoration(divider);
        }
        // Pull-down goes to onRefresh and pull-up to onLoadMore, and each forwards to the
        // presenter.
        final PullToRefreshView refreshView = this.getView().findViewById(ResourceIds.refresh_layout);
        if (refreshView != null) {
            refreshView.setOnRefreshListener(this);
        }
        final PullToRefreshView refreshView2 = this.getView().findViewById(ResourceIds.refresh_layout);
        if (refreshView2 != null) {
            refreshView2.setOnLoadMoreListener(this);
        }
    }

    @Override
    public void onVisibleFirst() {
        super.onVisibleFirst();
        // The first visit always loads; later visits go through onVisibleExceptFirst.
        this.mPresenter.load();
    }

    @Override
    public void onVisibleExceptFirst() {
        super.onVisibleExceptFirst();
        // areEqual(null, true) is false, so a missing or false flag never reloads.
        if (Intrinsics.areEqual(this.mIsRefresh, true)) {
            MarketListPresenter presenter = this.mPresenter;
            if (presenter != null) {
                presenter.load();
            }
        }
    }

    @Override
    @Nullable
    public BaseAdapter2<ProductInfo> getAdapter() {
        return this.mAdapter;
    }

    @Override
    public void onRefreshCompleted(boolean success) {
        final PullToRefreshView refreshView = this.getView().findViewById(ResourceIds.refresh_layout);
        if (refreshView != null) {
            refreshView.finishRefresh(success);
        }
    }

    @Override
    public void onLoadMoreCompleted(boolean success, final boolean lastPage) {
        final PullToRefreshView refreshView = this.getView().findViewById(ResourceIds.refresh_layout);
        // Passes the refresh view, which may be null, to RefreshHelper together with both result
        // flags.
        RefreshHelper.INSTANCE.finishLoadMore(refreshView, success, lastPage);
    }

    @Override
    @Nullable
    public String getListType() {
        // Tells the presenter which list to fetch, defaulting to "vehicles" when no type was
        // given.
        return (this.mListType != null) ? this.mListType : "vehicles";
    }

    @Override
    public void returnServiceTime(final long curTime) {
        final MarketListAdapter mAdapter = this.mAdapter;
        if (mAdapter != null) {
            // The server time from the presenter is passed to the adapter as its end time.
            mAdapter.setEndTime(curTime);
        }
    }

    @Override
    public void onItemClick(int position, @NotNull final ProductInfo item) {
        // The detail link is keyed by the product code; for example, code 1001 ends the link with
        // goodsId=1001.
        final String jumpLink = "wotbox://client/market?jumpType=detail&goodsId=" + item.getProduct_code();
        AppJumper.jumpByBanner(this.getActivity(), "openclient", jumpLink);
    }

    @Override
    public void onRefresh(@NotNull final RefreshLayout refreshLayout) {
        MarketListPresenter presenter = this.mPresenter;
        if (presenter != null) {
            presenter.refresh();
        }
    }

    @Override
    public void onLoadMore(@NotNull final RefreshLayout refreshLayout) {
        MarketListPresenter presenter = this.mPresenter;
        if (presenter != null) {
            presenter.loadMore();
        }
    }

    @Override
    public int getContentLayout() {
        // The receiver is registered each time the layout id is requested, before that id is
        // returned.
        this.registerBroadcastReceiver(this.mBroadcastReceiver);
        return R.layout.fragment_shop_list_layout;
    }

    public static final class Factory {
        public Factory() {
            super();
        }
        
        public Factory(final DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
        
        @NotNull
        public final MarketListSubFragment newInstance(@Nullable final String listType, @Nullable final Boolean isRefresh) {
            final MarketListSubFragment fragment = new MarketListSubFragment();
            final Bundle args = new Bundle();
            args.putSerializable("list_type", listType);
            args.putBoolean("isRefresh", isRefresh != null && isRefresh);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
