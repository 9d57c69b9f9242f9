/*
 * Shows a 3D web page whose loading depends on whether the Html3DCache local server is available.
 * onCreate records that in is3dMode and, when true, loads the URL after a 3500 ms delay. In that
 * case loadInitialUrl skips the base class load. The title bar is hidden for loading and shown
 * again on the no-network screen, but only while the requested orientation is landscape.
 */
package com.qihoo.wargame.tankshow;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import app.util2.AppUtils;
import app.util2.SdkLogger;
import app.listener.DebouncedClickListener;
import app.webcache.Html3DCache;

import com.qihoo.wargame.simplewebview.SimpleBaseWebView;

public class ThreeDShowWebView extends SimpleBaseWebView {

    public boolean is3dMode = false;

    @Override
    public void loadInitialUrl(){
        // Portrait pages keep their title bar; only landscape hides it here and restores it in
        // showNoNetwork.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            getTitleHelper().hideTitleBar();
        }

        SdkLogger.logDebug("fw_js", "隐藏titlebar");

        // With no network the retry screen is shown; its debounced click re-enters this method,
        // which checks connectivity again.
        if(!AppUtils.isNetworkAvailable()){
            showNoNetwork(new DebouncedClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    loadInitialUrl();
                }
            });
            return;
        }
        // In 3D mode the delayed loadUrl posted in onCreate does the loading instead.
        if(!is3dMode) {
            super.loadInitialUrl();
        }
    }

    @Override
    public void showNoNetwork(View.OnClickListener listener) {
        super.showNoNetwork(listener);
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            getTitleHelper().showTitleBar();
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
        // The 3500 ms task checks the context before loading, since the screen may have closed
        // during the wait.
        if(is3dMode) {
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

    @Override
    public void onBackPressed() {
        finish();
    }

}
