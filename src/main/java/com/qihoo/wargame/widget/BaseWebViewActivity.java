/*
 * Hosts a WebFragment that loads the URL passed in the launching Intent's "url" extra. The title
 * comes from the Intent's "title" extra, but a "title" query parameter in the URL overrides it.
 * Back presses, from the system or from the title bar's back button, go to the fragment's goBack.
 */
package com.qihoo.wargame.widget;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.qihoo.wg.wotbox.an.R;

import base.BaseActivity;
import app.module.game.web.WebFragment;

/**
 * 展示webView
 * <p>
 * 通常只需要传输url作为参数进去即可完成调用
 */

public class BaseWebViewActivity extends BaseActivity {
  public WebFragment webFragment;
  public String url;
  public String title;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setFormat(PixelFormat.TRANSLUCENT);
      setContentLayout(R.layout.my_webview_layout);
    loadArguments();
    // After recreation the FragmentManager has already re-added the fragment, so it is looked up
    // by container id; without this lookup a second copy would be added.
    if (savedInstanceState != null) {
      webFragment = (WebFragment) getSupportFragmentManager()
          .findFragmentById(R.id.fragment_base_id);
    }
    if (webFragment == null) {
      showWebFragment();
    }
    getTitleHelper().setOnBackClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });
  }

  public final void showWebFragment() {
    FragmentTransaction transaction =
        getSupportFragmentManager().beginTransaction();
    webFragment = WebFragment.newInstance(url);
    transaction.add(R.id.fragment_base_id,
        webFragment);
    transaction.commit();
  }

  public final void loadArguments() {
    Intent intent;
    intent = getIntent();
    url = intent.getStringExtra("url");
    title = intent.getStringExtra("title");
    Uri uri = Uri.parse(url);
    //先从参数里面获取到参数，再从url里面获取参数
    if (uri != null) {
      String temp = uri.getQueryParameter("title");
      // The query value wins only when it is non-empty, and the title bar is set only when the
      // chosen title is non-empty.
      if (!TextUtils.isEmpty(temp)) {
        title = temp;
      }
      if (!TextUtils.isEmpty(title)) {
        getTitleHelper()
            .setTitle(title);
      }
    }
  }

  @Override public void onNewIntent(Intent intent) {
  }

  /**
   * super is not called, so back handling is left entirely to the fragment's goBack.
   */
  @Override public void onBackPressed() {
    if (webFragment != null) {
      webFragment.goBack();
    }
  }

  @Override public void onDestroy() {
    if (webFragment != null) {
      webFragment.onDestroy();
    }
    super.onDestroy();
  }

}
