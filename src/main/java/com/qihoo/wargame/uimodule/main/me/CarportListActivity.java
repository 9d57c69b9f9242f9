/*
 * Shows a paged three-column grid of vehicle battle stats, either for the signed-in user or for
 * another player whose qid and accountId arrive as intent extras. onCreate reads the extras and
 * builds the views, and the first page loads only after the header has been measured. loadBattles
 * drives paging: it resets page to 1 on refresh, calls requestBattleList, then replaces or appends
 * adapter rows and disables load-more once hasNext is false. Filter parameters are copied from
 * SieveStore into extraParams by refreshTipsText, and a filter-update broadcast runs
 * reloadAfterUpdate, which scrolls to the top and forces a refresh. Failed loads go through
 * showLoadFailure, which chooses between a retry view and a toast.
 */
package com.qihoo.wargame.uimodule.main.me;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import app.ui.callback.OnResultCallback;

import certification.LoginManager;

import com.qihoo.wargame.bean.VBattleAchievementData;
import com.qihoo.wargame.bean.VBattleInfo;
import com.qihoo.wargame.bean.VBattleInfoParent;
import com.qihoo.wargame.bean.VBattleUserInfo;
import com.qihoo.wargame.uimodule.main.wiki.WikiChooseActivity;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wg.wotbox.an.R;

import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;

import app.image.BattleInfoAdapter;

import java.util.HashMap;
import java.util.List;

import app.listener.DebouncedClickListener;

import parser.CommentParser;

import app.sieve.SieveStore;

import com.scwang.smart.refresh.layout.constant.RefreshState;

import app.ui.ToastHelper;

import upload.ApiUrls;
import upload.HttpHelper;

import app.util2.AppUtils;
import app.util2.ListUtils;
import app.util2.SdkLogger;

/**
 * 带筛选配置的车库列表
 */
public class CarportListActivity extends BaseActivity {

    /**
     * Next page number to request; it starts at 1, is incremented only after a successful
     * response, and is reset to 1 on refresh.
     */
    public int page = 1;
    /**
     * Copied from the server's next flag by requestBattleList before its callback runs; every
     * failure path sets it to false, which disables load-more.
     */
    public boolean hasNext = false;
    public RecyclerView recyclerView;
    public BattleInfoAdapter adapter;
    public PullToRefreshView refreshLayout;

    public RelativeLayout headLayout;
    public TextView titleText;
    public int backgroundColor = Color.parseColor("#F4F4F4");

    public String qid = "";
    public String accountId = "";

    public boolean selfCarport = true;//是否是自己车库  true自己车库   false他人车库

