/*
 * Shows a web page full screen with a title bar, a white light-themed status bar and a thin
 * loading bar. onCreate sets the layout and status bar, calls initProgressBar, then calls
 * initWebView. initWebView wires the WebView callbacks to the progress bar, applies the settings,
 * reads the "url" and "title" Intent extras, fills the title view and loads the url. The back key
 * steps back through the WebView history before the screen itself handles it.
 */
package com.qihoo.wargame.uimodule.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo.wg.wotbox.an.R;

import core.common.base.listener.BaseClickListener;
import app.util2.StatusBarUtils;
import app.util2.AppUtils;
import core.common.base.util.LogUtils;
import app.util2.StatusBarUtils;
import support.compat.app.CompatActivity;

public class PrivacyClauseWebViewActivity extends CompatActivity {

    public WebView    webView;
    public ProgressBar progressBar = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.simple_webview_layout);

        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        StatusBarUtils.setLightStatusBar(getWindow(), true);

        // initProgressBar runs first because the WebView callbacks registered next write to
        // progressBar as soon as loadUrl starts a page.
        initProgressBar();
        initWebView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, Back steps back one page and the event is consumed;
        // otherwise it falls through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView
                .canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public final void initProgressBar() {
        progressBar = findViewById(R.id.base_simple_progressBar1);
        // A maximum of 100 matches the 0 to 100 range that onProgressChanged reports, so each
        // value is passed straight through.
        progressBar.setMax(100);
        progressBar.setProgressDrawable(this.getResources().getDrawable(
                R.drawable.color_progressbar));
    }

    public void initWebView() {
        webView = findViewById(R.id.base_simple_web_view);
        webView.setWebViewClient(new WebViewClient() {
            // Returning false keeps every link inside this WebView instead of handing it to
            // another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                // Progress 1 shows a sliver at once, before the first onProgressChanged arrives.
                progressBar.setProgress(1);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // The bar is hidden both here at 100 and in onPageFinished, so it disappears on
                // whichever comes first.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onHideCustomView() {
            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                try {
                    // A fresh 1x1 ARGB_8888 bitmap starts fully transparent. If creating it
                    // throws, the code falls back to the superclass poster, then to the launcher
                    // background resource, and finally to the superclass result again, which may
                    // be null.
                    return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                } catch (Throwable e) {
                    if (super.getDefaultVideoPoster() != null) {
                        return super.getDefaultVideoPoster();
                    } else {
                        try {
                            return BitmapFactory.decodeResource(getApplicationContext()
                                    .getResources(), R.drawable.ic_launcher_background);
                        } catch (Throwable notused) {
                            return super.getDefaultVideoPoster();
                        }
                    }
                }
            }

            @Override
            public boolean onJsAlert(WebView view,
                                     String url,
                                     String message,
                                     JsResult result) {
                // Both JS dialog hooks defer to the base class, so alerts and confirms get the
                // WebView's default handling.
                return super.onJsAlert(null, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view,
                                       String url,
                                       String message,
                                       JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }
        });
        WebSettings settings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Removing the searchBoxJavaBridge_ interface keeps page scripts from reaching it.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // With mixed content never allowed, an https page does not load http subresources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Remote debugging of page contents is turned on only when LogUtils.isDebug() is true.
        if (LogUtils.isDebug() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        settings.setAllowFileAccess(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setTextZoom(100);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setAppCachePath(getDir("appcache", 0).getPath());
        settings.setDatabasePath(getDir("databases", 0).getPath());
        settings.setGeolocationDatabasePath(getDir("geolocation", 0).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // The app's prefix and a ";" go in front of the WebView's default agent string, which
        // stays intact after them.
        settings.setUserAgentString(AppUtils.getUserAgentPrefix() + ";" + settings.getUserAgentString());

        // Either extra may be null. The title falls back to the url's query, and loadUrl below
        // receives the url as given.
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");

        ImageView backBtn = findViewById(R.id.back_btn);
        TextView titleTV = findViewById(R.id.title_text);

        backBtn.setOnClickListener(new BaseClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });

        // The title view is set only for a non-empty url. If parsing throws, the title view keeps
        // its layout text. Example: with no "title" extra and a url ending in "?title=Terms", the
        // title shows "Terms".
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    // Fall back to the "title" query parameter when no title extra was given
                    if (TextUtils.isEmpty(title)) {
                        String ttitle = uri.getQueryParameter("title");
                        if (!TextUtils.isEmpty(ttitle)) {
                            title = ttitle;
                        }

                    }

                    if (!TextUtils.isEmpty(title)) {
                        titleTV.setText(title);
                    } else {
                        // With no title from either source, any text from the layout is cleared.
                        titleTV.setText("");
                    }
                }
            } catch (Throwable notused) {

            }
        }

        webView.loadUrl(url);
    }

    public static ProgressBar getProgressBar(PrivacyClauseWebViewActivity activity) {
        return activity.progressBar;
    }
}
