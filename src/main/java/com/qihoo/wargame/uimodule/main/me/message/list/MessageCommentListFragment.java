/*
 * Shows one paged message list for the type passed in its arguments, reading pages of PAGE_SIZE
 * items from the address that listUrl picks for that type. onViewCreated wires a pull-to-refresh
 * layout: pull-down calls load(1) and pull-up calls load(page + 1). Each successful load merges
 * its page into items and hands the adapter a copy. page only moves after a page arrives, so a
 * failed pull-up asks for the same page again. Failures go through onLoadFailed, and the type
 * argument is set by creating the fragment through Companion.newInstance.
 */
package com.qihoo.wargame.uimodule.main.me.message.list;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.uimodule.comment.msg.MyMessageInfo;
import com.qihoo.wargame.uimodule.comment.msg.MyMessageParentBean;
import com.qihoo.wg.wotbox.an.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;
import app.ui.ToastHelper;
import app.util2.GsonUtil;
import ui.message.MessageListAdapter;
import upload.ApiUrls;
import upload.HttpHelper;

/**
 * One of the user's message lists, chosen by the "list_message_type" argument: replies to the
 * user's comments, likes on them, or the comments the user published. Pages of 20, pulled down to
 * reload and up for the next page.
 */
public final class MessageCommentListFragment extends BaseFragment {
    /**
     * Argument key read in onViewCreated and written by Companion.newInstance; both sides must use
     * this same key.
     */
    public static final String LIST_MESSAGE_TYPE = "list_message_type";
    /**
     * Items asked for per request; a page shorter than this marks the end of the list for
     * load-more.
     */
    public static final int PAGE_SIZE = 20;

    public static final Companion Companion = new Companion();

    /**
     * Null when no arguments were set; listUrl then falls back to the notice list.
     */
    private String listType;
    private MessageListAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private final List<MyMessageInfo> items = new ArrayList<>();
    /**
     * Last page number that loaded successfully, the base for the next load-more.
     */
    private int page = 1;

    @Override
    public int getContentLayout() {
        return R.layout.common_recycle_refresh_layout;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState, View view) {
        Bundle args = getArguments();
        listType = args == null ? null : args.getString(LIST_MESSAGE_TYPE);
        RecyclerView recyclerView = getView().findViewById(R.id.idRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MessageListAdapter(getActivity());
        adapter.setListType(listType);
        recyclerView.setAdapter(adapter);
        refreshLayout = getView().findViewById(R.id.idSwipeRefresh);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                // The old items are cleared only when page 1 arrives, so the rows already shown
                // stay visible while it loads.
                load(1);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // For example, after pages 1 and 2 have loaded, page is 2 and this asks for page
                // 3.
                load(page + 1);
            }
        });
        showProgress("");
        load(1);
    }

    /** The list's address for its type; the published comments are the user's notices. */
    public static String listUrl(String listType) {
        if ("list_type_message_reply".equals(listType)) {
            return ApiUrls.replyCommentListUrl;
        }
        if ("list_message_type_zan".equals(listType)) {
            return ApiUrls.happyAndDegreeListUrl;
        }
        // Reached by null or any type other than the two above.
        return ApiUrls.noticeListUrl;
    }

    private void load(final int pageNo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNo", String.valueOf(pageNo));
        params.put("size", String.valueOf(PAGE_SIZE));
        HttpHelper.getAsync(getActivity(), listUrl(listType), params, new ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                // The response can arrive after the view is gone; the load then ends here without
                // touching the layout or the adapter.
                if (getView() == null) {
                    return;
                }
                // A missing response, a non-success status or a null parse result all go to
                // onLoadFailed.
                MyMessageParentBean bean = response != null && response.isSuccess()
                        ? GsonUtil.fromJson(response.data, MyMessageParentBean.class) : null;
                if (bean == null) {
                    onLoadFailed();
                    return;
                }
                hideProgress();
                // A null data list counts as an empty page, which also ends load-more below.
                List<MyMessageInfo> pageItems = bean.data == null ? new ArrayList<>() : bean.data;
                if (pageNo == 1) {
                    items.clear();
                }
                items.addAll(pageItems);
                page = pageNo;
                // The adapter gets its own copy, so later changes to items reach it only through
                // the next setItems.
                adapter.setItems(new ArrayList<>(items));
                refreshLayout.finishRefresh();
                // The last argument marks the end of the data: a full page of 20 keeps load-more
                // open, while a page of 7 or 0 items closes it.
                refreshLayout.finishLoadMore(0, true, pageItems.size() < PAGE_SIZE);
                // Only an empty combined list shows the empty view; an empty later page only ends
                // load-more.
                if (items.isEmpty()) {
                    showEmptyView("", null);
                }
            }

            @Override
            public void onFailure(String message, HttpError error) {
                if (getView() != null) {
                    onLoadFailed();
                }
            }
        });
    }

    /** An empty list offers a retry; shown items stay, with a toast. */
    private void onLoadFailed() {
        hideProgress();
        // Both are finished as failed because either a refresh or a load-more may have started
        // this load.
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore(false);
        if (items.isEmpty()) {
            showNoNetView(v -> {
                showProgress("");
                load(1);
            });
        } else {
            ToastHelper.showToastRes(R.string.yangxi_netmsg);
        }
    }

    public static final class Companion {
        /**
         * The type goes into the arguments Bundle, so onViewCreated can read it back, also after
         * the fragment is recreated.
         */
        public MessageCommentListFragment newInstance(String listType) {
            MessageCommentListFragment fragment = new MessageCommentListFragment();
            Bundle args = new Bundle();
            args.putString(LIST_MESSAGE_TYPE, listType);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
