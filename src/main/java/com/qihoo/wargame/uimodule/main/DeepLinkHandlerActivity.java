/*
 * Shows an empty layout and hands itself and its launching intent to
 * DeepLinkParser.handleDeepLink. It then calls finish() in the same onCreate, so it closes as soon
 * as the parser returns.
 */
package com.qihoo.wargame.uimodule.main;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.qihoo.wg.wotbox.an.R;

import mainpage.DeepLinkParser;

/**
 * 用于处理深度链接的空Activity
 * 解析参数并跳转到对应的页面
 */
public class DeepLinkHandlerActivity extends AppCompatActivity {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 设置一个空白布局
        setContentView(R.layout.activity_empty);
        
        // 解析深度链接并处理跳转
        DeepLinkParser.handleDeepLink(this, getIntent());
        
        // 处理完毕后立即结束此Activity
        finish();
    }
}
