/*
 * Shows the ship wiki as a two-column grid loaded page by page from the ship list endpoint, with
 * the current filter values from SieveStore sent on each request. Pull-to-refresh reloads page 1
 * through startUIControl and replaces the list, while load-more asks for the next page and appends
 * it; both share pageIndex. The first load starts from lazyLoadData, after the title margin is set
 * and a short delay. Broadcasts re-run the load after a filter change, redraw the list, or scroll
 * to the top and refresh when the tab is picked again.
 */
package com.qihoo.wargame.uimodule.main.wiki.ship;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.bean.VBattleWikiInfo;
import com.qihoo.wargame.bean.VBattleWikiMainData;
import com.qihoo.wargame.uimodule.main.wiki.WikiChooseActivity;
import com.qihoo.wargame.view.DragRelativeLayout;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wg.wotbox.an.R;

import java.util.HashMap;
import java.util.List;

import app.util2.StatusBarUtils;

import parser.CommentParser;

import com.scwang.smart.refresh.layout.constant.RefreshState;

import app.sieve.SieveStore;

import app.ui.ToastHelper;

import app.ui.callback.OnResultCallback;

import app.util2.AppUtils;
import app.util2.ListUtils;
import app.util2.SdkLogger;

import app.wiki2.SpaceItemDecoration;

import contrast.ContrastManager;

import upload.ApiUrls;
import upload.HttpHelper;

import app.http.HttpError;
import app.http.ApiResponse;
import app.http.ResponseCallback;

import app.wiki.vbattle.VBattleWikiAdapter;

public class MainShipListFragment extends BaseFragment {
    private PullToRefreshView mPullToRefreshView;
    private RecyclerView mRecycleView;
    private VBattleWikiAdapter wikiMainRecycleAdapter;

    private RelativeLayout mTitleRoot;
    private DragRelativeLayout mTankContrast;

    /**
     * Number of the last page requested, starting at 1. Refresh sets it back to 1, and load-more
     * raises it before the request and lowers it again if the request fails.
     */
    private int pageIndex = 1;
    /**
     * Set just before a refresh that a filter change starts, so that onRefresh passes it into
     * startUIControl; it is cleared at once because the lambdas there keep their own copy of the
     * value.
     */
    private boolean mIsJumpHereFirstRefresh = false;

    private ImageView filterBtn;
    private TextView filterTitleText;

    @Override
    public int getContentLayout() {
        return R.layout.main_third_frag_layout;
    }

    /**
     * True until the first load has been started in lazyLoadData; while it is true, startUIControl
     * does not call showProgress a second time.
     */
    private boolean isBeforeFirstLoad = true;

    @Override
    public void onViewCreated(Bundle savedInstanceState, View rootView) {
        initView(rootView);
    }

    private void initView(View rootView) {
        mTitleRoot = rootView.findViewById(R.id.wiki_title_parent);
        filterTitleText = rootView.findViewById(R.id.country_wiki_tv);
        filterBtn = rootView.findViewById(R.id.wiki_setting_win);
        ImageView tvSetting = rootView.findViewById(R.id.wiki_search_win);
        filterBtn.setVisibility(View.VISIBLE);
        // The choice screen gets "ship" under the filter_type extra.
        filterBtn.setOnClickListener(v -> startActivity(new Intent(getContext(), WikiChooseActivity.class).putExtra("filter_type", "ship")));
        mPullToRefreshView = rootView.findViewById(R.id.wiki_main_swipe_refresh);
        mRecycleView = rootView.findViewById(R.id.wiki_data_show_rcy);
        mTankContrast = rootView.findViewById(R.id.tank_contrast);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        wikiMainRecycleAdapter = new VBattleWikiAdapter(getContext());
        SpaceItemDecoration decoration = new SpaceItemDecoration(2, AppUtils.dp(10), 0);
        mRecycleView.addItemDecoration(decoration);
        mRecycleView.setLayoutManager(manager);
        mRecycleView.setAdapter(wikiMainRecycleAdapter);
        // dragView
        ContrastManager.bindView(mTankContrast, null);
        mTankContrast.setParentView(mRecycleView);

        mPullToRefreshView.setListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always starts again from page 1, and the jump flag is used only for
                // this one refresh.
                pageIndex = 1;
                startUIControl(false, mIsJumpHereFirstRefresh);
                mIsJumpHereFirstRefresh = false;
            }

