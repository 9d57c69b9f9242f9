/*
 * A WebView that loads a login jump URL built from a base URL and reports when that load is done.
 * cookieUrl stores the base URL and loads the URL that CookieHelper derives from it. The
 * page-finished callback checks whether the finished URL contains that base. On a match it marks
 * the cookie as set in SubWebviewApi and calls the LoadCompleted listener once, then clears it. A
 * listener must be in place before the matching page finishes to be told about that load.
 */
package com.duowan.live.common.webview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.duowan.auk.ArkValue;
import com.duowan.auk.util.L;
import com.duowan.live.common.CookieHelper;
import com.dallevex.live.webview.api.SubWebviewApi;

public class CookieWebView extends WebView {

    private final String TAG = "CookieWebView";

    private String mBaseUrl;
    private LoadCompleted loadCompleted;

    public CookieWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CookieWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CookieWebView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Skips all setup in the layout editor preview.
        if (isInEditMode())
            return;

        //webview settings
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        setWebViewClient(new BaseWebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every navigation itself, including
                // redirects along the jump chain.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(!TextUtils.isEmpty(url)) {
                    // A finish counts only when the final URL contains the base passed to
                    // cookieUrl, so intermediate jump pages that don't contain it are ignored.
                    if(url.contains(mBaseUrl)) {
                        SubWebviewApi.setCookieIsSet(true);
                        if(loadCompleted != null) {
                            loadCompleted.loadCompleted();
                            // Cleared so the listener fires at most once, even if later pages also
                            // match.
                            loadCompleted = null;
                        }
                    }
                }
            }
        });
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        String cacheDirPath = ArkValue.gContext.getCacheDir().getAbsolutePath();
        getSettings().setAppCachePath(cacheDirPath);

        // Compatibility mode lets an HTTPS page load some HTTP subresources rather than blocking
        // them all.
        getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    public void cookieUrl(String url) {
        mBaseUrl = url;
        String mLoadUrl = CookieHelper.getLgnJumpUrl(url);
        L.info(TAG, "mLoadUrl:%s", mLoadUrl);
        loadUrl(mLoadUrl);
    }

    public void setLoadCompleted(LoadCompleted loadCompleted) {
        this.loadCompleted = loadCompleted;
    }

    public interface LoadCompleted {
        void loadCompleted();
    }

    @Override
    public void destroy() {
        // Dropping the listener before teardown stops a late page-finished event from calling back
        // into its owner.
        this.loadCompleted = null;
        super.destroy();
        L.info(TAG,"destroy:...");
    }
}
