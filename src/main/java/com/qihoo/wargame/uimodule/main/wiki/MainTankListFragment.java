/*
 * Shows a paged two-column grid of tank wiki entries fetched from the WIKI_TANK_LIST endpoint.
 * Pull-to-refresh restarts at page 1 and load-more advances pageIndex. initView wires the views,
 * then waits for the title bar to be measured (setMargin) and, 400 ms later, runs the first load
 * through startUIControl, after which isBeforeFirstLoad is cleared. Filter state lives in
 * SieveStore: updateTankTitle copies its title text and query parameters into filterChooseParams,
 * which getSingleTank merges into each request. Broadcasts and a LiveDataBus observer trigger
 * re-filtering, list redraws or a scroll-to-top refresh, and a successful non-empty reload also
 * fetches a banner config for the adapter.
 */
package com.qihoo.wargame.uimodule.main.wiki;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.bean.VBattleWikiInfo;
import com.qihoo.wargame.bean.VBattleWikiMainData;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigContentModel;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigDataModel;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigTankWikiAdv;
import com.qihoo.wargame.uimodule.main.wiki.detail.TankContrastManager;
import com.qihoo.wargame.view.DragRelativeLayout;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wg.wotbox.an.R;

import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import app.sieve.SieveStore;
import app.ui.ToastHelper;
import app.ui.callback.OnResultCallback;
import app.util2.AppUtils;
import app.util2.ListUtils;
import app.util2.SdkLogger;
import app.wiki.ItemOffsetDecoration;
import app.wiki.WikiInfoAdapter;
import upload.ApiUrls;
import upload.HttpHelper;

import app.util2.AppConfig;
import parser.CommentParser;
import app.util2.StatusBarUtils;
import bus.LiveDataBus;

import java.util.HashMap;
import java.util.List;

public class MainTankListFragment extends BaseFragment {
    private RecyclerView mRecycleView;
    private PullToRefreshView mPullToRefreshView;
    private DragRelativeLayout mTankContrast;
    private ImageView filterBtn;
    private ImageView searchBtn;
    private TextView filterTitleText;

    private RelativeLayout mTitleRoot;
    private WikiInfoAdapter wikiMainRecycleAdapter;

    @Override
    public int getContentLayout() {
        return R.layout.main_third_frag_layout;
    }

    /**
     * Stays true until the delayed first load in initView has run; while it is true,
     * startUIControl skips its own progress dialog because initView already showed one, and
     * toJumpSieverDataUI drops filter queries.
     */
    private boolean isBeforeFirstLoad = true;
    /**
     * Set just before a filter-triggered autoRefresh, so onRefresh passes it on as
     * isJumpFirstRefresh and then clears it; a true value makes a failed load show the full
     * no-network view instead of a toast.
     */
    private boolean mIsJumpHereFirstRefresh = false;
    /**
     * Number of the last page requested, starting at 1; load-more increments it before requesting
     * and rolls it back on failure.
     */
    private int pageIndex = 1;