            @Override
            public void onLoadMore() {
                if (!AppUtils.isNetworkAvailable()) {
                    ToastHelper.showToastRes(R.string.yangxi_netmsg);
                    mPullToRefreshView.finishLoadMore();
                    return;
                }
                // Raised before the request, so after page 1 the next load-more asks for page 2;
                // if it fails the value goes back to 1.
                pageIndex++;
                getSingleTank(pageIndex, new OnResultCallback<List<VBattleWikiInfo>>() {
                    @Override
                    public void onResult(boolean success, List<VBattleWikiInfo> result) {
                        if (!success) {
                            // 出错
                            pageIndex--;
                            // Keeps pageIndex at 1 or more, even if it was somehow 1 or less
                            // before the decrement.
                            if (pageIndex <= 0) {
                                pageIndex = 1;
                            }
                            mPullToRefreshView.finishLoadMore();
                            return;
                        }

                        // An empty page is taken as the end of the list: setNoMoreData is called
                        // instead of finishLoadMore, and the adapter is left unchanged.
                        if (!ListUtils.isEmpty(result)) {
                            // 正常
                            wikiMainRecycleAdapter.appendData(result);
                            mPullToRefreshView.finishLoadMore();
                        } else {
                            // 没数据了
                            mPullToRefreshView.setNoMoreData();
                        }
                    }
                });
            }
        });
    }

    /**
     * Sets the loading margin from the title bar. It reports false without adding any margin when
     * the title view is missing, and true once the margin is added; the result value is always
     * null.
     */
    private void setMargin(OnResultCallback<Boolean> callback) {
        if (mTitleRoot == null) {
            callback.onResult(false, null);
            return;
        }
        // Posted to the title view so that its measured height is read on a later pass of the main
        // loop instead of right away.
        mTitleRoot.post(new Runnable() {
            @Override
            public void run() {
                // Default of 71dp. If immersive mode is on and the title has a height above zero,
                // that height is used instead, for example 200px in place of the dp value.
                int extraTopMargin = AppUtils.dp(71);
                int height = 0;
                try {
                    height = mTitleRoot.getMeasuredHeight();
                } catch (Exception e) {
                }
                // 沉浸式时使用标题栏实际高度
                if (height > 0 && StatusBarUtils.isImmersive()) {
                    extraTopMargin = height;
                }
                addLoadingMargin(extraTopMargin);
                callback.onResult(true, null);
            }
        });
    }


    /**
     * Loads page pageIndex and puts its items in place of the current list. firstPlay sets the
     * page back to 1. Results that arrive after the activity is gone or finishing are dropped, and
     * network or server failures are passed to needDataWithNoNet.
     */
    private void startUIControl(boolean firstPlay, boolean jumpHereFirstRefresh) {
        mPullToRefreshView.resetState();
        if (firstPlay) {
            pageIndex = 1;
            if (!isBeforeFirstLoad) {
                this.showProgress("");
            }
        }
        if (!AppUtils.isNetworkAvailable()) {
            needDataWithNoNet(firstPlay, jumpHereFirstRefresh);
            return;
        }
        getSingleTank(pageIndex, (success, result) -> {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            clearLoadingView();
            mPullToRefreshView.finishRefreshing();
            if (!success) {
                needDataWithNoNet(firstPlay, jumpHereFirstRefresh);
                return;
            }
            // An empty first page shows the empty view and does not clear the items already in the
            // adapter.
            if (ListUtils.isEmpty(result)) {
                // 没有数据
                showEmptyView("", null);
                return;
            }
            // Clear followed by setData replaces the whole list with the new page.
            wikiMainRecycleAdapter.clear();
            wikiMainRecycleAdapter.setData(result);
        });
    }

    /**
     * A plain pull refresh that fails while items are still shown keeps them and only shows a
     * toast. A first load, a refresh after a filter change, or an empty list shows the full
     * no-network view instead, and tapping it retries with the same flags.
     */
    private void needDataWithNoNet(final boolean firstPlay, final boolean jumpHereFirstRefresh) {
        clearLoadingView();
        mPullToRefreshView.finishRefreshing();
        if ((!firstPlay && !jumpHereFirstRefresh) && wikiMainRecycleAdapter != null && wikiMainRecycleAdapter.getData() != null && !ListUtils.isEmpty(wikiMainRecycleAdapter.getData())) {
            ToastHelper.showToastRes(R.string.yangxi_netmsg);
        } else {
            showNoNetView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startUIControl(firstPlay, jumpHereFirstRefresh);
                }
            });
        }
    }

    /*实体方法*/

    //请求多个列表
    private void getSingleTank(final int pageIndex, final OnResultCallback<List<VBattleWikiInfo>> callback) {
        // Sends page_no and every filter entry. The filters are added afterwards with putAll, so a
        // filter key named page_no would take the place of the page number.
        HashMap requestParams = new HashMap<String, String>();
        requestParams.put("page_no", pageIndex + "");
        HashMap<String, String> params = SieveStore.getFilterParams();
        int size = params.size();
        requestParams.putAll(params);
        SdkLogger.logDebug("fw_siever", "url:" + params);
        // Both paths hide the progress before the callback. A non-zero code or a body that does
        // not parse gives false; otherwise the parsed data list is passed on.
        HttpHelper.getAsync(getContext(), ApiUrls.shipListV2Url, requestParams, new ResponseCallback() {

            @Override
            public void onFailure(String errMessage, HttpError errObj) {
                hideProgress();
                callback.onResult(false, null);
            }

            @Override
            public void onSuccess(ApiResponse response) {
                hideProgress();
                if (response.code != 0) {
                    callback.onResult(false, null);
                    return;
                }
                VBattleWikiMainData dataMode = CommentParser.parseMainData(response.body);
                if (dataMode != null) {
                    callback.onResult(true, dataMode.data);
                } else {
                    callback.onResult(false, null);
                }
            }
        });
        // Requests for page 1 or lower, which means the first load and every refresh but not
        // load-more, also fetch the filter options. That second request runs alongside the list
        // request.
        if (pageIndex <= 1) {
            // 获取筛选项
            getSingleChooseConfigTask();
        }
    }

    /**
     * Fetches the filter options with infoId 0 and stores the data in SieveStore only when the
     * code is 0. Failures are ignored, so any options stored earlier stay as they were.
     */
    private void getSingleChooseConfigTask() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("infoId", "0");
        HttpHelper.getAsync(this.getContext(), ApiUrls.shipsInfoV2Url, params, new ResponseCallback() {
            @Override
            public void onFailure(String errMessage, HttpError errObj) {

            }

            @Override
            public void onSuccess(ApiResponse response) {
                if (response.code != 0) {
                    return;
                }
                SieveStore.setTertiaryJson(response.data);
                SdkLogger.logDebug("fw_siever", "result:" + response.data);
            }
        });
    }

    private void updateTankTitle() {
        if (filterTitleText == null) {
            return;
        }
        // The default title is set first, and a non-empty filter title from SieveStore then takes
        // its place.
        filterTitleText.setText("全部战舰");
        String tvTips = SieveStore.getFilterTitleText();
        SdkLogger.logDebug("fw_siever", "tvTips:" + tvTips);
        if (TextUtils.isEmpty(tvTips)) {
            return;
        }
        filterTitleText.setText(tvTips);
    }

    /*事件处理*/
    @Override
    public void lazyLoadData() {
        super.lazyLoadData();
        // The callback runs whether or not the margin could be set, so the first load also starts
        // when the title view is missing.
        setMargin((success, result) -> {
            showProgress("");
            // The first load waits 400 ms and is skipped if the activity has finished. isBeforeFirstLoad is
            // cleared only after that first load starts.
            AppUtils.getMainHandler().postDelayed(() -> {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                updateTankTitle();
                // isBeforeFirstLoad is still true here, so startUIControl does not show a second
                // progress; the one shown above already covers this load.
                startUIControl(true, false);
                isBeforeFirstLoad = false;
            }, 400);
        });

    }

    // 接收区域
    @Override
    public void onBroadcastReceiver(String action, Bundle bundle) {
        super.onBroadcastReceiver(action, bundle);
        if ("ACTION_SHIP_WIKI_DATA_UPDATE".equals(action)) {
            // A filter update changes the title and reloads the list from page 1.
            operateSiever();
        } else if ("ACTION_SHIP_DATA_CHANGED".equals(action)) {
            // Redraws the items already loaded without fetching them again.
            wikiMainRecycleAdapter.notifyDataSetChanged();

        } else if ("ACTION_MAIN_TAB_SELECTED".equals(action)) {
            int selectedIndex = bundle.getInt("index");
            int key = bundle.getInt("selected");
            // Acts only when both ints in the bundle equal 2. It does nothing when the list is
            // empty or a refresh or load-more is already running, and otherwise scrolls to the top
            // and starts a refresh 100 ms later.
            if (selectedIndex == 2 && selectedIndex == key) {
                if (wikiMainRecycleAdapter == null || wikiMainRecycleAdapter.getItemCount() <= 0) {
                    return;
                }

                if (mPullToRefreshView.getState() == RefreshState.Refreshing || mPullToRefreshView.getState() == RefreshState.Loading) {
                    return;
                }
                AppUtils.stopScroll(mRecycleView);
                mRecycleView.scrollToPosition(0);
                AppUtils.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullToRefreshView.startRefresh();
                    }
                }, 100);
            }
        }
    }

    /**
     * The title is updated even when the reload is skipped because a refresh or load-more is
     * already running.
     */
    private void operateSiever() {
        updateTankTitle();
        if (wikiMainRecycleAdapter == null || mPullToRefreshView.getState() == RefreshState.Refreshing || mPullToRefreshView.getState() == RefreshState.Loading) {
            return;
        }
        AppUtils.stopScroll(mRecycleView);
        // Scrolls to the top only when there are items; the refresh is then posted with a 100 ms
        // delay.
        if (wikiMainRecycleAdapter.getItemCount() > 0) {
            mRecycleView.scrollToPosition(0);
        }
        if (mPullToRefreshView != null) {
            AppUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Set on the main thread just before startRefresh, so that onRefresh reads
                    // true, passes it on, and clears it.
                    mIsJumpHereFirstRefresh = true;
                    mPullToRefreshView.startRefresh();
                }
            }, 100);
        } else {
            mIsJumpHereFirstRefresh = true;
            startUIControl(false, true);
            mIsJumpHereFirstRefresh = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the binding made in initView and clears the manager's state.
        ContrastManager.unbindView(mTankContrast);
        ContrastManager.clear();
    }

}
