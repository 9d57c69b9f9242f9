/*
 * Web container activity that can show its page edge to edge, controlled by the isFullScreen
 * intent extra read in onCreate (default true). finishLoading, showLoading and showNoNetwork call
 * applyTopInset to switch the root view's top margin between 0 and the status-bar height, and they
 * hide or show the title bar to match. loadInitialUrl and readIntentExtras keep the title bar
 * hidden and invisible until loading finishes. The no-network view's retry reloads the initial
 * URL.
 */
package com.qihoo.wargame.simplewebview;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.qihoo.wg.wotbox.an.R;

import app.listener.DebouncedClickListener;
import app.util2.AppUtils;
import app.util2.SdkLogger;

public class FullScreenSimpleWebView extends SimpleBaseWebView {
    public boolean fullScreen = true;

    @Override
    public boolean finishLoading() {
        hideProgress();
        // After loading, full-screen mode drops the top margin and the title; otherwise the page
        // sits below the status bar with the title shown.
        if (fullScreen) {
            applyTopInset(false);
            getTitleHelper().hide();
        } else {
            applyTopInset(true);
            getTitleHelper().show();
        }
        return true;
    }

    // 全屏页面不执行父类的这一步处理
    @Override
    public void adjustFullscreenLayout() {

    }


    @Override
    public void loadInitialUrl() {
        getTitleHelper().hide();
        getTitleHelper().setVisibility(View.INVISIBLE);
        super.loadInitialUrl();
    }

    @Override
    public void readIntentExtras() {
        super.readIntentExtras();
        getTitleHelper().hide();
        getTitleHelper().setVisibility(View.INVISIBLE);
    }

    @Override
    public void showLoading(String tip) {
        applyTopInset(false);
        // The tip is replaced with an empty string, so callers' loading text is not shown.
        super.showLoading("");
    }

    @Override
    public void showNoNetwork(View.OnClickListener tryAgainClick) {
        hideProgress();
        // The error view always gets the status-bar margin and the title, whatever the fullScreen
        // setting.
        applyTopInset(true);
        getTitleHelper().show();
        showNoNetView(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                loadInitialUrl();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is read after super.onCreate, so anything the parent runs during creation still
        // sees the default true.
        this.fullScreen = getIntent().getBooleanExtra("isFullScreen", true);
        SdkLogger.logDebug("56789", "FullScreenSimpleWebView--onCreate: isFullScreen = " + this.fullScreen);
    }

    /**
     * The base_root view must sit in a FrameLayout, because its layout params are cast to
     * FrameLayout.LayoutParams.
     */
    public final void applyTopInset(boolean visible) {
        View rootView = findViewById(R.id.base_root);

        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) rootView.getLayoutParams();

        if (visible) {
            int statusBarHeight = AppUtils.getStatusBarHeight(this.getContext());
            params.topMargin = statusBarHeight;
        } else {
            params.topMargin = 0;
        }

        rootView.setLayoutParams(params);
    }
}
