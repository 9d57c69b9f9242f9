/*
 * Screen where the user enters the code sent to their email while completing account details,
 * driven by the bound presenter. initView reads the address from the "key.email" bundle entry and
 * builds a hint made of the sent-code tip, a space and the formatted address. In full-page mode
 * the hint becomes the header subtitle and the inline hint text is hidden; otherwise the inline
 * text shows it. Code entry, the send-code control and the countdown belong to EmailSmsCodeHelper.
 * The presenter starts the countdown, reads the code and wires the complete and send-code actions.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.p.CompleteUserInfoEmailPresenter;

import res.Ids;
import res.Layouts;
import res.ResString;

import account.login.BaseFragment2;
import account.login.BindPresenter;

import resource.ResourceUtils;

import base.Callback2;

import account.ui.CompleteUserInfoView;

import app.account.ui.InputUtils;

import util.PasswordEncryptor;

import loginlayout.EmailSmsCodeHelper;
import loginlayout.HeaderHelper;

/**
 * 补全用户信息-输入email code View
 *
 * @see CompleteUserInfoEmailPresenter
 */
@BindPresenter(CompleteUserInfoEmailPresenter.class)
public class CompleteUserInfoEmailViewFragment extends BaseFragment2 implements CompleteUserInfoView {

    private View mRootView;
    private EmailSmsCodeHelper mEmailSmsCodeInputView;
    private View mCompleteView;
    private View mJumpView;
    /**
     * Carries the hint only in embedded mode and is set to GONE in full-page mode, so the hint
     * never appears twice.
     */
    private TextView mHintTv;

    private void initView(Bundle bundle) {
        mHintTv = (TextView) mRootView.findViewById(Ids.hintText);
        // A missing email entry falls back to "" instead of null, so building the hint text does
        // not fail on it.
        String email = bundle.getString("key.email","");
        // The address goes through PasswordEncryptor.formatEmail before display rather than
        // appearing as stored.
        String textHint = new StringBuffer(ResourceUtils.getString(getAppViewActivity(), ResString.emailCodeSentTip)).append(" ").append(PasswordEncryptor.formatEmail(email)).toString();
        boolean isFullScreen = bundle.getBoolean("qihoo_account_is_full_page", false);
        HeaderHelper headerHelper = new HeaderHelper(this, mRootView, bundle);
        if (isFullScreen) {
            mHintTv.setVisibility(View.GONE);
            headerHelper.initHeader(bundle, "", ResString.completeEmailTitle, true);
            headerHelper.setSubtitle(bundle, textHint);
        } else {
            mHintTv.setVisibility(View.VISIBLE);
            mHintTv.setText(textHint);
            headerHelper.initHeader(bundle, "", ResString.completeEmailTitle, false);
        }
        // The third argument is null here; the helper is later given its send-code callback by
        // setSendSmsCodeListener.
        mEmailSmsCodeInputView = new EmailSmsCodeHelper(this, mRootView, null);
        // The callback reads mCompleteView only when the enter key fires, after it has been
        // assigned below.
        InputUtils.bindEnterKey(mActivity, new InputUtils.ExecuteCallback() {
            @Override
            public void execute() {
                mCompleteView.performClick();
            }
        }, mEmailSmsCodeInputView);

        mCompleteView = mRootView.findViewById(Ids.completeButton);
        mJumpView = mRootView.findViewById(Ids.jumpButton);
        // Keeps the complete button disabled until the code field is filled.
        InputUtils.enableWhenAllFilledFrom(mCompleteView, mEmailSmsCodeInputView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built once; later calls reuse it after detaching it from any old
        // parent, because a View cannot have two parents.
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.completeEmailCode, container, false);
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
        // Only the full-page flag differs between the branches; the cover flag is cleared either
        // way.
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        // Unlike the input screens, this one passes a third argument, 15, to showView.
        showView("qihoo_account_sms_captcha_verify_view", bundle, 15);
    }

    @Override
    public void showVerifyView(Bundle bundle) {
        // Deliberately empty, so verify requests do not navigate anywhere from this screen.
        return;
    }

    @Override
    public void showSmsCountdown() {
        mEmailSmsCodeInputView.startCountdown();
    }

    @Override
    public String getEmailSmsCode() {
        return mEmailSmsCodeInputView.getSmsCode();
    }

    @Override
    public void setCompleteUserInfoListener(final Callback2 callback) {
        mCompleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.call();
            }
        });
    }

    @Override
    public void setSendSmsCodeListener(final Callback2 callback) {
        // The send-code action belongs to the helper's own control, not to the complete button.
        mEmailSmsCodeInputView.setSendCodeListener(callback);
    }

}
