package mvp;

import adapter.BaseAdapter2;

import app.base.BaseView;

/**
 * A list page's view for its presenter: the page's progress and retry views, and the adapter that
 * shows the items.
 */
public interface ListPageView<T> extends BaseView {
    BaseAdapter2<T> getAdapter();
}
