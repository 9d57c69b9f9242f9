package common

import com.qihoo.wargame.view.pullrefresh.PullToRefreshView

/** Ends a pull-to-refresh list's refresh or load, and says whether more pages may come. */
object RefreshHelper {
    fun smartRefresh(refreshLayout: PullToRefreshView?, success: Boolean, hasMorePage: Boolean) {
        refreshLayout ?: return
        refreshLayout.finishRefresh(success)
        if (success && !hasMorePage) {
            refreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            refreshLayout.finishLoadMore(success)
            refreshLayout.resetNoMoreData()
        }
    }

    fun finishLoadMore(refreshLayout: PullToRefreshView?, success: Boolean, lastPage: Boolean) =
        smartRefresh(refreshLayout, success, !lastPage)
}
