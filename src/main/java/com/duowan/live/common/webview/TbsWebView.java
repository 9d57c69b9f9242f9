/*
 * Provides a WebView set up for script-driven pages without caching. Each constructor runs init,
 * which outside the layout editor turns off the cache, enables JavaScript, window opening from
 * script and DOM storage, points the app cache path at the app cache directory when there is one,
 * and blocks mixed content.
 */
package com.duowan.live.common.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.duowan.auk.ArkValue;

import java.io.File;

public class TbsWebView extends WebView {
    public TbsWebView(Context context) {
        super(context);
        init();
    }

    private void init() {
        if (isInEditMode()) {
            return;
        }

        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        File cacheDir = ArkValue.gContext.getCacheDir();
        if(cacheDir != null ) {
            String appCacheDir=cacheDir.getAbsolutePath();
            getSettings().setAppCachePath(appCacheDir);
        }

        // Unlike KiwiWeb, an https page here may load no http content.
        getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    public TbsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TbsWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
