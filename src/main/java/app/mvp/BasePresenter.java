package app.mvp;

import base.BaseActivity;

/**
 * Presenter of one page: it holds the page's activity and view from attachView until detachView,
 * so callbacks that arrive later can see that the page is gone.
 */
public class BasePresenter<V> {
    private V view;
    private BaseActivity activity;
    private boolean destroyed;

    public void attachView(BaseActivity activity, V view) {
        this.activity = activity;
        this.view = view;
        this.destroyed = false;
    }

    public void detachView() {
        this.view = null;
        this.activity = null;
        this.destroyed = true;
    }

    public V getView() {
        return view;
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isDetached() {
        return view == null;
    }
}
