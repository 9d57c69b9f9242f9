/*
 * Screen for binding a new phone number, driven by ModifyPhoneBindNewPresenter through the
 * MobileVerifyView methods. It combines a country-aware phone input, an SMS code field with no
 * captcha cell, and a confirm button. The presenter reads the number and code through the getters
 * and installs the confirm, send-code, country and back listeners. onCreateView caches the
 * inflated layout but reruns initViews each time, so the helpers are rebuilt from the current
 * args.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import com.qihoo360.accounts.ui.base.p.ModifyPhoneBindNewPresenter;

import app.account.ui.InputUtils;

import account.login.BaseFragment2;
import account.login.BindPresenter;

import account.ui.MobileVerifyView;

import res.Ids;
import res.Layouts;
import res.ResString;

import resource.ResourceUtils;

import loginlayout.PhoneInputHelper;
import loginlayout.SmsCodeInputView;
import loginlayout.TitleBar;

import base.Callback2;

import util.ClientChecks;

@BindPresenter(ModifyPhoneBindNewPresenter.class)
public class ModifyPhoneBindNewFragment extends BaseFragment2 implements MobileVerifyView {
    public View mRootView;
    public PhoneInputHelper mPhoneInputView;
    public SmsCodeInputView mMobileSmsCodeInputView;
    public Button mBtnConfirm;
    private Bundle mArgsBundle;
    private TitleBar mTitleBar;
    /**
     * Read from args in initViews; when true the code field gets the voice-code hint.
     */
    private boolean mVoiceConfig = false;

    /**
     * Puts the code in the field and moves the cursor to its end, using the length read back from
     * the field.
     */
    @Override
    public void fillSmsCodeET(String code) {
        mMobileSmsCodeInputView.setText(code);
        mMobileSmsCodeInputView.setSelection(mMobileSmsCodeInputView.getText().length());
    }

    public void initViews(Bundle args) {
        mVoiceConfig = args.getBoolean("qihoo_account_voice_code_enable", false);
        mTitleBar = new TitleBar(this, mRootView, args);
        mTitleBar.setTitle(ResString.MODIFY_PHONE_TITLE);
        mPhoneInputView = new PhoneInputHelper(this, mRootView);
        mBtnConfirm = (Button) mRootView.findViewById(Ids.BTN_CONFIRM);
        // null means no captcha cell is linked to this SMS field.
        mMobileSmsCodeInputView = new SmsCodeInputView(this, mRootView, null);
        if (mVoiceConfig) {
            mMobileSmsCodeInputView.setHint(ResourceUtils.getString(mActivity, ResString.VOICE_CODE_HINT));
        }
        // Enter in the phone or code field triggers the confirm button.
        InputUtils.bindEnterKey(mActivity, new InputUtils.ExecuteCallback() {
            @Override
            public void execute() {
                mBtnConfirm.performClick();
            }
        }, mPhoneInputView, mMobileSmsCodeInputView);

        // Tapping the empty background closes the soft keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ClientChecks.hideKeyboard(mActivity, mRootView);
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        mArgsBundle = args;
        // Inflates only once; on later calls the cached view is first detached from its old
        // parent, because a view can have only one parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.MODIFY_PHONE_BIND_NEW, container, false);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ViewGroup vg = ((ViewGroup) parent);
                vg.removeView(mRootView);
            }
        }
        initViews(args);
        return mRootView;
    }

    @Override
    public void showCaptchaView(Bundle args) {
        // Both branches clear be_cover and copy this fragment's full-page mode into args for the
        // captcha page.
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_captcha_verify_view", args, 15);
    }

    @Override
    public String getCountryCode() {
        return mPhoneInputView.getCountryCode();
    }

    @Override
    public String getCurrentMobile() {
        // The number is trimmed of surrounding spaces; the country code is returned as the input
        // gives it.
        return mPhoneInputView.getPhone().trim();
    }

    @Override
    public String getSmsCode() {
        return mMobileSmsCodeInputView.getText();
    }

    @Override
    public void setBtnConfirmListener(View.OnClickListener clickListener) {
        mBtnConfirm.setOnClickListener(clickListener);
    }

    /**
     * Changes only the enabled state, not clickability.
     */
    public void setBtnEnable(Boolean enable) {
        mBtnConfirm.setEnabled(enable);
    }

    @Override
    public void setCountryAction(Callback2 callback) {
        mPhoneInputView.setCountryAction(callback);
    }

    @Override
    public void setOnTitleBarBackClickListener(View.OnClickListener clickListener) {
        mTitleBar.setBackClickListener(clickListener);
    }

    @Override
    public void setSendSmsListener(Callback2 callback) {
        mMobileSmsCodeInputView.setSendSmsListener(callback);
    }

    @Override
    public void showCountrySelectView(boolean show) {
        mPhoneInputView.setCountrySelectVisible(show);
    }

    @Override
    public void showSendSmsCountDown120s() {
        mMobileSmsCodeInputView.startCountDown();
    }

    @Override
    public void updateSelectedCountryInfo(String countryCode, String countryName) {
        // Only the code reaches the phone input; countryName goes unused.
        mPhoneInputView.setCountryInfo(countryCode);
    }
}
