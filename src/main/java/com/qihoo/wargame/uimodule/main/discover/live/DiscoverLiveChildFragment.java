/*
 * Shows one category of live streams in a two-column grid, with pull-to-refresh and load-more. The
 * "livetype" argument picks the source. Every fetch goes through getData, which checks the
 * network, resets paging on refresh and then calls getDyData or getHyData. Each loader callback
 * ends in onFinishDeal, which fills or extends the adapter, advances mPageIndex and settles the
 * pull view's state. Failures and offline cases share needDataWithNoNet, so both indicators are
 * stopped and the user sees either a retry view or a toast.
 */
package com.qihoo.wargame.uimodule.main.discover.live;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.bean.discover.DiscoverDataSubLive;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wg.wotbox.an.R;

import java.util.ArrayList;
import java.util.List;

import app.spacing.GridSpacingDecoration;
import app.discover.live.DiscoverLiveAdapter;
import app.listener.DebouncedClickListener;
import app.ui.ToastHelper;
import app.ui.callback.OnResultCallback;
import app.util2.AppUtils;
import app.util2.ListUtils;
import app.util2.SdkLogger;
import app.live.ui.DiscoverLiveLoader;
import app.live.ui.LiveRoomHelper;
import bus.LiveDataBus;

/**
 * 直播分类子页fragment
 */
public class DiscoverLiveChildFragment extends BaseFragment {

    /**
     * Stays "dylive" only if reading the arguments throws. A null "livetype" routes to getHyData,
     * because "dylive".equalsIgnoreCase(null) is false.
     */
    private String mLiveType = "dylive";
    private ViewPager mParentVp;
    private PullToRefreshView mPullToRefreshView;
    private RecyclerView mRecyclerView;
    private DiscoverLiveAdapter mAdapter;
    /**
     * Page number sent only to the tagged dylive fetch. getData resets it to 0 on refresh, and
     * onFinishDeal increments it after every successful result, even an empty one.
     */
    private int mPageIndex = 0;
    /**
     * Null, empty or "-1" selects the untagged list; any other value is sent to the loaders as a
     * tag filter.
     */
    private String mTagId;
    private boolean mIsRefresh = false;

    @Override
    public int getContentLayout() {
        return R.layout.discover_live_child_frag_layout;
    }

    /**
     * Arguments are read inside a try, so a missing bundle leaves the defaults: "dylive" and a
     * null tag. The parent fragment's view must already exist here, since the parent's pager is
     * looked up from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Bundle args = getArguments();
            String livetype = args.getString("livetype");
            int index = args.getInt("index");
            String tagId = args.getString("tagid");
            String name = args.getString("name");
            mLiveType = livetype;
            mTagId = tagId;
        } catch (Exception e) {
        }

        //声明父viewPager，用于成为当前项的时候监听
        mParentVp = getParentFragment().getView().findViewById(R.id.live_tab_view_pager);
        mParentVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }
        });
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState, View rootView) {
        setShowStyle(1);
        mPullToRefreshView = rootView.findViewById(R.id.live_pull_swipe_refresh);
        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        mAdapter = new DiscoverLiveAdapter(getContext());
        // Two spans with vertical orientation give two streams per row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // Spacing is set for the same 2 columns, with 20dp converted to pixels.
        mRecyclerView.addItemDecoration(
                new GridSpacingDecoration(2, AppUtils.dpToPx(20f)));

        // The first load runs as a refresh with the progress view shown. Pull gestures pass
        // needloading=false, so they never show it.
        getData(mTagId, true, true);
        //分页加载
        mPullToRefreshView.setAutoLoadMore(false);
        mPullToRefreshView.setListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mIsRefresh = true;
                // Restarting at page 0 makes the tagged dylive fetch ask for the first page again.
                mPageIndex = 0;
                getData(mTagId, mIsRefresh, false);
            }

            @Override
            public void onLoadMore() {
                mIsRefresh = false;
                // mPageIndex is left as is, so the tagged fetch asks for the page after the last
                // successful one.
                getData(mTagId, mIsRefresh, false);
            }
        });
        // 收到“直播”刷新通知时，列表回到顶部
        LiveDataBus.INSTANCE.with("ACTION_NOTIFY_MARKET_LIST_REFRESH")
                .observe(getViewLifecycleOwner(), new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        SdkLogger.logDebug("LiveDataBus", "DiscoverLiveChildFragment收到了！！！" + s);
                        // Only the payload "直播" reacts; other values are just logged.
                        if (s.equals("直播")) {
                            // Skips the scroll while the grid is empty.
                            if (mAdapter != null && mAdapter.getItemCount() > 0) {
                                mRecyclerView.scrollToPosition(0);
                            }
                        }
                    }
                });
    }

    @Override
    public void onBroadcastReceiver(String action, Bundle bundle) {
        super.onBroadcastReceiver(action, bundle);

    }

    private void getData(final String tagId, final boolean refresh, boolean needloading) {
        // The network check comes first, so an offline call never shows progress or touches
        // paging.
        if (!AppUtils.isNetworkAvailable()) {
            needDataWithNoNet(tagId, refresh);
            return;
        }
        if (needloading) {
            showProgress("");
        }
        if (refresh) {
            mPullToRefreshView.resetNoMoreData();
            mPageIndex = 0;
        }
        // 游戏类型分为虎牙直播和斗鱼直播
        if ("dylive".equalsIgnoreCase(mLiveType)) {
            getDyData(tagId, refresh);
        } else {
            getHyData(tagId, refresh);
        }
    }

    /**
     * 拉取斗鱼直播内容
     */
    private void getDyData(final String tagId, final boolean refresh) {
        // With no real tag, dylive shows a recommended list instead of a category page.
        boolean recommend = TextUtils.isEmpty(tagId) || "-1".equals(tagId);
        if (recommend) {
            // The recommended list is fetched only on refresh. A load-more reports success with an
            // empty list, which makes onFinishDeal call setNoMoreData and ends paging after one
            // batch.
            if (!refresh) {
                // 刷新的时候才调用接口，否则自己先置为成功
                onFinishDeal(true, new ArrayList<>(), tagId, refresh);
            } else {
                // 获取推荐直播
                DiscoverLiveLoader.fetchRandomLives(getActivity(), false, 20, new OnResultCallback<List<DiscoverDataSubLive>>() {

                    @Override
                    public void onResult(boolean success, List<DiscoverDataSubLive> list) {
                        onFinishDeal(success, list, tagId, refresh);
                    }
                });
            }
        } else {
            SdkLogger.logDebug("fw_live", "tagid:" + tagId);
            // mPageIndex is read when the call starts, so it is the value before this result's
            // increment.
            DiscoverLiveLoader.fetchLivesByCategory(getActivity(), tagId, mPageIndex, new OnResultCallback<List<DiscoverDataSubLive>>() {

                @Override
                public void onResult(boolean success, List<DiscoverDataSubLive> list) {
                    onFinishDeal(success, list, tagId, refresh);
                }
            });
        }
    }

