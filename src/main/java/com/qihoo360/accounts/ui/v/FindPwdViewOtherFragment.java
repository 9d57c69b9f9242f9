/*
 * Builds the second step of the email password reset: an email-code input, a new-password input
 * and a reset button, inflated once and then reused on later onCreateView calls. The presenter
 * bound through BindPresenter reads the inputs through getEmailSmsCode and getNewPassword, starts
 * the send-code countdown, and installs its reset and send-code callbacks through the two setters.
 * Those setters and getters use fields that only initViews fills, so they need onCreateView to
 * have run first. A back press goes through a confirm dialog, and only its second button leaves
 * the page.
 */
package com.qihoo360.accounts.ui.v;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.p.FindPwdOtherPresenter;

import res.Ids;
import res.Layouts;
import res.ResString;

import account.login.BaseFragment2;
import account.login.BindPresenter;
import account.login.StringRes;

import resource.ResourceUtils;

import base.Callback2;

import account.ui.ResetPasswordEmailSmsView;

import app.account.ui.InputUtils;

import loginlayout.EmailSmsCodeHelper;
import loginlayout.HeaderHelper;
import loginlayout.PasswordInputView;

import util.AlertDialogHelper;
import util.ClientChecks;
import util.ConfirmListener;
import util.PasswordEncryptor;

/**
 * Second email reset step: the code sent to the email and the new password.
 */
@BindPresenter(FindPwdOtherPresenter.class)
public class FindPwdViewOtherFragment extends BaseFragment2 implements ResetPasswordEmailSmsView {

    private Button mResetPwdBtn;
    private EmailSmsCodeHelper mEmailCodeInputView;
    private PasswordInputView mPasswordInputView;
    private View mRootView;
    private TextView mHintTv;
    /**
     * Arguments from the latest onCreateView. initViews passes this field, not its own parameter,
     * to the header's title updates, so onCreateView stores it before calling initViews.
     */
    private Bundle mArgsBundle;

    private void initViews(Bundle args) {
        // In full-page mode the hint moves into the header's subtitle and the page's own hint text
        // is hidden; otherwise the hint shows in the page and the header gets only the title.
        boolean isFull = args.getBoolean("qihoo_account_is_full_page", false);
        HeaderHelper headerHelper = new HeaderHelper(this, mRootView, args);
        mHintTv = (TextView) mRootView.findViewById(Ids.sms_hint_text);
        headerHelper.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The hint is the "make sure received" text, a space, then the "key.email" argument passed
        // through PasswordEncryptor.formatEmail; a missing key hands the formatter an empty
        // string.
        String hintStr = ResourceUtils.getString(getAppViewActivity(), ResString.make_sure_received) + " "
                + PasswordEncryptor.formatEmail(args.getString("key.email", ""));
        if (isFull) {
            mHintTv.setVisibility(View.GONE);
            headerHelper.updateTitle(mArgsBundle, "", ResString.reset_pwd_title, true);
            headerHelper.updateSubTitle(mArgsBundle, hintStr);
        } else {
            mHintTv.setVisibility(View.VISIBLE);
            mHintTv.setText(hintStr);
            headerHelper.updateTitle(mArgsBundle, "", ResString.reset_pwd_title, false);
        }
        mEmailCodeInputView = new EmailSmsCodeHelper(this, mRootView, null);
        mPasswordInputView = new PasswordInputView(this, mRootView);
        mPasswordInputView.getEditText().setHint(ResourceUtils.getString(mActivity, ResString.new_password_hint));
        mPasswordInputView.setPasswordToggleVisible(true);
        mResetPwdBtn = (Button) mRootView.findViewById(Ids.reset_pwd_btn);
        // Pressing Enter in either input clicks the reset button, so a keyboard submit runs the
        // same listener the presenter installed through setResetPasswordListener.
        InputUtils.bindEnterKey(mActivity, new InputUtils.ExecuteCallback() {
            @Override
            public void execute() {
                mResetPwdBtn.performClick();
            }
        }, mEmailCodeInputView, mPasswordInputView);
        InputUtils.enableWhenAllFilledFrom(mResetPwdBtn, mEmailCodeInputView, mPasswordInputView);
        setBackPressState(false);
        // Tapping the page outside the inputs hides the soft keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClientChecks.hideSoftInput(mActivity, mRootView);
            }
        });
        if (!isFullScreen()) {
            InputUtils.adjustForKeyboard(getAppViewActivity(), mRootView, mResetPwdBtn);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle args) {
        mArgsBundle = args;
        // The view is inflated and initialised only once. On later calls the kept view is detached
        // from its old parent before it is returned, because Android refuses to add a view that
        // still has a parent. initViews does not run again, so new arguments only replace
        // mArgsBundle and leave the shown hint and title as they were.
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.find_pwd_other_view, group, false);
            initViews(args);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void onBackPressed() {
        // In the confirm dialog, button 0 only closes it and button 1 closes it and calls backView
        // to leave; any other value does nothing.
        AlertDialogHelper.getInstance().showConfirmDialog(mActivity,
                ResourceUtils.getString(mActivity, StringRes.back_confirm_message),
                new ConfirmListener() {
                    @Override
                    public void onClick(Dialog dialog, int which) {
                        if (which == 0) {
                            dialog.dismiss();
                        } else if (which == 1) {
                            dialog.dismiss();
                            backView();
                        }
                    }
                },
                ResourceUtils.getString(mActivity, StringRes.back_confirm_first_button),
                ResourceUtils.getString(mActivity, StringRes.back_confirm_second_button));
    }

    @Override
    public void showCaptchaView(Bundle args) {
        // The captcha page gets "qihoo_account_be_cover" set to false and this page's full-screen
        // state under the same key initViews reads. The caller's bundle is changed in place.
        args.putBoolean("qihoo_account_be_cover", false);
        args.putBoolean("qihoo_account_is_full_page", isFullScreen());
        showView("qihoo_account_sms_captcha_verify_view", args);
    }

    @Override
    public void showVerifyView(Bundle args) {
        // No separate verify view on this page
    }

    @Override
    public String getNewPassword() {
        return mPasswordInputView.getInputValue();
    }

    @Override
    public String getEmailSmsCode() {
        return mEmailCodeInputView.getInputValue();
    }

    @Override
    public void showSendSmsCountDown120s() {
        mEmailCodeInputView.startCountDown();
    }

    @Override
    public void setResetPasswordListener(final Callback2 listener) {
        // Each call replaces the button's click listener. A null listener leaves a button that
        // does nothing when clicked.
        mResetPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.call();
                }
            }
        });
    }

    @Override
    public void setSendEmailSmsListener(Callback2 listener) {
        // The code input helper owns the send-code action; the presenter's callback is handed
        // straight to it.
        mEmailCodeInputView.setSendCodeListener(listener);
    }
}
