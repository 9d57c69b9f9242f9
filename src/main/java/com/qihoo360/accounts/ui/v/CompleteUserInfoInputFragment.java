/*
 * Screen where the user enters a phone number, with a country code, to complete account details,
 * driven by the bound presenter. onCreateView inflates the layout once and calls initView.
 * initView builds the header for full-page or embedded mode, creates the phone input helper, makes
 * the enter key click the complete button, and enables that button only while the input is filled.
 * Country selection, the country code and the number all go through PhoneInputHelper. The
 * presenter reads them, wires the send-code and skip buttons, and calls showCaptchaView or
 * showVerifyView, which pass the current full-page mode on to the next screen.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.qihoo360.accounts.ui.base.p.CompleteUserInfoInputPresenter;

import res.Ids;
import res.Layouts;
import res.ResString;

import account.login.BaseFragment2;
import account.login.BindPresenter;

import resource.ResourceUtils;

import base.Callback2;

import account.ui.PhoneCountryView;

import app.account.ui.InputUtils;

import loginlayout.HeaderHelper;
import loginlayout.PhoneInputHelper;

/**
 * 补全用户信息-输入手机号View
 *
 * @see CompleteUserInfoInputPresenter
 */
@BindPresenter(CompleteUserInfoInputPresenter.class)
public class CompleteUserInfoInputFragment extends BaseFragment2 implements PhoneCountryView {

    private View mRootView;
    /**
     * Holds the country-code selector and the number field; every country and phone method on this
     * screen delegates to it.
     */
    private PhoneInputHelper mPhoneInputView;
    private View mCompleteView;
    private View mJumpView;

    private void initView(Bundle bundle) {
        // Missing key means embedded mode.
        boolean isFullScreen = bundle.getBoolean("qihoo_account_is_full_page", false);

        HeaderHelper headerHelper = new HeaderHelper(this, mRootView, bundle);
        if (isFullScreen) {
            headerHelper.initHeader(bundle, "", ResString.completePhoneTitle, true);
            // Only the full-page header carries the subtitle tip.
            headerHelper.setSubtitle(bundle, ResourceUtils.getString(mActivity, ResString.completeUserInfoTip));
        } else {
            headerHelper.initHeader(bundle, "", ResString.completePhoneTitle, false);
        }
        mPhoneInputView = new PhoneInputHelper(this, mRootView);
        // The callback uses mCompleteView only when enter is pressed, by which time the assignment
        // below has run.
        InputUtils.bindEnterKey(mActivity, new InputUtils.ExecuteCallback() {
            @Override
            public void execute() {
                mCompleteView.performClick();
            }
        }, mPhoneInputView);

        mCompleteView = mRootView.findViewById(Ids.completeButton);
        mJumpView = mRootView.findViewById(Ids.jumpButton);
        // The complete button stays disabled while the phone input is empty.
        InputUtils.enableWhenAllFilledFrom(mCompleteView, mPhoneInputView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated on the first call only; afterwards it is detached from any previous
        // parent so it can be attached again.
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.completePhoneInput, container, false);
            initView(savedInstanceState);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void showCaptchaView(Bundle bundle) {

        // The cover flag is always cleared; the full-page flag follows this screen's own mode.
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_captcha_verify_view", bundle);
    }

    @Override
    public void showVerifyView(Bundle bundle) {
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {

            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        // Opens the phone completion screen in the same full-page mode as this one.
        showView("qihoo_account_complete_user_info", bundle);
    }

    @Override
    public void setSelectCountryListener(final Callback2 callback) {
        // The country picker belongs to the helper, which runs the presenter's callback when it is
        // tapped.
        mPhoneInputView.setSelectCountryListener(callback);
    }

    @Override
    public String getCountryCode() {
        return mPhoneInputView.getCountryCode();
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneInputView.getPhoneNumber();
    }

    @Override
    public void setSendSmsCodeListener(final Callback2 callback) {
        // Tapping the complete button runs the presenter's send-code callback.
        mCompleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.call();
            }
        });
    }

    /**
     * Only the code reaches the input; countryName is not shown.
     */
    @Override
    public void showCountry(String code, String countryName) {
        mPhoneInputView.setCountryCode(code);
    }

    @Override
    public void showCountrySelectView(boolean isShow) {
        // The boolean is passed straight through to show or hide the country selector.
        mPhoneInputView.showCountrySelect(isShow);
    }


    @Override
    public void setJumpBtnVisibility(int visibility) {
        mJumpView.setVisibility(visibility);
    }

    @Override
    public void setJumpClickListener(final Callback2 callback) {
        // Each call replaces the skip button's previous handler.
        mJumpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.call();
            }
        });
    }
}
