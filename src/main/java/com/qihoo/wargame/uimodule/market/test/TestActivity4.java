/*
 * Shows the web page named by the "url" intent extra in a WebView with a transparent background
 * and with DOM storage and JavaScript enabled. A back press first steps back through the WebView's
 * history and only leaves the activity once there is no earlier page.
 */
package com.qihoo.wargame.uimodule.market.test;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.qihoo.wg.wotbox.an.R;

public class TestActivity4 extends AppCompatActivity {
    public WebView webView;

    @Override
    public void onBackPressed() {
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_test_info);
        WebView webView = (WebView) findViewById(com.dallevex.berry.login.R.id.webView);
        this.webView = webView;
        WebSettings settings = webView.getSettings();
        // Colour 0 is fully transparent, so the activity's own background shows wherever the page
        // paints nothing.
        this.webView.setBackgroundColor(0);
        // The second call replaces the first, and the page-finished callback sets hardware again.
        this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                TestActivity4.this.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        });
        String url = getIntent().getStringExtra("url");
        new StringBuilder().append("onCreate: load url = ").append(url);
        // With no "url" extra nothing is loaded and the WebView stays empty.
        if (url != null) {
            this.webView.loadUrl(url);
        }
    }
}
