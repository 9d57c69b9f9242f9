/*
 * Shows the signed-in user's notice list in a pull-to-refresh RecyclerView, fetching it 20 items
 * per page. The initial load and both pull gestures go through loadMessages, which moves the
 * shared page counter and hands off to requestMessages. The callback then fills or extends the
 * adapter, or falls through to showEmptyState or handleNoNetwork. A failed load-more rolls the
 * counter back so the same page is asked for again. Broadcasts passed to EventBus may finish the
 * screen.
 */
package com.qihoo.wargame.uimodule.comment.msg;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wg.wotbox.an.R;

import base.BaseActivity;
import base.EventBus;
import app.util2.GsonUtil;
import upload.ApiUrls;
import upload.HttpHelper;
import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;
import ui.message.MessageListAdapter;
import app.common.lib.data.callback.DataCallback;
import certification.LoginManager;
import app.util2.ListUtils;
import app.ui.ToastHelper;

import java.util.HashMap;
import java.util.List;

public class MyMessageActivity extends BaseActivity {
    public MessageListAdapter adapter;
    public RecyclerView recyclerView;
    public PullToRefreshView refreshView;
    /**
     * Read from EventBus in onCreate and passed back when checking broadcasts.
     */
    public int msgType = 0;
    /**
     * One-based number of the last page asked for; requestMessages sends it as pageNo.
     */
    public int page = 1;

    @Override
    public void onBroadcastReceiver(String action, Bundle intent) {
        super.onBroadcastReceiver(action, intent);
        // Closes this screen when EventBus reports that the broadcast matches this screen's name
        // and stored type.
        if (EventBus.handleBroadcast(action, intent, "MyMessageActivity", msgType) && getContext() instanceof MyMessageActivity) {
            getContext().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_mymessage_layout);
        getTitleHelper().setTitle("消息");

        recyclerView = findViewById(R.id.mymsg_list_recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MessageListAdapter(getContext());
        adapter.setListType("list_type_message_publish");
        recyclerView.setAdapter(adapter);
        refreshView = findViewById(R.id.mymsg_subcomment_swipe_refresh);
        refreshView.setListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMessages(true);
            }

            @Override
            public void onLoadMore() {
                loadMessages(false);
            }
        });
        // Stored so that onBroadcastReceiver can compare broadcasts against this screen's type.
        msgType = EventBus.getType("MyMessageActivity");
        showProgress("");
        loadMessages(true);
    }

    public final void loadMessages(final boolean reload) {
        refreshView.startRefresh();
        // Without a login no request is made, and the screen shows the same outcome as a network
        // failure.
        if (!LoginManager.getInstance().isLoggedIn()) {
            handleNoNetwork(reload);
            return;
        }
        // A reload restarts at page 1, while a load-more asks for the next page, so 2 becomes 3.
        if (reload) {
            page = 1;
        } else {
            page++;
        }
        requestMessages(new DataCallback<List<MyMessageInfo>>() {
            @Override
            public void onResult(boolean result, List<MyMessageInfo> data) {
                hideProgress();
                if (!result) {
                    // Undoes the increment so the next load-more retries the same page: if page 4
                    // fails, the counter goes back to 3, and it never drops below 1.
                    if (!reload) {
                        page--;
                        if (page <= 0) {
                            page = 1;
                        }
                    }
                    handleNoNetwork(reload);
                    return;
                }
                // A successful reply with no items, including a null list from requestMessages, is
                // treated as empty rather than as an error.
                if (ListUtils.isEmpty(data)) {
                    showEmptyState(reload);
                    return;
                }
                if (reload) {
                    refreshView.finishRefresh();
                    adapter.clear();
                    adapter.setItems(data);
                } else {
                    refreshView.finishLoadMore();
                    adapter.addItems(data);
                }
            }
        });
    }

    /**
     * On reload, an empty reply clears the list and shows the empty view. On load-more, items
     * already shown are kept and the refresh view's tip is shown; the empty view appears only when
     * nothing is listed.
     */
    public final void showEmptyState(boolean reload) {
        if (reload) {
            refreshView.finishRefresh();
            if (adapter != null) {
                adapter.clear();
            }
            showEmptyView("", null);
        } else {
            if (adapter != null && !ListUtils.isEmpty(adapter.getData())) {
                refreshView.showNoNetworkTip();
            } else {
                refreshView.finishRefresh();
                refreshView.finishLoadMore();
                showEmptyView("", null);
            }
        }
    }

    /**
     * Keeps items already on screen and only shows a toast. With nothing listed, it clears the
     * adapter and shows a no-network view whose click retries with the same reload flag.
     */
    public final void handleNoNetwork(final boolean reload) {
        if (reload) {
            refreshView.finishRefresh();
            if (adapter != null && !ListUtils.isEmpty(adapter.getData())) {
                ToastHelper.showToastRes(R.string.yangxi_netmsg);
            } else {
                if (adapter != null) {
                    adapter.clear();
                }
                showNoNetView(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadMessages(reload);
                    }
                });
            }
        } else {
            refreshView.finishLoadMore();
            if (adapter != null && !ListUtils.isEmpty(adapter.getData())) {
                ToastHelper.showToastRes(R.string.yangxi_netmsg);
            } else {
                if (adapter != null) {
                    adapter.clear();
                }
                showNoNetView(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadMessages(reload);
                    }
                });
            }
        }
    }

    /**
     * Reads page at call time, so loadMessages must set it before calling.
     */
    public final void requestMessages(final DataCallback<List<MyMessageInfo>> callback) {
        HashMap params = new HashMap<>();
        params.put("pageNo", "" + page);
        params.put("size", "20");
        HttpHelper.getAsync(getContext(), ApiUrls.noticeListUrl, params, new ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse result) {
                // A nonzero reply code counts as a failure, the same as a transport error.
                if (result.code != 0) {
                    callback.onResult(false, null);
                    return;
                }
                MyMessageParentBean parentBean = GsonUtil.fromJson(result.data, MyMessageParentBean.class);
                // A body that cannot be parsed or holds an empty list is reported as success with
                // null data.
                if (parentBean == null || ListUtils.isEmpty(parentBean.data)) {
                    callback.onResult(true, null);
                } else {
                    callback.onResult(true, parentBean.data);
                }
            }

            @Override
            public void onFailure(String url, HttpError error) {
                callback.onResult(false, null);
            }
        });
    }
}
