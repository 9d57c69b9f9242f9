/*
 * A fragment that shows a pull-to-refresh list of market items fed by a FeedViewModel. initView
 * sets up the refresh view and the RecyclerView, creates the adapter, shows progress and asks the
 * view model to load the "main" tab. Pull-down and pull-up gestures call refresh and loadMore on
 * the same view model. createObserver watches the view model's list state and passes each new
 * state, together with the adapter and the refresh view, to a shared list-loading helper.
 */
package com.qihoo.wargame.uimodule.market.test;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.indicator.ListLoadUtilsKt;
import app.indicator.ViewUtilsKt;
import app.market.MarketListAdapter;
import app.mvvm.request.FeedViewModel;
import app.res.ResourceIds;
import list.DataUiState;
import app.util2.SdkLogger;

import com.qihoo.architecure.mvvm.fragment.BaseVmFragment;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wg.wotbox.an.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TestFragment2 extends BaseVmFragment<FeedViewModel> {
    @NotNull
    public static final String EXTRA_TEXT = "extra_text";

    @NotNull
    public static final Companion Companion = new Companion(null);

    @NotNull
    public static final String TAG = "TestFragment2";

    @Nullable
    private MarketListAdapter mAdapter;

    public TestFragment2() {
        super();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override
    public void createObserver() {
        // The observer is registered with the view's lifecycle owner rather than the fragment's,
        // so state delivery follows the lifetime of the view.
        getMViewModel().getListState().observe(getViewLifecycleOwner(), it -> onListState(this, it));
    }

    private static final void onListState(TestFragment2 fragment, DataUiState it) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullExpressionValue(it, "it");
        // The adapter is passed on unchanged, even when initView left it null.
        MarketListAdapter marketListAdapter = fragment.mAdapter;
        // The refresh view is looked up again on every state, because the method is static and
        // receives only the fragment.
        PullToRefreshView pullToRefreshView = (PullToRefreshView) fragment.getView().findViewById(ResourceIds.swipe_refresh);
        Intrinsics.checkNotNullExpressionValue(pullToRefreshView, "swipe_refresh");
        // Mask 16 makes loadListData use its own default for the argument passed here as null.
        ListLoadUtilsKt.loadListDataWithDefaults(fragment, it, marketListAdapter, pullToRefreshView, fragment.getMViewModel(), null, 16, null);
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_guide_recycle_refresh_layout;
    }

    @Override
    public void initView(@Nullable Bundle bundle) {
        ((RecyclerView) getView().findViewById(ResourceIds.list_recycle_view)).setNestedScrollingEnabled(true);
        PullToRefreshView pullToRefreshView = (PullToRefreshView) getView().findViewById(ResourceIds.swipe_refresh);
        if (pullToRefreshView != null) {
            // Nested scrolling stays on for the list but is turned off for the refresh view.
            pullToRefreshView.setNestedScrollingEnabled(false);
        }
        PullToRefreshView pullToRefreshView2 = (PullToRefreshView) getView().findViewById(ResourceIds.swipe_refresh);
        if (pullToRefreshView2 != null) {
            pullToRefreshView2.setEnableLoadMore(false);
        }
        FragmentActivity activity = getActivity();
        // Without an attached activity no adapter is created, and the binding below is skipped, so
        // the list has no adapter.
        this.mAdapter = activity != null ? new MarketListAdapter(activity) : null;
        MarketListAdapter marketListAdapter = this.mAdapter;
        if (marketListAdapter != null) {
            RecyclerView recyclerView = (RecyclerView) getView().findViewById(ResourceIds.list_recycle_view);
            if (recyclerView != null) {
                Intrinsics.checkNotNullExpressionValue(recyclerView, "list_recycle_view");
                ViewUtilsKt.bindRecyclerView(recyclerView, new LinearLayoutManager(getActivity()), marketListAdapter);
            }
        }
        String TAB_MAIN = "main";
        // Progress is shown before the first request, and the states that come back reach the list
        // through onListState.
        showProgress("");
        getMViewModel().loadData(TAB_MAIN);
        PullToRefreshView pullToRefreshView3 = (PullToRefreshView) getView().findViewById(ResourceIds.swipe_refresh);
        if (pullToRefreshView3 != null) {
            // Both gestures go to the view model that initView has just asked to load, so the
            // results arrive through the same list-state observer.
            pullToRefreshView3.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                @Override
                public void onLoadMore(@NotNull RefreshLayout refreshLayout) {
                    Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
                    TestFragment2.this.getMViewModel().loadMore();
                }

                @Override
                public void onRefresh(@NotNull RefreshLayout refreshLayout) {
                    Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
                    TestFragment2.this.getMViewModel().refresh();
                }
            });
        }
    }

    @Override
    public void lazyLoadData() {
        super.lazyLoadData();
        // Logs only after the base class has done its lazy loading.
        SdkLogger.logDebug("TestFragment", "TestFragment2 -lazyInit");
    }

    @Override
    public void onResume() {
        super.onResume();
        SdkLogger.logDebug("TestFragment", "TestFragment2 - onResume");
    }
}
