/*
 * Shows a picture-captcha entry page with an image, a text field and a submit button. onCreateView
 * inflates the layout once and calls initViews, which sets up the container, translucent overlay,
 * title, captcha cell and submit button; later calls reuse the view after detaching it from its
 * old parent. showCaptcha supplies the image and refresh action, setSendSmsListener supplies the
 * submit action, and getCaptcha returns the typed text.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import com.qihoo360.accounts.ui.base.p.PwdCaptchaVerifyPresenter;

import res.Layouts;
import res.Ids;
import res.ResColor;
import res.ResString;

import account.login.BaseFragment2;
import account.login.BindPresenter;

import resource.ResourceUtils;

import base.Callback2;

import account.ui.CaptchaVerifyView;

import app.account.ui.InputUtils;
import app.account.ui.ViewHelper;

import loginlayout.CaptchaCell;
import loginlayout.HeaderHelper;

/**
 * 图形验证码显示输入控件
 */
@BindPresenter (PwdCaptchaVerifyPresenter.class)
public class PwdCaptchaVerifyViewFragment extends BaseFragment2 implements CaptchaVerifyView {

    private View mRootView;

    private Bundle mArgsBundle;
    private CaptchaCell mCaptchaInputView;

    private Button mSendMsgBtn;
    private View mTranslucentView;
    private View containerView;

    private void initViews(Bundle args) {

        // Returns early if no root view has been inflated.
        if (mRootView == null) {
            return;
        }
        containerView = mRootView.findViewById(Ids.container);
        if (containerView != null) {
            ViewHelper.adaptContainer(getAppViewActivity(), this, containerView);
        }

        // Defaults to true, so the overlay is shown when the flag is missing. The phone-password
        // page sets this flag from its own full-screen state.
        boolean isFullPage = args.getBoolean("qihoo_account_is_full_page", true);
        mTranslucentView = mRootView.findViewById(Ids.translucentView);
        if (isFullPage) {
            mTranslucentView.setVisibility(View.VISIBLE);
        } else {
            mTranslucentView.setVisibility(View.GONE);
        }

        final HeaderHelper titleBarManager = new HeaderHelper(this, mRootView, args);
        titleBarManager.setTitle(mArgsBundle, "qihoo_account_sms_captcha_verify_page_title", ResString.captchaVerifyTitle, false);

        // init runs after setTitle, so it sees the configured title.
        titleBarManager.init();

        mCaptchaInputView = new CaptchaCell(this, mRootView);

        mSendMsgBtn = (Button) mRootView.findViewById(Ids.submitButton);
        mSendMsgBtn.setText(ResourceUtils.getString(getAppViewActivity(), ResString.captchaSubmit));

        // Pressing Enter clicks the submit button, so it runs the same listener that
        // setSendSmsListener installs.
        InputUtils.bindEnterKey(mActivity, () -> {
            mSendMsgBtn.performClick();
        }, mCaptchaInputView);

        // The keyboard opens on the captcha field straight away. Submit is enabled only while the
        // field has text.
        InputUtils.showKeyboard(getAppViewActivity(), mCaptchaInputView.getEditText());
        InputUtils.enableWhenAllFilledFrom(mSendMsgBtn, mCaptchaInputView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {

        mArgsBundle = args;

        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.pwdCaptchaVerifyView, container, false);
            initViews(args);
        } else {
            ViewParent vp = mRootView.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(mRootView);
            }
        }

        return mRootView;
    }

    @Override
    public void showVerifyView(Bundle arguments) {

    }

    @Override
    public void showCaptcha(Bitmap bitmap, Callback2 callback) {
        // Both the refresh view's click handler and the cell's refresh callback call the same
        // callback. Each call to showCaptcha replaces the previous handler.
        mCaptchaInputView.showCaptcha(bitmap);
        mCaptchaInputView.setRefreshCallback(callback);
        // 刷新验证码
        mRootView.findViewById(Ids.captchaRefreshView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.call();
            }
        });
    }

    @Override
    public String getCaptcha() {
        // Unlike the login page, the captcha text is returned untrimmed.
        return mCaptchaInputView.getText();
    }

    public int getRegisterAccountColor() {
        return ResourceUtils.getColor(getAppViewActivity(), ResColor.registerAccount);
    }

    @Override
    public void setSendSmsListener(Callback2 callback) {
        mSendMsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null callback the button does nothing when clicked.
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }
}
