package app.base;

import android.view.View;

/**
 * What a presenter asks of its page: the loading, empty and no-network states, the wait dialog,
 * and closing the page.
 */
public interface BaseView {
    void showProgress(String message);

    void hideProgress();

    void showEmptyView(String message, View.OnClickListener retry);

    void showNoNetView(View.OnClickListener retry);

    void hideNoNetView();

    void showWaitDialog();

    void dismissWaitDialog();

    void finishActivity();
}
