/*
 * Base page shared by both steps of changing the bound phone. It builds all of its widgets once in
 * initViews and keeps the inflated root across view recreation. It answers the MobileInputView
 * calls a presenter makes: the captcha, SMS code, button and title bar calls reach the widgets,
 * while the country and typed-number calls return empty values or do nothing.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import account.login.BaseFragment2;
import account.ui.MobileInputView;
import app.account.ui.InputUtils;
import base.Callback2;
import loginlayout.CaptchaCell;
import loginlayout.PhoneInputHelper;
import loginlayout.SmsCodeInputView;
import loginlayout.TitleBar;
import res.Ids;
import res.Layouts;
import res.ResString;

/**
 * The page both steps of changing the bound phone share: the current number (masked) or a new
 * one, a picture captcha when the server asks for it, the SMS code and the confirm button. Each
 * step shows its rows in initViews.
 */
public abstract class BaseChangeBindPhoneFragment extends BaseFragment2 implements MobileInputView {
    /**
     * Inflated once and kept; onCreateView reuses it.
     */
    protected View mRootView;
    protected TitleBar mTitleBar;
    protected TextView mMaskMobileView;
    protected PhoneInputHelper mPhoneInputView;
    protected CaptchaCell mCaptchaInputView;
    protected SmsCodeInputView mMobileSmsCodeInputView;
    protected Button mBtnConfirm;

    /**
     * The SMS code row gets the captcha cell. The confirm button's state is tied to the filled
     * inputs through InputUtils.
     */
    public void initViews(Bundle savedInstanceState) {
        mTitleBar = new TitleBar(this, mRootView, savedInstanceState);
        mTitleBar.setTitle(ResString.MODIFY_PHONE_TITLE);
        mMaskMobileView = (TextView) mRootView.findViewById(Ids.mask_mobile);
        mPhoneInputView = new PhoneInputHelper(this, mRootView);
        mCaptchaInputView = new CaptchaCell(this, mRootView);
        mMobileSmsCodeInputView = new SmsCodeInputView(this, mRootView, mCaptchaInputView);
        mBtnConfirm = (Button) mRootView.findViewById(Ids.BTN_CONFIRM);
        InputUtils.enableWhenAllFilledFrom(mBtnConfirm, mMobileSmsCodeInputView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a later call, the kept root is detached from its old parent first, because an Android
        // view can belong to only one parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.change_bind_phone, container, false);
            initViews(savedInstanceState);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public boolean isNotShowBack() {
        return false;
    }

    /**
     * Both return an empty string, so this page supplies no country code and no typed number to a
     * presenter.
     */
    @Override
    public String getCountryCode() {
        return "";
    }

    @Override
    public String getCurrentMobile() {
        return "";
    }

    /**
     * No-ops: this page has no country picker and no next page.
     */
    @Override
    public void showCountrySelectView(boolean isShow) {
    }

    @Override
    public void updateSelectedCountryInfo(String countryCode, String countryName) {
    }

    @Override
    public void setCountryAction(Callback2 callback) {
    }

    @Override
    public void nextPageAction() {
    }

    /**
     * Refreshing the captcha runs the given callback.
     */
    @Override
    public void showCaptcha(Bitmap captchaBitmap, Callback2 callback) {
        mCaptchaInputView.showCaptcha(captchaBitmap);
        mCaptchaInputView.setRefreshCallback(callback);
    }

    @Override
    public void setMobile(String mobile) {
        // Masks the number before it is shown.
        mMaskMobileView.setText(util.PasswordEncryptor.maskPhone(mobile));
    }

    @Override
    public void setSendSmsListener(Callback2 callback) {
        mMobileSmsCodeInputView.setSendSmsListener(callback);
    }

    @Override
    public void setOnTitleBarBackClickListener(View.OnClickListener callback) {
        mTitleBar.setBackClickListener(callback);
    }

    @Override
    public void setBtnEnable(Boolean btnEnable) {
        // A null argument disables the button.
        mBtnConfirm.setEnabled(Boolean.TRUE.equals(btnEnable));
    }

    @Override
    public void showSendSmsCountDown120s() {
        mMobileSmsCodeInputView.startCountDown();
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getText();
    }

    @Override
    public String getSmsCode() {
        return mMobileSmsCodeInputView.getText();
    }

    @Override
    public void fillSmsCodeET(String smsCode) {
        mMobileSmsCodeInputView.setText(smsCode);
        // Puts the cursor after the filled code; a null code gives position 0.
        mMobileSmsCodeInputView.setSelection(smsCode == null ? 0 : smsCode.length());
    }
}
