package com.duowan.live.common.webview.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.duowan.auk.ArkValue;
import com.duowan.auk.ui.widget.ArkToast;
import com.duowan.auk.util.L;
import com.duowan.live.common.SamsungUtils;
import com.duowan.live.common.utils.LoginUtils;
import com.duowan.live.common.webview.jssdk.IWebView;
import com.duowan.live.common.webview.jssdk.JsSdkManage;
import com.dallevex.component.login.api.LoginApi;
import com.dallevex.live.webview.impl.WebviewProperties;

/**
 * 带JS SDK桥接的基础WebView
 */

public class BaseWebView extends WebView implements IWebView, DownloadListener {
    private final static String TAG = "BaseWebView";

    /**
     * Owned by this view: set in every constructor, and released and cleared only by onDestroy.
     */
    private JsSdkManage mJsSdkManage;

    public BaseWebView(Context context) {
        super(context);
        mJsSdkManage = new JsSdkManage(this);
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mJsSdkManage = new JsSdkManage(this);
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mJsSdkManage = new JsSdkManage(this);
        init();
    }

    private void init() {

        // Returns before touching settings or global state when the view is drawn in a layout
        // editor preview.
        if (isInEditMode()) return;

        L.info(TAG, "BaseWebView init !!!!");
        SamsungUtils.closedHardwareRenderIfNeed(this);

        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        addJavascriptInterface(this, "kiwi");
        // All these settings share one try block, so a throw from any call logs the error and
        // skips every call after it.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getSettings().setSafeBrowsingEnabled(false);
            }
            getSettings().setJavaScriptEnabled(true);
            getSettings().setDefaultTextEncodingName("utf-8");
            getSettings().setAllowFileAccess(true);
            getSettings().setAppCacheEnabled(true);
            getSettings().setDomStorageEnabled(true);
            getSettings().setDatabaseEnabled(true);
            getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            getSettings().setSupportZoom(true);
            getSettings().setBuiltInZoomControls(true);
        } catch (Throwable e) {
            L.error(TAG, e);
        }

        String appCacheDir = ArkValue.gContext.getCacheDir().getAbsolutePath();
        getSettings().setAppCachePath(appCacheDir);
        // The property decides how https pages treat http subresources: always allowed, or the
        // platform's compatibility mode.
        if (WebviewProperties.enableCompatibility.get()) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        } else {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        setDownloadListener(this);

        setWebViewClient(getWebViewClient());

        setBackgroundResource(android.R.color.transparent);
    }

    @Override
    public WebViewClient getWebViewClient() {
        return new ComnWebViewClient(mJsSdkManage);
    }

    public JsSdkManage getJsSdkManage() {

        return mJsSdkManage;
    }

    @JavascriptInterface
    public void recharge() {

    }

    @JavascriptInterface
    public void login() {

        if (!LoginApi.isLogined()) {
            LoginUtils.login((Activity) getContext());
        }
    }


    public void onDestroy() {

        if (mJsSdkManage != null) {
            mJsSdkManage.release();
        }
        mJsSdkManage = null;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        L.info(TAG, "onDownloadStart...");
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The new-task flag lets startActivity run from a context that is not an Activity; if
            // no app can open the URL, a toast says so.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ArkToast.show(WebViewHelper.getStringResIDByName("no_web_browser_found"));
        }
    }
}
