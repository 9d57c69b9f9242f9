/*
 * Shows the guide news list for one tank, taken from the tank_id argument, inside a
 * pull-to-refresh layout whose pull-down refresh is turned off. The view model comes from a lazy
 * built in the constructor through OwnerFragmentProvider and ViewModelStoreProvider, so it lives
 * in this fragment's ViewModelStore. initView, run from onViewCreated, builds the adapter, divider
 * and listeners and observes the list state; onVisibleFirst then starts the first load with
 * loadGuide. List videos are paused when the fragment turns invisible and released when its view
 * or the fragment is destroyed or a playing row scrolls off.
 */
package com.qihoo.wargame.uimodule.main.wiki.guide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wg.wotbox.an.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import kotlin.Lazy;
import kotlin.jvm.internal.Reflection;

import app.indicator.ListLoadUtilsKt;
import app.indicator.ViewUtilsKt;
import list.DataUiState;
import app.news.NewsListAdapter;
import news.TankGuideViewModel;
import app.res.ResourceIds;
import app.ui.DividerDecoration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TankGuideTabFragment extends BaseFragment {
    /**
     * Resolved on the first getMViewModel call and reused afterwards, as kotlin.Lazy does.
     */
    @NotNull
    private final Lazy viewModelDelegate;
    /**
     * Stays null when no activity was attached during initView.
     */
    @Nullable
    private NewsListAdapter mAdapter;

    public TankGuideTabFragment() {
        super();
        OwnerFragmentProvider ownerProducer = new OwnerFragmentProvider(this);
        this.viewModelDelegate = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(TankGuideViewModel.class), new ViewModelStoreProvider(ownerProducer), null);
    }

    private final TankGuideViewModel getMViewModel() {
        return (TankGuideViewModel) this.viewModelDelegate.getValue();
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_guide_recycle_refresh_layout;
    }

    /**
     * Every getView() here is used without a null check, which relies on this running from
     * onViewCreated.
     */
    private final void initView() {
        PullToRefreshView refreshLayout = this.getView().findViewById(ResourceIds.swipe_refresh);
        if (refreshLayout != null) {
            // Pull-down refresh is disabled, yet the listener set below still routes refresh and
            // load-more callbacks to the view model.
            refreshLayout.setEnableRefresh(false);
        }

        this.setShowStyle(1);
        NewsListAdapter adapterCache = null;
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            RecyclerView recyclerView = this.getView().findViewById(ResourceIds.list_recycle_view);
            adapterCache = new NewsListAdapter(activity, recyclerView);
        }

        this.mAdapter = adapterCache;
        // The adapter is bound with a vertical LinearLayoutManager only when it was created; the
        // list is looked up again and null-checked.
        if (adapterCache != null) {
            RecyclerView adapter = this.getView().findViewById(ResourceIds.list_recycle_view);
            if (adapter != null) {
                FragmentActivity context = this.getActivity();
                ViewUtilsKt.bindRecyclerView(adapter, new LinearLayoutManager(context), adapterCache);
            }
        }

        // The divider is added only when the list has no decoration yet, so repeated initView
        // calls on the same list do not stack dividers; the drawable stays null when no activity
        // is attached.
        if (((RecyclerView) this.getView().findViewById(ResourceIds.list_recycle_view)).getItemDecorationCount() == 0) {
            RecyclerView recyclerView = this.getView().findViewById(ResourceIds.list_recycle_view);
            Drawable drawable = null;
            Context context = this.getActivity();
            if (context != null) {
                Resources resources = context.getResources();
                if (resources != null) {
                    drawable = resources.getDrawable(R.drawable.discover_news_list_divide_bg);
                }
            }

            recyclerView.addItemDecoration(new DividerDecoration(drawable));
        }

        PullToRefreshView refreshView = this.getView().findViewById(ResourceIds.swipe_refresh);
        if (refreshView != null) {
            refreshView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                @Override
                public void onLoadMore(@NotNull RefreshLayout refreshLayout) {
                    TankGuideTabFragment.this.getMViewModel().loadMore();
                }

                @Override
                public void onRefresh(@NotNull RefreshLayout refreshLayout) {
                    TankGuideTabFragment.this.getMViewModel().refresh();
                }
            });
        }

        // Observing with the view lifecycle owner scopes the observer to this view instance rather
        // than to the fragment.
        this.getMViewModel().getListState().observe(this.getViewLifecycleOwner(), state -> onListStateChanged(this, state));
        RecyclerView listView = this.getView().findViewById(ResourceIds.list_recycle_view);
        if (listView != null) {
            // Releases the player when the row holding the current video scrolls off; see
            // VideoDetachListener.
            listView.addOnChildAttachStateChangeListener(new VideoDetachListener());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing here stops playback as soon as the list view is torn down, before the fragment
        // itself is destroyed.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        NewsListAdapter adapter = this.mAdapter;
        if (adapter != null) {
            // Only pauses through the adapter; players are released in onDestroyView and
            // onDestroy.
            adapter.pauseVideos();
        }

    }

    @Override
    public void onVisibleFirst() {
        super.onVisibleFirst();
        Bundle arguments = this.getArguments();
        // A missing arguments bundle or missing key passes a null tank id to loadGuide.
        String tankId = arguments != null ? arguments.getString("tank_id") : null;
        this.getMViewModel().loadGuide(tankId);
    }

    private static void onListStateChanged(TankGuideTabFragment fragment, DataUiState state) {
        NewsListAdapter adapter = fragment.mAdapter;
        PullToRefreshView refreshView = fragment.getView().findViewById(ResourceIds.swipe_refresh);
        // Hands state, adapter, refresh view and view model to the shared list loader; the adapter
        // may be null, and getView() is used unchecked, so this expects the view to exist.
        ListLoadUtilsKt.loadListDataWithDefaults(fragment, state, adapter, refreshView, fragment.getMViewModel(), null, 16, null);
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState, @Nullable View rootView) {
        // initView needs the inflated view, so it runs here rather than in the constructor.
        this.initView();
    }
}
