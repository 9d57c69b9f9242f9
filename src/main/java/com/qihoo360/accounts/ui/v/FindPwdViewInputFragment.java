/*
 * Runs the first phone-based recovery step, where the user enters a phone number and country,
 * bound to FindPwdInputPresenter through the annotation. onCreateView inflates the layout once and
 * builds it in initViews; later calls reuse and detach the same root. The presenter installs the
 * send, country and other-ways actions, reads the number and country code, and moves on through
 * showVerifyView or showCaptchaView.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.p.FindPwdInputPresenter;

import res.Ids;
import res.Layouts;
import res.ResString;

import account.login.BaseFragment2;
import account.login.BindPresenter;
import account.login.StringRes;

import resource.ResourceUtils;

import base.Callback2;

import account.ui.PhoneOtherWaysView;

import util.DensityUtils;
import app.account.ui.InputUtils;

import loginlayout.HeaderHelper;
import loginlayout.PhoneInputHelper;

import util.ClientChecks;
import util.Utils;

@BindPresenter(FindPwdInputPresenter.class)
public class FindPwdViewInputFragment extends BaseFragment2 implements PhoneOtherWaysView {

    private PhoneInputHelper mPhoneInputView;
    private Button mResetPwdBtn;
    private TextView mOtherWaysTV;
    private View mRootView;
    private Bundle mArgsBundle;

    public FindPwdViewInputFragment() {
    }

    private void initViews(Bundle args) {
        boolean isFull = args.getBoolean("qihoo_account_is_full_page", false);
        HeaderHelper headerHelper = new HeaderHelper(this, mRootView, args);

        // Full page adds the hint as a subtitle and pushes the divider down 20dp, converted to
        // pixels; the cast needs the divider to sit inside a LinearLayout.
        if (isFull) {
            headerHelper.updateTitle(mArgsBundle, "", ResString.find_pwd_title, true);
            String hintStr = ResourceUtils.getString(mActivity, StringRes.find_pwd_input_hint);
            headerHelper.updateSubTitle(mArgsBundle, hintStr);
            View viewLine = mRootView.findViewById(Ids.divider_line);
            LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) viewLine.getLayoutParams();
            linearParams.topMargin = DensityUtils.dip2px(getAppViewActivity(),20f);
            viewLine.setLayoutParams(linearParams);
        } else {
            headerHelper.updateTitle(mArgsBundle, "", ResString.find_pwd_title, false);
        }
        mPhoneInputView = new PhoneInputHelper(this, mRootView);
        mResetPwdBtn = (Button) mRootView.findViewById(Ids.reset_pwd_btn);
        mOtherWaysTV = (TextView) mRootView.findViewById(Ids.other_ways_text);
        // Defaults to true, so the other-ways link is hidden only when the flag is explicitly
        // false.
        boolean showFindPwd = args.getBoolean("qihoo_account_show_find_pwd", true);
        if (!showFindPwd) {
            mOtherWaysTV.setVisibility(View.GONE);
        }
        // mArgsBundle is the same bundle as args here, because onCreateView stores it before
        // calling initViews.
        if ("pri_email_find_pwd".equals(mArgsBundle
                .getString("qihoo_accounts_account_find_pwd_first_way", "pri_mobile_find_pwd"))) {
            // Also hidden when email is the first recovery way; with no value the default is
            // mobile, so the link stays.
            mOtherWaysTV.setVisibility(View.GONE);
        }
        // The enter key in the phone field triggers the reset button and so the send-SMS listener.
        InputUtils.bindEnterKey(mActivity, new InputUtils.ExecuteCallback() {
            @Override
            public void execute() {
                mResetPwdBtn.performClick();
            }
        }, mPhoneInputView);
        // The button stays disabled until the phone field has content.
        InputUtils.enableWhenAllFilledFrom(mResetPwdBtn, mPhoneInputView);
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClientChecks.hideSoftInput(mActivity, mRootView);
            }
        });
        if (!isFullScreen()) {
            InputUtils.adjustForKeyboard(getAppViewActivity(), mRootView, mResetPwdBtn);
        }
        if (!isFullScreen()) {
            InputUtils.adjustForKeyboard(getAppViewActivity(), mRootView, mResetPwdBtn);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        mArgsBundle = args;
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.find_pwd_input_view,
                    container, false);
            initViews(args);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ViewGroup parentViewGroup = (ViewGroup) parent;
                parentViewGroup.removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void showCaptchaView(Bundle args) {
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_captcha_verify_view", args);
    }

    @Override
    public void showVerifyView(Bundle args) {
        // Unlike showCaptchaView, sets only the full-page flag and no cover flag before opening
        // the next page.
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_find_pwd", args);
    }

    @Override
    public void updateSelectedCountryInfo(String countryName, String countryCode) {
        mPhoneInputView.setCountryText(countryName);
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneInputView.getInputValue();
    }

    @Override
    public String getCountryCode() {
        return mPhoneInputView.getCountryCode();
    }

    @Override
    public void showCountrySelectView(boolean show) {
        mPhoneInputView.showCountrySelectView(show);
    }

    @Override
    public void setCountryAction(Callback2 action) {
        mPhoneInputView.setCountryAction(action);
    }

    @Override
    public void setSendSmsListener(final Callback2 listener) {
        // The send-SMS action is bound to the reset button, and Utils.isFastClick drops rapid
        // repeat taps before the listener runs.
        mResetPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick()) {
                    return;
                }
                if (listener != null) {
                    listener.call();
                }
            }
        });
    }

    @Override
    public void setOtherWaysAction(final Callback2 listener) {
        // Replaces any earlier listener on the other-ways text; with a null listener, taps do
        // nothing.
        mOtherWaysTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.call();
                }
            }
        });
    }
}