    public TextView countryWikiText;
    public ImageView settingButton;
    /**
     * Set to true only just before a refresh started by reloadAfterUpdate, so onRefresh passes it
     * as isReset; a refresh the user pulls leaves it false.
     */
    public boolean refreshing = false;
    //筛选数据
    public HashMap<String, String> extraParams;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.cardport_list_layout);
        setPlaceViewBg(backgroundColor);
        getTitleHelper().hide();

        // An absent extra leaves the field null, which TextUtils.isEmpty treats as empty, so
        // isSelfView still treats the page as the user's own.
        try {
            qid = getIntent().getStringExtra("qid");
            accountId = getIntent().getStringExtra("accountId");
        } catch (Exception e) {
        }

        initView();

    }


    public final void initView() {
        headLayout = findViewById(R.id.new_carp_headtitle);
        titleText = headLayout.findViewById(R.id.card_port_title_text);
        // Provisional title; requestBattleList replaces it with the title plus the total count
        // once data arrives.
        if (isSelfView()) {
            titleText.setText("我的车库");
        } else {
            titleText.setText("Ta的车库");
        }

        View backBtn = headLayout.findViewById(R.id.card_port_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.swipe_refresh2);

        countryWikiText = findViewById(R.id.card_port_country_wiki_tv);
        settingButton = findViewById(R.id.card_port_setting_win);
        // The filter entry is shown only when filter config JSON is already stored; otherwise
        // loadInfoTips makes it visible after fetching the config.
        if (TextUtils.isEmpty(SieveStore.getSecondaryJson())) {
            settingButton.setVisibility(View.INVISIBLE);
        } else {
            settingButton.setVisibility(View.VISIBLE);
        }


        settingButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {

                // The config is checked again at click time, and the button is hidden instead of
                // opening an empty filter screen.
                if (TextUtils.isEmpty(SieveStore.getSecondaryJson())) {
                    settingButton.setVisibility(View.INVISIBLE);
                } else {
                    Intent intent = new Intent(getContext(), WikiChooseActivity.class);
                    intent.putExtra("filter_type", "mycarport");
                    startActivity(intent);
                }
            }
        });

        adapter = new BattleInfoAdapter(getContext(), isSelfView());
        // Three items per row; the page size of 42 requested in requestBattleList fills exactly 14
        // rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);


        refreshLayout.setListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // isReset is true only for the autoRefresh triggered by reloadAfterUpdate; the
                // flag is cleared right after the call so a later manual pull is a plain refresh.
                loadBattles(true, refreshing);
                refreshing = false;
            }

            @Override
            public void onLoadMore() {
                loadBattles(false, false);
            }
        });


        // The first request waits for the header measurement so the loading indicator's margin is
        // set before showProgress displays it; the result flag is ignored, so loading starts
        // either way.
        measureHeaderHeight(new OnResultCallback() {
            @Override
            public void onResult(boolean result, Object response) {
                showProgress("");
                loadBattles(true, false);
            }
        });

    }

    /**
     * The measurement is posted to the header so it runs after layout; a height of zero, a
     * negative height or an exception falls back to 71dp. A missing header calls back at once with
     * false.
     */
    public final void measureHeaderHeight(final OnResultCallback callback) {
        if (headLayout == null) {
            callback.onResult(false, null);
            return;
        }
        headLayout.post(new Runnable() {
            @Override
            public void run() {
                final int defHeight = AppUtils.dp2px(71.0F);
                int headHeight = 0;
                try {
                    headHeight = headLayout.getMeasuredHeight();
                } catch (Exception e) {
                }
                if (headHeight <= 0) {
                    headHeight = defHeight;
                }
                addLoadingMargin(headHeight);
                callback.onResult(true, null);
            }
        });
    }

    /**
     * isRefresh decides whether rows are replaced or appended; isReset only resets the page and
     * makes a failure clear the list. With no network the request is skipped and the failure path
     * runs directly.
     */
    public final void loadBattles(final boolean isRefresh, final boolean isReset) {
        if (!AppUtils.isNetworkConnected()) {
            showLoadFailure(isRefresh, isReset);
            return;
        }

        if (isRefresh || isReset) {
            refreshLayout.resetLoadMore();
            page = 1;
        }


        requestBattleList(new OnResultCallback<List<VBattleInfo>>() {
            @Override
            public void onResult(boolean result, List<VBattleInfo> response) {
                hideNoNetView();
                if (result) {
                    // The counter advances only on success, so a failed load-more retries the same
                    // page.
                    page++;
                    if (isRefresh) {
                        //隐藏刷新视图
                        refreshLayout.finishRefresh();
                        if (ListUtils.isEmpty(response)) {
                            //空视图
                            showEmptyView("", null);
                            // This return skips the hasNext check below, so load-more is not
                            // disabled after an empty refresh.
                            return;
                        } else {
                            if (adapter != null) {
                                adapter.clear();
                                adapter.setData(response);
                            }
                        }

                    } else {
                        //隐藏加载视图
                        refreshLayout.finishLoadMore();
                        if (adapter != null) {
                            adapter.addData(response);
                        }

                    }
                    if (!hasNext) {
                        //禁用加载功能
                        refreshLayout.disableLoadMore();
                    }
                } else {
                    // This branch also runs when the server returns no vBattles block, after
                    // requestBattleList has already shown the empty view.
                    showLoadFailure(isRefresh, isReset);
                }
            }
        });
    }

    /**
     * Fetches the filter config with a fixed infoId, stores the raw response and shows the filter
     * entry; a non-zero code or a failure leaves the stored config and the button unchanged.
     */
    public final void loadInfoTips() {
        HashMap<String, String> params = new HashMap<>();
        params.put("infoId", "1");

        HttpHelper.getAsync(getContext(), ApiUrls.appVehiclesInfoUrl, params, new ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (apiResponse.code != 0) {
                    return;
                }
                SieveStore.setSecondaryJson(apiResponse.rawData);
                settingButton.setVisibility(View.VISIBLE);
                SdkLogger.logDebug("fw_siever", "result:" + apiResponse.rawData);
            }

            @Override
            public void onFailure(String errorMsg, HttpError httpError) {
            }
        });

    }

    /**
     * Resets the label to the default text, swaps in the stored title if one exists, and captures
     * the current filter params, which the next requestBattleList merges into its query.
     */
    public final void refreshTipsText() {

        if (countryWikiText == null) {
            return;
        }
        countryWikiText.setText("全部坦克");
        String tvTips = SieveStore.getTitleText();
        SdkLogger.logDebug("fw_siever", "tvTips:" + tvTips);
        if (!TextUtils.isEmpty(tvTips)) {
            countryWikiText.setText(tvTips);
        }
        extraParams = SieveStore.getTitleParams();

    }


    /**
     * Stops whichever indicator is running. A reset clears the list and shows the no-network view
     * with a retry. Otherwise, existing rows are kept and only a toast appears; with an empty
     * list, a refresh shows the retry view and a load-more shows a toast. For example, a load-more
     * failing with 42 rows on screen keeps all 42 rows and shows the toast.
     */
    public final void showLoadFailure(final boolean isRefresh, final boolean isReset) {
        if (isRefresh) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }

        if (isReset) {
            if (adapter != null)
                adapter.clear();
            showNoNetView(new DebouncedClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    // The retry repeats the call with the same flags, so a reset retry still
                    // starts from page 1.
                    loadBattles(isRefresh, isReset);
                }
            });
        } else {
            if (adapter != null && adapter.getData() != null && !ListUtils.isEmpty(adapter.getData())) {
                ToastHelper.showToastRes(R.string.yangxi_netmsg);
            } else {
                if (isRefresh) {
                    if (adapter != null)
                        adapter.clear();
                    showNoNetView(new DebouncedClickListener() {
                        @Override
                        public void onThrottledClick(View v) {
                            loadBattles(isRefresh, isReset);
                        }
                    });
                } else {
                    ToastHelper.showToastRes(R.string.yangxi_netmsg);
                }
            }
        }
    }

    /**
     * Another player's garage needs both qid and accountId; if either is empty, the callback
     * reports failure without sending a request. The user's own garage uses the qid of the
     * logged-in account.
     */
    public final void requestBattleList(final OnResultCallback<List<VBattleInfo>> callback) {
        if (!isSelfView()) {
            if (TextUtils.isEmpty(qid) || TextUtils.isEmpty(accountId)) {
                callback.onResult(false, null);
                return;
            }
        }

        HashMap<String, String> params = new HashMap<>();
        if (isSelfView()) {
            params.put("qid", LoginManager.getInstance().getQid());
        } else {
            params.put("qid", qid);
            params.put("accountId", accountId);
        }
        params.put("pn", "" + page);
        params.put("psize", "42");
        //筛选信息
        if (extraParams != null && !extraParams.isEmpty()) {
            // Filter params are merged last, so a filter key with the same name as a base param
            // overrides it.
            params.putAll(extraParams);
        }

        SdkLogger.logDebug("fw_siever", "url:" + extraParams);


        HttpHelper.getAsync(getContext(), ApiUrls.singleVehicleStatUrl, params, new ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                hideProgress();
                // A non-zero code is reported as a failure, which routes the caller into
                // showLoadFailure.
                if (apiResponse.code != 0) {
                    hasNext = false;
                    callback.onResult(false, null);
                } else {
                    VBattleAchievementData data = CommentParser.parseBattleAchievement(apiResponse.data);
                    // A false user_tag switches the page to another-user mode for the rest of its
                    // life, including the title set just below, when a qid was passed in.
                    if (data != null && data.userInfo != null && !data.userInfo.user_tag
                            && !TextUtils.isEmpty(qid)) {
                        selfCarport = false;
                    }
                    if (data != null && data.vBattles != null) {
                        // When the response has a total, it is appended to the title after a
                        // space; the mode check runs after the user_tag check above, so a mode
                        // switch is reflected here.
                        String total = data.vBattles.total;
                        if (!TextUtils.isEmpty(total)) {
                            if (isSelfView()) {
                                titleText.setText("我的车库 " + total);
                            } else {
                                titleText.setText("Ta的车库 " + total);
                            }
                        }

                        hasNext = data.vBattles.next;
                        callback.onResult(true, data.vBattles.list);
                    } else {
                        // With no vBattles block, the title shows a count of 0 and the empty view
                        // appears, but the callback still reports failure.
                        if (isSelfView()) {
                            titleText.setText("我的车库 " + 0);
                        } else {
                            titleText.setText("Ta的车库 " + 0);
                        }

                        //空视图
                        showEmptyView("", null);
                        hasNext = false;
                        callback.onResult(false, null);
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg, HttpError httpError) {
                hideProgress();
                hasNext = false;
                callback.onResult(false, null);
            }
        });

        // Runs right after the request is sent, not after it answers, so the filter config is
        // fetched again alongside every first-page load.
        if (page <= 1) {
            //获取刷新信息
            loadInfoTips();
        }
    }


    @Override
    public void onBroadcastReceiver(String action, Bundle bundle) {
        super.onBroadcastReceiver(action, bundle);
        if ("ACTION_MY_CARP_CHOOESE_DATA_UPDATE".equals(action)) {
            reloadAfterUpdate();
        } else if ("ACTION_LOGINOUT".equals(action)) {
            if (isSelfView()) {
                ToastHelper.showToastRes(R.string.login_tips_text);
                finish();
            }
        }
    }

    /**
     * True only while selfCarport is still true and no qid was passed in; once a response sets
     * selfCarport to false, it stays false.
     */
    public boolean isSelfView() {
        if(!selfCarport){
            return false;
        }
        if(TextUtils.isEmpty(qid)) {
            return true;
        }
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after the base finish on every close, including the close triggered by a logout
        // broadcast.
        SieveStore.reloadTitleList();
        SdkLogger.logDebug("fw_123", "finish === ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SdkLogger.logDebug("fw_123", "onDestroy === ");
    }

    /**
     * The filter label and extraParams are always updated, but the reload is skipped while a
     * refresh or load-more is running; the new params are then used by the next request.
     */
    public final void reloadAfterUpdate() {
        refreshTipsText();
        if (adapter == null
                || refreshLayout.getState() == RefreshState.Refreshing
                || refreshLayout.getState() == RefreshState.Loading) {
            return;
        }
        AppUtils.stopScroll(recyclerView);

        if (adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(0);
        }
        if (refreshLayout != null) {
            // The 100 ms delay lets the stopped scroll and the jump to the top settle before
            // autoRefresh, which reaches onRefresh with refreshing set, so the load runs as a
            // reset.
            AppUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshing = true;
                    refreshLayout.autoRefresh();
                }
            }, 100);
        } else {
            refreshing = true;
            loadBattles(true, true);
            refreshing = false;
        }
    }

}
