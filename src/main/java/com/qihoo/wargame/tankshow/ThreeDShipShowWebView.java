/*
 * Shows a web page for a 3D display with its title bar hidden while loading. On creation it asks
 * the Html3DCache singleton to make sure its local server is running and stores the answer in
 * is3dMode. When is3dMode is true, the page URL is loaded on the main handler after 3500 ms.
 * Otherwise loadInitialUrl hands the load to the base class. The title bar appears only on the
 * no-network screen, and that screen's retry click runs loadInitialUrl again.
 */
package com.qihoo.wargame.tankshow;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import app.util2.AppUtils;
import app.util2.SdkLogger;
import app.listener.DebouncedClickListener;
import app.webcache.Html3DCache;

import app.util2.StatusBarUtils;

import com.qihoo.wargame.simplewebview.SimpleBaseWebView;
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX;

public class ThreeDShipShowWebView extends SimpleBaseWebView {

    /**
     * Set before super.onCreate runs, so it already holds its value for anything the base class
     * calls during creation; true routes loading through the delayed loadUrl in onCreate.
     */
    public boolean is3dMode = false;

    @Override
    public boolean finishLoading() {
        // The status bar is styled only when the base class reports completion, but the method
        // returns true in both cases.
        if(super.finishLoading()){
            getTitleHelper().hideTitleBar();
            // Color 0 is fully transparent ARGB, and fitWindow(false) lets page content draw under
            // the status bar.
            UltimateBarX.statusBarOnly(this)
                    .fitWindow(false)
                    .color(0)
                    .light(true)
                    .apply();
        }
        return true;
    }

    @Override
    public void loadInitialUrl(){
        getRequestedOrientation();
        getTitleHelper().hideTitleBar();
        SdkLogger.logDebug("fw_js", "隐藏titlebar");
        // Without network the retry screen replaces loading; the debounced retry re-enters this
        // method, so each tap checks connectivity again.
        if(!AppUtils.isNetworkAvailable()){
            showNoNetwork(new DebouncedClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    loadInitialUrl();
                }
            });
            return;
        }
        // In 3D mode the delayed task posted in onCreate does the loading, so the base load is
        // skipped here.
        if(!is3dMode) {
            super.loadInitialUrl();
        }
    }

    @Override
    public void showNoNetwork(View.OnClickListener listener) {
        super.showNoNetwork(listener);
        getRequestedOrientation();
        // Shows the title bar on the error screen and moves it down by the status bar height
        // through adjustTitleBarMargin.
        getTitleHelper().showTitleBar();
        if(getTitleHelper().getTitleBar()!= null){
            adjustTitleBarMargin(getTitleHelper().getTitleBar());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        is3dMode = Html3DCache.getInstance().ensureServerStarted(this);
        super.onCreate(savedInstanceState);
        setRightIconsVisibility("0", "0", "0");
        String title = getIntent().getStringExtra("title");
        getTitleHelper().setTitle(title);
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if(is3dMode) {
            // The task checks the context again when it runs, because the screen may have closed
            // during the 3500 ms wait.
            AppUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getContext() == null || getContext().isFinishing()) {
                        return;
                    }
                    loadUrl(url);
                }
            }, 3500);
        }
    }

    public final void adjustTitleBarMargin(View titleBar) {
        // Applies only where an immersive status bar is supported; the cast requires the title
        // bar's parent to be a RelativeLayout, otherwise it throws ClassCastException.
        if(StatusBarUtils.supportsImmersiveStatusBar()) {
            RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
            l.topMargin = AppUtils.getStatusBarHeight(getContext());
            titleBar.setLayoutParams(l);
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes the screen outright, whatever page the web view is showing.
        finish();
    }

}
