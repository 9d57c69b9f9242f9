/*
 * Shows a web page in a WebView with JavaScript enabled, taking the page address and header text
 * from the intent extras "url" and "title". The hardware back key moves back through the page
 * history before it closes the screen, and the header back button finishes at once.
 */
package com.qihoo.wargame.uimodule.main.privacy;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.listener.DebouncedClickListener;
import com.qihoo.wg.wotbox.an.R;

public class PrivacyClauseWebViewActivity extends AppCompatActivity {

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_webview_layout);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, back goes to the previous page; otherwise default
        // handling runs, which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void initViews() {
        // webView is assigned here from onCreate, and onKeyDown reads it afterwards.
        webView = findViewById(R.id.base_simple_web_view);
        //设置 WebView 属性，能够执行 JavaScript 脚本
        webView.getSettings().setJavaScriptEnabled(true);

        // The url extra is passed to loadUrl as given, with no check.
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        ImageView backBtn = findViewById(R.id.back_btn);
        TextView titleText = findViewById(R.id.title_text);

        backBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                PrivacyClauseWebViewActivity.this.finish();
            }
        });
        // A null or empty title clears the header text.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        } else {
            titleText.setText("");
        }
        webView.loadUrl(url);
    }
}