    private void initView(View parent) {
        mTitleRoot = parent.findViewById(R.id.wiki_title_parent);
        filterTitleText = parent.findViewById(R.id.country_wiki_tv);
        filterBtn = parent.findViewById(R.id.wiki_setting_win);
        searchBtn = parent.findViewById(R.id.wiki_search_win);
        filterBtn.setVisibility(View.VISIBLE);
        filterBtn.setOnClickListener(v -> startActivity(new Intent(getContext(), WikiChooseActivity.class).putExtra("filter_type", "tank")));

        mPullToRefreshView = parent.findViewById(R.id.wiki_main_swipe_refresh);
        mRecycleView = parent.findViewById(R.id.wiki_data_show_rcy);
        mTankContrast = parent.findViewById(R.id.tank_contrast);
        // Two columns per row; the ItemOffsetDecoration is given the same span count of 2 plus 10
        // dp spacing.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        wikiMainRecycleAdapter = new WikiInfoAdapter(getContext());
        ItemOffsetDecoration decoration = new ItemOffsetDecoration(2, AppUtils.dip2px(10), 0);
        mRecycleView.addItemDecoration(decoration);
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setAdapter(wikiMainRecycleAdapter);

        TankContrastManager.addContrastView(mTankContrast, null);
        mTankContrast.setParentView(mRecycleView);
        mPullToRefreshView.setListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onLoadMore() {

                // Without network the load-more ends at once and pageIndex is left as is, so the
                // next attempt asks for the same page.
                if (!AppUtils.isNetworkAvailable()) {
                    ToastHelper.showToastRes(R.string.yangxi_netmsg);
                    mPullToRefreshView.finishLoadMore();
                    return;
                } else {
                    // Incremented before the request: with pages 1 and 2 shown, this asks for page
                    // 3.
                    pageIndex++;
                    getSingleTank(pageIndex, new OnResultCallback<List<VBattleWikiInfo>>() {
                        @Override
                        public void onResult(boolean success, List<VBattleWikiInfo> ret) {
                            // On failure the page is rolled back, e.g. a failed page 3 returns
                            // pageIndex to 2 so the next load-more retries page 3; the clamp keeps
                            // it at least 1.
                            if (!success) {
                                pageIndex--;
                                if (pageIndex <= 0) {
                                    pageIndex = 1;
                                }

                                mPullToRefreshView.finishLoadMore();
                                return;

                            } else {
                                // A successful but empty page ends paging with the no-more-data
                                // footer instead of a normal finish.
                                if (success && !ListUtils.isEmpty(ret)) {
                                    wikiMainRecycleAdapter.addMoreData(ret);
                                    mPullToRefreshView.finishLoadMore();
                                } else {
                                    mPullToRefreshView.finishLoadMoreWithNoMoreData();
                                }
                            }

                        }
                    });

                }

            }

            @Override
            public void onRefresh() {
                // startUIControl with isOperateTog false neither resets pageIndex nor shows
                // progress, so the reset to page 1 happens here; the jump flag is read once and
                // cleared so only the first refresh after a filter change uses it.
                pageIndex = 1;
                startUIControl(false, mIsJumpHereFirstRefresh);
                mIsJumpHereFirstRefresh = false;

            }
        });

        // The first load waits until the title bar has been handled and the loading margin set,
        // then 400 ms more; the callback ignores the success flag, so the load runs even without a
        // title view, and the activity check skips it if the screen is finishing.
        setMargin(new OnResultCallback() {
            @Override
            public void onResult(boolean success, Object data) {
                showProgress("");
                AppUtils.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            updateTankTitle();
                            // isBeforeFirstLoad is cleared only after this call, so startUIControl
                            // does not open a second progress dialog.
                            startUIControl(true, false);
                            isBeforeFirstLoad = false;
                        }

                    }
                }, 400);
            }
        });

    }


    /**
     * Query parameters of the current filter, copied from SieveStore by updateTankTitle; null or
     * empty means unfiltered.
     */
    private HashMap<String, String> filterChooseParams;

    /**
     * Requests one page with page_no plus the filter parameters. It reports true with the parsed
     * list only when the response code is 0 and parsing yields data; every other outcome reports
     * false with null. The progress dialog is hidden on both the failure and success paths.
     */
    private void getSingleTank(int pageIndex, final OnResultCallback<List<VBattleWikiInfo>> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page_no", "" + pageIndex);
        if (filterChooseParams != null && !filterChooseParams.isEmpty()) {
            // Filter entries are added after page_no, so a filter key named page_no would replace
            // the page number.
            params.putAll(filterChooseParams);
        }
        SdkLogger.logDebug("fw_siever", "url:" + filterChooseParams);
        HttpHelper.getAsync(getContext(), ApiUrls.WIKI_TANK_LIST, params, new ResponseCallback() {
            @Override
            public void onFailure(String error, HttpError httpError) {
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
                VBattleWikiMainData mainData = CommentParser.parseWikiMainData(response.content);
                if (mainData != null) {
                    callback.onResult(true, mainData.data);
                } else {
                    callback.onResult(false, null);
                }
            }
        });
        // Fetching page 1 also refreshes the filter config in SieveStore, started alongside the
        // list request rather than after it; later pages skip it.
        if (pageIndex <= 1) {
            getSingleChooseConfigTask();
        }

    }

    /**
     * Requests the sieve config with infoId 0 and, when the code is 0, stores the raw content as
     * SieveStore's primary JSON; failures leave the stored value untouched.
     */
    private void getSingleChooseConfigTask() {
        HashMap<String, String> params = new HashMap<>();
        params.put("infoId", "0");
        HttpHelper.getAsync(getContext(), ApiUrls.SIEVE_CONFIG, params, new ResponseCallback() {
            @Override
            public void onFailure(String error, HttpError httpError) {

            }

            @Override
            public void onSuccess(ApiResponse response) {
                if (response.code != 0) {
                    return;
                }
                SieveStore.setPrimaryJson(response.content);
                SdkLogger.logDebug("fw_siever", "result:" + response.content);

            }


        });

    }

    /**
     * Ends loading and refresh, then chooses between a full-screen no-network view with retry and
     * a toast. The full view is used for an explicit reload, a filter jump, or when the adapter
     * has no items; otherwise the current items stay visible and only a toast appears. Retry
     * re-runs startUIControl with the same two flags.
     */
    private void needDataWithNoNet(final boolean scrollToTop, final boolean isJumpFirstRefresh) {
        clearLoadingView();
        mPullToRefreshView.finishRefresh();
        if (scrollToTop || isJumpFirstRefresh || (wikiMainRecycleAdapter == null || wikiMainRecycleAdapter.getData() == null || ListUtils.isEmpty(wikiMainRecycleAdapter.getData()))) {
            showNoNetView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startUIControl(scrollToTop, isJumpFirstRefresh);
                }
            });

        } else {
            ToastHelper.showToastRes(R.string.yangxi_netmsg);
        }
    }


    /**
     * Fetches the system config and reports its tank_wiki_adv section. Success needs code 0,
     * non-empty content, a parse result whose errno is "0" and a non-null data block; adv itself
     * may still be null, which applyAdv treats as no banner.
     */
    public void getAppConfig(final OnResultCallback<SysConfigTankWikiAdv> callback) {
        HashMap<String, String> params = new HashMap<>();
        HttpHelper.getAsync(getContext(), ApiUrls.SYS_CONFIG, params, new ResponseCallback() {
            @Override
            public void onFailure(String error, HttpError httpError) {
                callback.onResult(false, null);

            }

            @Override
            public void onSuccess(ApiResponse response) {
                if (response.code != 0) {

                    callback.onResult(false, null);
                    return;
                }
                if (!TextUtils.isEmpty(response.content) && response.code == 0) {
                    SysConfigContentModel ret = CommentParser.parseSysConfig(response.content);
                    if (ret != null && "0".equalsIgnoreCase(ret.errno)) {
                        SysConfigDataModel data = ret.data;
                        if (data != null) {
                            SysConfigTankWikiAdv adv = data.tank_wiki_adv;
                            callback.onResult(true, adv);
                            return;
                        }

                    }
                    callback.onResult(false, null);
                } else {
                    callback.onResult(false, null);
                }

            }
        });


    }

    /**
     * Applies a changed filter: it refreshes the title and filterChooseParams first so the next
     * request uses them, then scrolls to the top and starts a refresh marked as a filter jump. If
     * a refresh or load-more is already running, only the title and params change.
     */
    private void operateSiever() {
        updateTankTitle();
        if (wikiMainRecycleAdapter == null) {
            return;
        }
        if (mPullToRefreshView.getState() == RefreshState.Refreshing || mPullToRefreshView.getState() == RefreshState.Loading) {

        } else {
            AppUtils.stopScroll(mRecycleView);
            if (wikiMainRecycleAdapter.getItemCount() > 0) {
                mRecycleView.scrollToPosition(0);
            }

            if (mPullToRefreshView != null) {
                // the refresh listener reads and resets this flag
                AppUtils.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is set inside the runnable, directly before autoRefresh, so it
                        // is still true when onRefresh reads it.
                        mIsJumpHereFirstRefresh = true;
                        mPullToRefreshView.autoRefresh();
                    }
                }, 100);

            } else {
                // Without the refresh view the load is started directly with isJumpFirstRefresh
                // true, and the flag is cleared right after.
                mIsJumpHereFirstRefresh = true;
                startUIControl(false, true);

                mIsJumpHereFirstRefresh = false;
            }


        }

    }

    /**
     * Shows the default title, replaces it with SieveStore's chosen-filter title when that is
     * non-empty, and copies the current filter parameters into filterChooseParams; without a title
     * view it returns before reading the params.
     */
    private void updateTankTitle() {
        if (filterTitleText == null) {
            return;
        }
        filterTitleText.setText("\u5168\u90e8\u5766\u514b");
        String tvTips = SieveStore.getChooseTitleText();
        SdkLogger.logDebug("fw_siever", "tvTips:" + tvTips);
        if (!TextUtils.isEmpty(tvTips)) {
            filterTitleText.setText(tvTips);
        }
        filterChooseParams = SieveStore.getWikiUrlChooseParams();
    }


    @Override
    public void onBroadcastReceiver(String action, Bundle bundle) {
        super.onBroadcastReceiver(action, bundle);

        if ("ACTION_WIKI_DATA_UPDATE".equals(action)) {
            operateSiever();

        } else if ("ACTION_TANK_DATA_CHANGED".equals(action)) {
            wikiMainRecycleAdapter.notifyDataSetChanged();
        } else if ("ACTION_MAIN_TAB_SELECTED".equals(action)) {
            int index = bundle.getInt("index");
            int selected = bundle.getInt("selected");
            // Acts only when both index and selected are 2; with an empty list, or while a refresh
            // or load is running, nothing happens.
            if (index == 2 && index == selected) {
                if (wikiMainRecycleAdapter == null || wikiMainRecycleAdapter.getItemCount() <= 0) {
                    return;
                }
                if (mPullToRefreshView.getState() == RefreshState.Refreshing || mPullToRefreshView.getState() == RefreshState.Loading) {

                } else {
                    AppUtils.stopScroll(mRecycleView);
                    mRecycleView.scrollToPosition(0);

                    // Same scroll-to-top and delayed autoRefresh as operateSiever but without the
                    // jump flag, so a failure while items are shown gives only a toast.
                    AppUtils.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPullToRefreshView.autoRefresh();
                        }
                    }, 100);


                }

            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the contrast view and then clears all state held by TankContrastManager.
        TankContrastManager.removeContrastView(mTankContrast);
        TankContrastManager.clearAll();

    }

    @Override
    public void onViewCreated(Bundle savedInstanceState, View parent) {
        initView(parent);
        // The observer is bound to the view lifecycle, so it stops receiving once the fragment's
        // view is destroyed; each posted string goes to toJumpSieverDataUI.
        LiveDataBus.INSTANCE.with("ACTION_MAIN_OPEN_CURTAB").observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                toJumpSieverDataUI(s);
            }
        });

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Passes a filter query to SieveStore only once the first load has started; before that the
     * query is dropped, with a toast in debug builds only.
     */
    public void toJumpSieverDataUI(String s) {
        if (!isBeforeFirstLoad) {
            SieveStore.applyFilterQuery(s);

        } else {
            if (AppConfig.isDebug) {
                ToastHelper.showToastSafely("\u6d4b\u8bd5\u73af\u5883:\u63d0\u793a\u767e\u79d1\u9875\u9762\u8fd8\u6ca1\u7ed8\u5236\u5b8c\u6210\uff0c\u8df3\u8f6c\u8fc7\u53bb\u4e5f\u4e0d\u80fd\u8fdb\u884c\u9875\u9762\u7b5b\u9009");
            }

        }

    }

    /**
     * Loads the page in pageIndex and replaces the adapter contents. isOperateTog true resets to
     * page 1 and shows progress unless the first load is still pending; isJumpFirstRefresh only
     * changes how a failure is shown. Without network or on a failed request it falls to
     * needDataWithNoNet, and an empty result shows the empty view while the adapter keeps its old
     * items.
     */
    private void startUIControl(final boolean isOperateTog, final boolean isJumpFirstRefresh) {
        mPullToRefreshView.resetLoadState();
        if (isOperateTog) {
            pageIndex = 1;
            if (!this.isBeforeFirstLoad) {
                showProgress("");
            }


        }
        if (!AppUtils.isNetworkAvailable()) {
            needDataWithNoNet(isOperateTog, isJumpFirstRefresh);
        } else {

            getSingleTank(pageIndex, new OnResultCallback<List<VBattleWikiInfo>>() {
                @Override
                public void onResult(boolean success, List<VBattleWikiInfo> ret) {
                    // The response can arrive after the screen starts finishing; the view work
                    // below is skipped then.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    clearLoadingView();
                    mPullToRefreshView.finishRefresh();
                    if (!success) {
                        needDataWithNoNet(isOperateTog, isJumpFirstRefresh);
                        return;
                    }
                    if (ListUtils.isEmpty(ret)) {
                        showEmptyView("", null);
                    } else {
                        wikiMainRecycleAdapter.clear();
                        // placeholder item at the head of the list
                        ret.add(0, new VBattleWikiInfo());

                        // The adapter receives n+1 items for n tanks, e.g. a page of 20 entries
                        // becomes 21.
                        wikiMainRecycleAdapter.setNewData(ret);
                        // The banner config is fetched after each successful non-empty reload;
                        // load-more pages do not fetch it.
                        getAppConfig((loaded, adv) -> applyAdv(loaded, adv));
                    }

                }

                    // A failed config request leaves the current banner in place; a successful one
                    // sets the banner only when both jump_data and jump_type are non-empty and
                    // clears it otherwise.
                    private void applyAdv(boolean success, SysConfigTankWikiAdv ret) {
                        if (success) {
                            if (ret == null || TextUtils.isEmpty(ret.jump_data) ||TextUtils.isEmpty(ret.jump_type)){
                                wikiMainRecycleAdapter.clearBanner();
                            }else{
                                wikiMainRecycleAdapter.setBanner(ret);
                            }
                        }

                    }
                });

        }

    }

    /**
     * Reads the title bar height in a runnable posted to mTitleRoot, when it may already be
     * measured. The loading margin defaults to 71 dp and becomes the bar height only when that
     * height is positive and the status bar is translucent, e.g. a 240 px bar gives 240; a height
     * of 0 keeps the default. Without a title view it reports false and measures nothing.
     */
    private void setMargin(OnResultCallback callback) {
        if (mTitleRoot == null) {
            callback.onResult(false, null);
            return;
        }

        mTitleRoot.post(new Runnable() {
            @Override
            public void run() {
                int topMargin = AppUtils.dip2px(71);
                try {
                    int height = mTitleRoot.getMeasuredHeight();
                    if (height > 0) {
                        if (StatusBarUtils.isStatusBarTranslucent()) {
                            topMargin = height;
                        }
                    }
                } catch (Exception e) {
                    // ignore
                }
                addLoadingMargin(topMargin);
                callback.onResult(true, null);
            }
        });
    }
}
