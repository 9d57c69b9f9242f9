/*
 * Runs an in-app web page. The presenter gets the WebView through getWebView and reports page
 * start, page finish and title changes, which toggle the title bar's loading indicator and update
 * its title. While the page is shown, the soft-input mode is set to resize, and onPageDestroyed
 * sets it back to pan.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebView;

import com.qihoo360.accounts.ui.base.p.WebViewPresenter;

import res.Ids;
import res.Layouts;

import account.login.BaseFragment2;
import account.login.BindPresenter;

import account.ui.WebPageView;

import loginlayout.TitleBar;

@BindPresenter(WebViewPresenter.class)
public class WebViewFragment extends BaseFragment2 implements WebPageView {

    private View mRootView;
    /**
     * Title read from the Bundle's "title" entry on each onCreateView, and shown until
     * onUpdateTitle replaces it.
     */
    private String mTitle;
    private TitleBar mTitleBar;

    private void initView(Bundle args) {
        mRootView.findViewById(Ids.webViewBackButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
        mTitleBar = new TitleBar(this, mRootView, args);
        mTitleBar.setTitle(mTitle);
        mTitleBar.showLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        try {
            mActivity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } catch (Exception e) {
        }

        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.webView, container, false);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ViewGroup group = ((ViewGroup)parent);
                group.removeView(mRootView);
            }
        }
        mTitle = args.getString("title");
        initView(args);
        return mRootView;
    }

    @Override
    public void backView() {
        mActivity.onBackPressed();
    }

    @Override
    public WebView getWebView() {
        return ((WebView)mRootView.findViewById(Ids.webView));
    }

    @Override
    public boolean isNotShowBack() {
        return false;
    }

    @Override
    public void onPageDestroyed() {
        try {
            // 还原输入法的移动
            mActivity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } catch (Exception e) {
        }
    }

    @Override
    public void onPageFinished() {
        mTitleBar.hideLoading();
    }

    @Override
    public void onPageStarted() {
        mTitleBar.showLoading();
    }

    @Override
    public void onUpdateTitle(String title) {
        mTitleBar.setTitle(title);
    }
}
