/*
 * Shows the logged-in user's medals in a four-column grid with pull-to-refresh and load-more
 * paging. requestLoad sends offline requests to requestNoNetLoad and otherwise calls
 * fetchAchievements, which asks for one page of 40, updates the title with the user's total, sets
 * hasMore and hands the list back through a callback. pageNum and hasMore are shared between these
 * steps: a refresh resets pageNum to 1, each successful page advances it, and hasMore decides
 * whether the refresh view is told no more data exists. A logout broadcast shows a login hint and
 * closes the screen.
 */
package com.qihoo.wargame.uimodule.main.me;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wargame.bean.AchievementInfo;
import com.qihoo.wargame.bean.AchievementInfoParent;
import com.qihoo.wargame.bean.VBattleAchievementData;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wg.wotbox.an.R;

import java.util.HashMap;
import java.util.List;

import certification.LoginManager;
import app.util2.AppUtils;
import app.util2.ListUtils;
import app.util2.SdkLogger;
import app.image.MedalListAdapter;
import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;
import app.listener.DebouncedClickListener;
import app.ui.ToastHelper;
import app.ui.callback.OnResultCallback;
import upload.ApiUrls;
import upload.HttpHelper;
import parser.CommentParser;
import base.BaseActivity;

/**
 * 勋章列表
 */

public class MedalListActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public PullToRefreshView refreshView;
    public MedalListAdapter adapter;
    /**
     * One-based page index sent as pn; advanced only after a successful load, so a failed
     * load-more retries the same page next time.
     */
    public int pageNum = 1;
    /**
     * Written by fetchAchievements from the response's next flag before it calls back, and set to
     * false on any error or empty list.
     */
    public boolean hasMore = false;

    @Override
    public void onBroadcastReceiver(String action, Bundle bundle) {
        super.onBroadcastReceiver(action, bundle);
        if ("ACTION_LOGINOUT".equals(action)) {
            ToastHelper.showToastRes(R.string.login_tips_text);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.medal_list_layout);
        setPlaceViewBg(Color.TRANSPARENT);
        recyclerView = findViewById(R.id.recycler_view);
        refreshView = findViewById(R.id.swipe_refresh2);
        adapter = new MedalListAdapter(getContext());
        // Four medals per row.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        getTitleHelper().setTitle("我的勋章");
        getTitleHelper().setRightIcon(R.drawable.me_achievement3x);
        refreshView.setListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                requestLoad(false);
            }

            @Override
            public void onRefresh() {
                requestLoad(true);
            }
        });
        // The progress indicator is hidden by either handler in fetchAchievements.
        showProgress("");
        requestLoad(true);
    }

    /**
     * A refresh starts again at page 1 and replaces the adapter contents, while load-more appends.
     * Example: the first refresh asks for pn=1; on success pageNum becomes 2, so the next pull-up
     * asks for pn=2 and then moves pageNum to 3.
     */
    public final void requestLoad(boolean refresh) {
        if (!AppUtils.isNetworkAvailable()) {
            requestNoNetLoad(refresh);
            return;
        }
        if (refresh) {
            refreshView.reset();
            pageNum = 1;
        }
        fetchAchievements(new OnResultCallback<List<AchievementInfo>>() {
            @Override
            public void onResult(boolean isSuccess, List<AchievementInfo> data) {
                hideNoNetView();
                if (isSuccess) {
                    pageNum++;
                    if(refresh){
                        refreshView.finishRefresh();
                        if(ListUtils.isEmpty(data)){
                            showEmptyView("", null);
                            return;
                        }
                        if (adapter != null) {
                            adapter.clear();
                            adapter.setData(data);
                        }
                    } else {
                        refreshView.finishLoadMore();
                        if (adapter != null) {
                            adapter.addData(data);
                        }
                    }
                    // hasMore was already updated by fetchAchievements before this callback ran.
                    if(!hasMore){
                        refreshView.setNoMoreData();
                    }
                } else {
                    // Every unsuccessful result, including an empty page or a non-zero response
                    // code, gets the same handling as being offline.
                    requestNoNetLoad(refresh);
                }
            }
        });
    }

    /**
     * Ends the refresh or load-more animation that started the request. If items are already
     * listed it only shows a toast so they stay visible; with an empty list a refresh clears the
     * adapter and shows the no-network view whose click retries the same kind of load, while a
     * load-more only shows a toast.
     */
    public final void requestNoNetLoad(boolean refresh) {
        if(refresh) {
            refreshView.finishRefresh();
        } else {
            refreshView.finishLoadMore();
        }
        if (adapter != null && adapter.getData() != null && !ListUtils.isEmpty(adapter.getData())) {
            ToastHelper.showToastRes(R.string.yangxi_netmsg);
        } else {
            if(refresh){
                if (adapter != null) {
                    adapter.clear();
                }
                showNoNetView(new DebouncedClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        requestLoad(refresh);
                    }
                });
            } else {
                ToastHelper.showToastRes(R.string.yangxi_netmsg);
            }
        }
    }

    /**
     * Sends the login qid, the current pageNum and a page size of 40. The callback gets true only
     * when the response code is 0 and the parsed list is non-empty; every other outcome passes
     * false and null.
     */
    public final void fetchAchievements(final OnResultCallback<List<AchievementInfo>> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("qid", LoginManager.getInstance().getQid());
        params.put("pn", pageNum + "");
        params.put("psize", 40 + "");
        HttpHelper.getAsync(getContext(), ApiUrls.userAchievementUrl, params, new ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                hideProgress();
                if (response.code == 0) {
                    VBattleAchievementData data = CommentParser.parseAchievementData(response.data);
                    // The title is updated even when the list is empty; a missing user_total
                    // leaves only the base title followed by a space.
                    if (data != null && data.uAchievement != null) {
                        String user_total = "";
                        if (!TextUtils.isEmpty(data.uAchievement.user_total)) {
                            user_total = data.uAchievement.user_total;
                        }
                        getTitleHelper().setTitle("我的勋章 " + user_total);
                    }
                    if (data != null && data.uAchievement != null && !ListUtils.isEmpty(data.uAchievement.list)) {
                        // The server's next flag tells whether a further page exists.
                        hasMore = data.uAchievement.next;
                        callback.onResult(true, data.uAchievement.list);
                    } else {
                        hasMore = false;
                        callback.onResult(false, null);
                    }
                } else {
                    hasMore = false;
                    callback.onResult(false, null);
                }
            }

            @Override
            public void onFailure(String url, HttpError error) {
                SdkLogger.logDebug("fw_test2","result:" + error.toString());
                hideProgress();
                hasMore = false;
                callback.onResult(false, null);
            }
        });
    }
}
