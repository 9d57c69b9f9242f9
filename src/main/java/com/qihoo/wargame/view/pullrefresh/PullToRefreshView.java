package com.qihoo.wargame.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toast;

import com.qihoo.wg.wotbox.an.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import app.refresh.PullUpFooter;
import app.refresh.RefreshHeader;

/**
 * The app's pull-to-refresh list container: pull down to refresh, pull up to load more, with the
 * app's header and footer.
 */
public class PullToRefreshView extends SmartRefreshLayout {

    /** What a pull asks for: a refresh from the top, or the next page from the bottom. */
    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    private final RefreshHeader header;
    private final PullUpFooter footer;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new RefreshHeader(context);
        footer = new PullUpFooter(context);
        setRefreshHeader(header);
        setRefreshFooter(footer);
    }

    public void setListener(final OnRefreshListener listener) {
        setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                listener.onRefresh();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                listener.onLoadMore();
            }
        });
    }

    // ---------------------------------------------------------------- refresh

    public void startRefresh() {
        autoRefresh();
    }

    public void stopRefresh() {
        finishRefresh();
    }

    public void stopRefreshing() {
        finishRefresh();
    }

    public void finishRefreshing() {
        finishRefresh();
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            autoRefresh();
        } else {
            finishRefresh();
        }
    }

    /** Ends a refresh or a load with its outcome. */
    public void updateLayoutRefreshing(boolean success) {
        finishRefresh(success);
        finishLoadMore(success);
    }

    /** The text the header shows when a refresh ends, such as the time of the last update. */
    public void setRefreshWithTimeRefresh(String text) {
        header.setCompleteText(text);
    }

    public void setRefreshEnabled(boolean enabled) {
        setEnableRefresh(enabled);
    }

    public void setRefreshEnable(boolean enabled) {
        setEnableRefresh(enabled);
    }

    public void setPullEnabled(boolean enabled) {
        setEnableRefresh(enabled);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        setEnableRefresh(enabled);
    }

    public void disableRefresh() {
        setEnableRefresh(false);
    }

    // ---------------------------------------------------------------- load more

    public void stopLoadMore() {
        finishLoadMore();
    }

    public void setLoadMoreEnabled(boolean enabled) {
        setEnableLoadMore(enabled);
    }

    public void setLoadMoreEnable(boolean enabled) {
        setEnableLoadMore(enabled);
    }

    public void setPullUpEnabled(boolean enabled) {
        setEnableLoadMore(enabled);
    }

    public void disableLoadMore() {
        setEnableLoadMore(false);
    }

    public void setAutoLoadMore(boolean enabled) {
        setEnableAutoLoadMore(enabled);
    }

    /** The footer text once everything is loaded. */
    public void setFooterText(String text) {
        footer.noMoreText = text;
    }

    /** Everything is loaded: the footer says so and no more pages are asked for. */
    public void setNoMoreData() {
        finishLoadMoreWithNoMoreData();
    }

    public void showNoMoreData() {
        setNoMoreData();
    }

    public void setAllLoaded(boolean allLoaded) {
        setNoMoreData(allLoaded);
    }

    /** More pages may come again. */
    public void resetLoadMore() {
        resetNoMoreData();
    }

    public void resetLoadState() {
        resetNoMoreData();
    }

    public void resetLoadMoreState() {
        resetNoMoreData();
    }

    public void resetState() {
        finishRefresh();
        finishLoadMore();
        resetNoMoreData();
    }

    public void reset() {
        resetState();
    }

    /** Ends the refresh and tells the user the network failed. */
    public void showNoNetworkTip() {
        finishRefresh(false);
        finishLoadMore(false);
        Toast.makeText(getContext(), R.string.yangxi_netmsg, Toast.LENGTH_SHORT).show();
    }
}
