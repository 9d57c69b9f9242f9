/*
 * Screen for changing the account's email, driven by ModifyEmailPresenter through the
 * ResetEmailView methods. It holds an email input, an SMS code field linked to a captcha cell, and
 * a confirm button. The presenter reads the entered values through the getters and installs the
 * back, send-code and confirm listeners. The starting mode depends on the
 * qihoo_account_verify_email argument: with an email the masked-email hint shows and the input is
 * hidden, and without one the input shows. resetUI later switches to the input mode.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.p.ModifyEmailPresenter;

import app.account.ui.InputUtils;

import account.login.BaseFragment2;
import account.login.BindPresenter;

import account.ui.ResetEmailView;

import res.IdsExtra;
import res.Ids;
import res.Layouts;
import res.ResString;

import resource.ResourceUtils;

import loginlayout.CaptchaCell;
import loginlayout.EmailInputHelper;
import loginlayout.SmsCodeInputView;
import loginlayout.TitleBar;

import base.Callback2;

@BindPresenter(ModifyEmailPresenter.class)
public class ModifyEmailViewFragment extends BaseFragment2 implements ResetEmailView {
    private TitleBar mTitleBar;
    private View mRootView;
    private EmailInputHelper mEmailInputView;
    private SmsCodeInputView mMobileSmsCodeInputView;
    private TextView mMaskEmailView;
    private CaptchaCell mCaptchaInputView;
    private Button mModifyEmailBtn;
    private String mDefaultEmail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        // Inflation happens once, but initViews runs on every call, so the helpers are rebuilt
        // over the cached view and the mode is read again from the new args.
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.MODIFY_EMAIL_VIEW, container, false);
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

    private void initViews(Bundle args) {
        mTitleBar = new TitleBar(this, mRootView, args);
        mTitleBar.setTitle(ResString.RESET_EMAIL_TITLE);
        mMaskEmailView = (TextView) mRootView.findViewById(Ids.MASK_EMAIL);

        mEmailInputView = new EmailInputHelper(this, mRootView);
        mEmailInputView.setInputId(IdsExtra.EMAIL_INPUT_ID);
        mEmailInputView.getEditText().setHint(ResourceUtils.getString(mActivity, ResString.EMAIL_HINT));
        mRootView.findViewById(Ids.EMAIL_HINT_LAYOUT).setVisibility(View.VISIBLE);
        mEmailInputView.setInputVisibility(View.GONE);

        mCaptchaInputView = new CaptchaCell(this, mRootView);
        // The SMS field is built with the captcha cell, so the two work as one unit.
        mMobileSmsCodeInputView = new SmsCodeInputView(this, mRootView, mCaptchaInputView);

        mModifyEmailBtn = (Button) mRootView.findViewById(Ids.MODIFY_EMAIL_BTN);

        // Null or empty means there is no email to mask, so the typed-email input is shown
        // instead.
        mDefaultEmail = args.getString("qihoo_account_verify_email");

        if (TextUtils.isEmpty(mDefaultEmail)) {
            mRootView.findViewById(Ids.EMAIL_HINT_LAYOUT).setVisibility(View.GONE);
            mEmailInputView.setInputVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(Ids.EMAIL_HINT_LAYOUT).setVisibility(View.VISIBLE);
            mEmailInputView.setInputVisibility(View.GONE);
        }

        // Enter in either the captcha or the SMS field triggers the confirm button.
        InputUtils.bindEnterKey(mActivity, new InputUtils.ExecuteCallback() {
            @Override
            public void execute() {
                mModifyEmailBtn.performClick();
            }
        }, mCaptchaInputView, mMobileSmsCodeInputView);
        // The button's enabled state follows only the SMS code field.
        InputUtils.enableWhenAllFilledFrom(mModifyEmailBtn, mMobileSmsCodeInputView);

    }

    @Override
    public void resetUI() {
        // Switches to the typed-email mode and empties the SMS code, so the user must enter both
        // again.
        mRootView.findViewById(Ids.EMAIL_HINT_LAYOUT).setVisibility(View.GONE);
        mEmailInputView.setInputVisibility(View.VISIBLE);
        mMobileSmsCodeInputView.setText("");
    }

    @Override
    public void setBtnEnable(Boolean enabled) {
        // Sets clickable as well as enabled.
        mModifyEmailBtn.setClickable(enabled);
        mModifyEmailBtn.setEnabled(enabled);
    }

    @Override
    public void showCaptcha(Bitmap bitmap, Callback2 callback) {
        // Shows the image and sets the callback that a refresh runs.
        mCaptchaInputView.showCaptcha(bitmap);
        mCaptchaInputView.setRefreshCallback(callback);
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getText();
    }

    @Override
    public String getCurrentEmail() {
        return mEmailInputView.getEmail();
    }

    @Override
    public String getEmailSmsCode() {
        return mMobileSmsCodeInputView.getText();
    }

    @Override
    public boolean isCaptchaVisiable() {
        return mCaptchaInputView.isVisible();
    }

    @Override
    public boolean isNotShowBack() {
        // Returns false unconditionally.
        return false;
    }

    @Override
    public void setEmail(String email) {
        // Writes to the masked-email text, not to the email input.
        mMaskEmailView.setText(email);
    }

    @Override
    public void setOnTitleBarBackClickListener(View.OnClickListener clickListener) {
        mTitleBar.setBackClickListener(clickListener);
    }

    @Override
    public void setResetEmailListener(View.OnClickListener clickListener) {
        mModifyEmailBtn.setOnClickListener(clickListener);
    }

    @Override
    public void setSendEmailSmsListener(Callback2 callback) {
        mMobileSmsCodeInputView.setSendSmsListener(callback);
    }

    @Override
    public void showSendSmsCountDown120s() {
        mMobileSmsCodeInputView.startCountDown();
    }

}
