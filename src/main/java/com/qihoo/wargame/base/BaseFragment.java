package com.qihoo.wargame.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.qihoo.wg.wotbox.an.R;

import app.ui.StatusViewManager;
import app.util2.AppConfig;
import base.BaseActivity;
import base.EventBus;

/**
 * The app's fragment base: its page layout ({@link #getContentLayout()}) with the loading, empty
 * and no-network views laid over it, the page broadcasts of {@link EventBus}, and visibility
 * hooks that tell when the page is really shown to the user (resumed, not hidden, and the
 * current page of its pager).
 */
public abstract class BaseFragment extends Fragment implements EventBus.Receiver {
    public static Gson gson = AppConfig.gson;

    public Activity activity;
    private FrameLayout statusContainer;
    private StatusViewManager statusViewManager;
    private boolean visibleToUser;
    private boolean shownOnce;

    /** The page's layout. */
    public abstract int getContentLayout();

    /** Called once the page's layout is made. */
    public void onViewCreated(Bundle savedInstanceState, View rootView) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        EventBus.addReceiver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = (FrameLayout) inflater.inflate(R.layout.fragment_base, container, false);
        statusContainer = root.findViewById(R.id.base_status);
        statusViewManager = new StatusViewManager(getContext());
        View content = inflater.inflate(getContentLayout(), root, false);
        root.addView(content, 0);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated(savedInstanceState, view);
    }

    @Override
    public void onDestroy() {
        EventBus.removeReceiver(this);
        super.onDestroy();
    }

    @Override
    public void onBroadcastReceiver(String action, Bundle bundle) {
    }

    public boolean isUIExists() {
        Activity host = getActivity();
        return isAdded() && host != null && !host.isFinishing() && !host.isDestroyed();
    }

    /**
     * Adds a listener to a pager that outlives this page's view (the activity's or a parent's),
     * and removes it when the view is destroyed, so a rebuilt view doesn't stack listeners.
     */
    public final void addPagerListenerForView(ViewPager pager, ViewPager.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
        getViewLifecycleOwner().getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                pager.removeOnPageChangeListener(listener);
            }
        });
    }

    // ---------------------------------------------------------------- visibility

    /** The first time the page is shown. */
    public void onVisibleFirst() {
    }

    /** The first time the page is shown, after onVisibleFirst: where a page loads its data. */
    public void lazyLoadData() {
    }

    /** Every time the page is shown, the first time included. */
    public void onVisible() {
    }

    /** Every time the page is shown but the first. */
    public void onVisibleExceptFirst() {
    }

    public void onInvisible() {
    }

    public boolean isVisibleToUser() {
        return visibleToUser;
    }

    public boolean isVisibleToUsers() {
        return visibleToUser;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisibility();
    }

    private void updateVisibility() {
        Fragment parent = getParentFragment();
        boolean parentShown = !(parent instanceof BaseFragment) || ((BaseFragment) parent).isVisibleToUser();
        boolean visible = isResumed() && !isHidden() && getUserVisibleHint() && parentShown;
        if (visible == visibleToUser) {
            return;
        }
        visibleToUser = visible;
        if (visible) {
            if (!shownOnce) {
                shownOnce = true;
                onVisibleFirst();
                lazyLoadData();
            } else {
                onVisibleExceptFirst();
            }
            onVisible();
        } else {
            onInvisible();
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof BaseFragment) {
                    ((BaseFragment) child).updateVisibility();
                }
            }
        }
    }

    // ---------------------------------------------------------------- status views

    /** 1 puts the loading, empty and no-network views at the top; anything else centres them. */
    public void setShowStyle(int style) {
        if (statusViewManager != null) {
            statusViewManager.setLayoutMode(style);
        }
    }

    /** Moves the loading, empty and no-network views down by this many pixels. */
    public void addLoadingMargin(int top) {
        if (statusContainer == null) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) statusContainer.getLayoutParams();
        params.topMargin = top;
        statusContainer.setLayoutParams(params);
    }

    public void setPlaceViewBg(int color) {
        if (getView() != null) {
            getView().setBackgroundColor(color);
        }
    }

    private void showStatus(View view) {
        if (statusContainer == null) {
            return;
        }
        statusContainer.removeAllViews();
        statusContainer.addView(view);
        statusContainer.setVisibility(View.VISIBLE);
        statusContainer.bringToFront();
    }

    public void clearLoadingView() {
        if (statusContainer != null) {
            statusContainer.removeAllViews();
            statusContainer.setVisibility(View.GONE);
        }
        if (statusViewManager != null) {
            statusViewManager.removeLottieView();
        }
    }

    public void showProgress(String message) {
        if (statusViewManager == null) {
            return;
        }
        statusViewManager.showLoading(message);
        showStatus(statusViewManager.getStatusView());
    }

    public void hideProgress() {
        clearLoadingView();
    }

    public void showEmptyView(String message, View.OnClickListener retry) {
        if (statusViewManager == null) {
            return;
        }
        statusViewManager.showEmpty(message, 0, retry);
        showStatus(statusViewManager.getStatusView());
    }

    public void hideEmptyView() {
        clearLoadingView();
    }

    public void showNoNetView(View.OnClickListener retry) {
        if (statusViewManager == null) {
            return;
        }
        statusViewManager.showNoNet("", "", retry);
        showStatus(statusViewManager.getStatusView());
    }

    public void hideNoNetView() {
        clearLoadingView();
    }

    // ---------------------------------------------------------------- the page's activity

    public void showWaitDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showWaitDialog();
        }
    }

    public void dismissWaitDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissWaitDialog();
        }
    }

    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
