/*
 * Gives each page of the app a shared frame: the page's layout goes into a content area under a
 * title bar, and loading, empty or no-network views are swapped into a status container laid over
 * it. The base layout and its helpers are built lazily by the first call that needs them, so pages
 * may call the layout, title or status methods in any order. The page joins the EventBus receivers
 * in onCreate and leaves them in onDestroy, where an open wait dialog is also closed.
 */
package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.qihoo.wg.wotbox.an.R;

import app.dialog2.WaitDialog;
import app.ui.StatusViewManager;
import app.util2.AppConfig;

/**
 * The app's activity base: a title bar over the page's own layout, the loading, empty and
 * no-network views laid over that layout, a wait dialog, and the page broadcasts of
 * {@link EventBus}, which reach {@link #onBroadcastReceiver}.
 */
public class BaseActivity extends AppCompatActivity implements EventBus.Receiver {
    /**
     * One Gson instance shared by every page, taken from AppConfig.
     */
    public static Gson gson = AppConfig.gson;
    private View baseView;
    private FrameLayout contentView;
    private FrameLayout statusContainer;
    private TitleHelper titleHelper;
    private StatusViewManager statusViewManager;
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From here on the page hears every EventBus post, on the main thread, until onDestroy
        // removes it.
        EventBus.addReceiver(this);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so no broadcast reaches a page being torn down; the wait
        // dialog made with this activity is closed too.
        EventBus.removeReceiver(this);
        dismissWaitDialog();
        super.onDestroy();
    }

    public void finishActivity() {
        finish();
    }

    /** Heard for every page broadcast while this page lives. */
    @Override
    public void onBroadcastReceiver(String action, Bundle bundle) {
    }

    public boolean isUIExists() {
        // False once the page is finishing or destroyed; showWaitDialog checks it so a closing
        // page shows no dialog.
        return !isFinishing() && !isDestroyed();
    }

    public BaseActivity getContext() {
        return this;
    }

    // ---------------------------------------------------------------- layout

    private void ensureBaseView() {
        // Built once: the base layout is inflated without a parent because setContentLayout later
        // hands it to setContentView, and the title helper and status manager are tied to its
        // views.
        if (baseView == null) {
            baseView = LayoutInflater.from(this).inflate(R.layout.activity_base, null);
            contentView = baseView.findViewById(R.id.base_content);
            statusContainer = baseView.findViewById(R.id.base_status);
            titleHelper = new TitleHelper(this, baseView.findViewById(R.id.base_title_bar));
            statusViewManager = new StatusViewManager(this);
        }
    }

    /** Shows the layout under the title bar. */
    public void setContentLayout(int layoutId) {
        ensureBaseView();
        // Removes every child of the content frame but the last, so a later call replaces the
        // earlier page layout instead of stacking on it.
        contentView.removeViews(0, contentView.getChildCount() - 1);
        LayoutInflater.from(this).inflate(layoutId, contentView, true);
        // the status views stay above the page's own views
        statusContainer.bringToFront();
        setContentView(baseView);
    }

    /** The page's own layout, under the title bar. */
    public ViewGroup getContentLayout() {
        ensureBaseView();
        return contentView;
    }

    public TitleHelper getTitleHelper() {
        ensureBaseView();
        return titleHelper;
    }

    /** The colour of the strip under the status bar, which then takes the status bar's height. */
    public void setPlaceViewBg(int color) {
        ensureBaseView();
        View placeView = baseView.findViewById(R.id.base_place_view);
        ViewGroup.LayoutParams params = placeView.getLayoutParams();
        // The strip takes the status bar's height, whatever height the layout gave it.
        params.height = app.util2.AppUtils.getStatusBarHeight(this);
        placeView.setLayoutParams(params);
        placeView.setBackgroundColor(color);
    }

    /** Moves the loading, empty and no-network views down by this many pixels. */
    public void addLoadingMargin(int top) {
        ensureBaseView();
        // The cast needs the container's parent to give it margin layout params.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) statusContainer.getLayoutParams();
        params.topMargin = top;
        statusContainer.setLayoutParams(params);
    }

    // ---------------------------------------------------------------- status views

    private void showStatus(View view) {
        // Only one status view shows at a time: the old one is dropped before the new one is
        // added.
        statusContainer.removeAllViews();
        statusContainer.addView(view);
        statusContainer.setVisibility(View.VISIBLE);
    }

    private void hideStatus() {
        // The null checks let hideProgress and the other hide calls run before any view was built;
        // they then do nothing.
        if (statusContainer != null) {
            statusContainer.removeAllViews();
            statusContainer.setVisibility(View.GONE);
        }
        if (statusViewManager != null) {
            statusViewManager.removeLottieView();
        }
    }

    public void showProgress(String message) {
        ensureBaseView();
        statusViewManager.showLoading(message);
        showStatus(statusViewManager.getStatusView());
    }

    public void hideProgress() {
        hideStatus();
    }

    public void showEmptyView(String message, View.OnClickListener retry) {
        ensureBaseView();
        statusViewManager.showEmpty(message, 0, retry);
        showStatus(statusViewManager.getStatusView());
    }

    public void showEmptyView(boolean show) {
        if (show) {
            showEmptyView("", null);
        } else {
            hideEmptyView();
        }
    }

    public void hideEmptyView() {
        hideStatus();
    }

    public void showNoNetView(View.OnClickListener retry) {
        ensureBaseView();
        statusViewManager.showNoNet("", "", retry);
        showStatus(statusViewManager.getStatusView());
    }

    public void hideNoNetView() {
        hideStatus();
    }

    // ---------------------------------------------------------------- wait dialog

    public void showWaitDialog() {
        // One dialog is made and reused; a finishing or destroyed page shows none, and a dialog
        // already showing is not shown again.
        if (!isUIExists()) {
            return;
        }
        if (waitDialog == null) {
            waitDialog = new WaitDialog(this);
        }
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    public void dismissWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }
}