    /**
     * 拉取虎牙直播内容
     */
    private void getHyData(final String tagId, final boolean refresh) {
        if (TextUtils.isEmpty(tagId) || "-1".equals(tagId)) {
            // This source gets the refresh flag instead of mPageIndex and tracks its own paging;
            // the counter still advances but is not sent.
            LiveRoomHelper.fetchLiveList(getActivity(), refresh, new OnResultCallback<List<DiscoverDataSubLive>>() {

                @Override
                public void onResult(boolean success, List<DiscoverDataSubLive> list) {
                    onFinishDeal(success, list, tagId, refresh);
                }
            });
        } else {
            SdkLogger.logDebug("fw_live", "tagid:" + tagId);
            LiveRoomHelper.fetchLiveListByTag(getActivity(), tagId, refresh, new OnResultCallback<List<DiscoverDataSubLive>>() {

                @Override
                public void onResult(boolean success, List<DiscoverDataSubLive> list) {
                    onFinishDeal(success, list, tagId, refresh);
                }
            });
        }
    }

    /**
     * Shared by offline and failed fetches. The indicator for the current mode is stopped first so
     * the pull view doesn't stay spinning.
     */
    private void needDataWithNoNet(final String tagId, final boolean refresh) {
        clearLoadingView();
        if (refresh) {
            mPullToRefreshView.finishRefresh();
        } else {
            mPullToRefreshView.finishLoadMore();
        }
        // Only an empty grid on refresh gets the full no-network view. If items are already shown,
        // or this is a load-more, a toast keeps the current items on screen.
        if (mAdapter == null || mAdapter.getData() == null || ListUtils.isEmpty(mAdapter.getData())) {
            if (refresh) {
                if (mAdapter != null) {
                    mAdapter.clear();
                }
                showNoNetView(new DebouncedClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        // Retry repeats the same tag and mode without the progress view.
                        getData(tagId, refresh, false);
                    }
                });
            } else {
                ToastHelper.showToastRes(R.string.yangxi_netmsg);
            }
        } else {
            ToastHelper.showToastRes(R.string.yangxi_netmsg);
        }
    }

    private void onFinishDeal(boolean success, List<DiscoverDataSubLive> list, final String tagId
            , final boolean refresh) {
        clearLoadingView();
        // On failure the page counter is not advanced, so a later load-more asks for the same page
        // again.
        if (!success) {
            needDataWithNoNet(tagId, refresh);
            return;
        }
        // The increment happens before the list is checked. Example: a tagged page 0 succeeds,
        // mPageIndex becomes 1, and the next load-more requests page 1.
        mPageIndex++;
        if (refresh) {
            if (ListUtils.isEmpty(list)) {
                // An empty refresh clears old items so stale streams aren't left under the empty
                // view.
                showEmptyView("", null);
                if (mAdapter != null) {
                    mAdapter.clear();
                }
            } else {
                mAdapter.setData(list);
            }
            mPullToRefreshView.finishRefresh();
        } else {
            if (!ListUtils.isEmpty(list)) {
                mAdapter.addData(list);
                mPullToRefreshView.finishLoadMore();
            } else {
                // An empty load-more ends paging; setNoMoreData is called in place of
                // finishLoadMore.
                mPullToRefreshView.setNoMoreData();
            }
        }
        // 虎牙直播是只要不是加载到全部，仍然会显示上拉加载更多
        // 所以这里单独处理一下：大于0但是不足20条的情况，直接设置为已经加载到全部
        if ("hylive".equalsIgnoreCase(mLiveType) && (!ListUtils.isEmpty(list))
                && list.size() < 20) {
            // Example: a hylive load-more that returns 12 items runs finishLoadMore and then
            // setNoMoreData. A batch of exactly 20 leaves load-more enabled.
            mPullToRefreshView.setNoMoreData();
        }
    }

}
