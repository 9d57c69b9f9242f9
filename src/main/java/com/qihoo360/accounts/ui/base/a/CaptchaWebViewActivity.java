package com.qihoo360.accounts.ui.base.a;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The slide captcha page the account pages open when the server asks for one. It shows the
 * account server's captcha page (the "url" extra, or the server's own page for the "app_id"
 * extra); when the page passes, it goes to a link carrying "token" and "vd", which this activity
 * hands back (RESULT_OK, extras "token" and "vd"). Back cancels.
 */
public class CaptchaWebViewActivity extends Activity {
    public static final String SLIDE_CAPTCHA_URL = "https://accounts.example/captcha/slide";

    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleResult(url);
            }
        });
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            url = Uri.parse(SLIDE_CAPTCHA_URL).buildUpon()
                    .appendQueryParameter("app_id", getIntent().getStringExtra("app_id")).build().toString();
        }
        webView.loadUrl(url);
    }

    /** A link with the captcha's token and vd ends the page with them. */
    public final boolean handleResult(String url) {
        Uri uri = Uri.parse(url);
        String token = uri.getQueryParameter("token");
        String vd = uri.getQueryParameter("vd");
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(vd)) {
            return false;
        }
        Intent data = new Intent();
        data.putExtra("token", token);
        data.putExtra("vd", vd);
        setResult(RESULT_OK, data);
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
