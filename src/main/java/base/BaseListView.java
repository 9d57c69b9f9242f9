package base;

import adapter.BaseAdapter2;
import app.base.BaseView;

/**
 * A page that shows a paged list: its adapter, and the end of a refresh (the first page) or of a
 * load of the next page.
 */
public interface BaseListView<T> extends BaseView {
    BaseAdapter2<T> getAdapter();

    void onRefreshCompleted(boolean success);

    /** lastPage: no page follows the one just loaded. */
    void onLoadMoreCompleted(boolean success, boolean lastPage);
}
