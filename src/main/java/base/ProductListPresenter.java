package base;

import android.content.Context;

import app.mvp.BasePresenter;

/**
 * Presenter of a paged list: it keeps the last page loaded, asks its subclass for a page (the
 * first on load or refresh, the next on load-more), and when the page has come tells the view
 * whether the refresh or load ended well and whether more pages follow.
 */
public abstract class ProductListPresenter<T, V extends BaseListView<T>> extends BasePresenter<V> {
    private static final int FIRST_PAGE = 1;
    private static final int PAGE_SIZE = 20;

    /** The last page that loaded. */
    private int currentPage = FIRST_PAGE;

    /** Requests one page; the market list overrides this, the comment list loadComments. */
    public void loadData(int page, int pageSize) {
        loadComments(page, pageSize);
    }

    public void loadComments(int page, int pageSize) {
    }

    public void load() {
        loadData(FIRST_PAGE, PAGE_SIZE);
    }

    public void refresh() {
        load();
    }

    public void loadMore() {
        loadData(currentPage + 1, PAGE_SIZE);
    }

    public int getFirstPage() {
        return FIRST_PAGE;
    }

    public boolean isFirstPage(int page) {
        return page == FIRST_PAGE;
    }

    /**
     * After a failure more may come (a retry loads them); after a success, while the list holds
     * fewer items than the total the server gave (none given: no more).
     */
    public boolean hasMore(boolean success, Integer total) {
        if (!success) {
            return true;
        }
        V view = getView();
        int loaded = view != null && view.getAdapter() != null ? view.getAdapter().getItemCount() : 0;
        return total != null && loaded < total;
    }

    /**
     * A page has come (or failed): a good one becomes the last page loaded; the view hears of the
     * end of the refresh (first page) and of the load state, with whether more pages follow.
     */
    public void onLoadComplete(int page, boolean success, boolean hasMore, boolean isError) {
        if (success && !isError) {
            currentPage = page;
        }
        V view = getView();
        if (view == null) {
            return;
        }
        if (isFirstPage(page)) {
            view.onRefreshCompleted(success);
        }
        view.onLoadMoreCompleted(success, !hasMore);
    }

    // The names the comment list presenter calls.

    public V view() {
        return getView();
    }

    public Context activity() {
        return getActivity();
    }

    public boolean isViewDetached() {
        return isDetached();
    }

    public void reload() {
        refresh();
    }

    public int page() {
        return getFirstPage();
    }

    public void updatePage(int page, boolean success, boolean hasMore, boolean isError) {
        onLoadComplete(page, success, hasMore, isError);
    }

    public boolean resolveHasMore(boolean success, int total) {
        return hasMore(success, total);
    }
}
