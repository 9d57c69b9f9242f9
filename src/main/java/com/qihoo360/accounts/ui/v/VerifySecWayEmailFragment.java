/*
 * Runs the page where the user enters a code sent to a security email. initViews builds the title
 * bar, the tip and email text views, the code input and the next button. The bound presenter then
 * fills the texts, reads the code, and supplies the next and resend callbacks. Enter in the code
 * field taps the next button, so both paths run the same callback.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.p.VerifySecWayEmailPresenter;

import res.Ids;
import res.Layouts;
import res.ResString;

import account.login.BaseFragment2;
import account.login.BindPresenter;

import base.Callback2;

import account.ui.EmailVerifyView;

import app.account.ui.InputUtils;

import resource.ResourceUtils;

import loginlayout.EmailSmsCodeHelper;
import loginlayout.TitleBar;

@BindPresenter(VerifySecWayEmailPresenter.class)
public class VerifySecWayEmailFragment extends BaseFragment2
        implements EmailVerifyView {

    private View mRootView;
    private TextView mTipsTV;
    private TextView mEmailTV;
    /**
     * Code input helper; it also owns the resend trigger and the countdown used by
     * showSendSmsCountDown120s.
     */
    private EmailSmsCodeHelper mEmailCodeInputView;
    private Button mNextBtn;

    private void initViews(Bundle args) {
        TitleBar titleBar = new TitleBar(this, mRootView, args);
        titleBar.setTitleRes(ResString.verify_sec_email_title);

        mTipsTV = (TextView)mRootView.findViewById(Ids.verifyEmailTipsText);
        mEmailTV = (TextView)mRootView.findViewById(Ids.verifyEmailText);

        mEmailCodeInputView = new EmailSmsCodeHelper(this, mRootView, null);
        mEmailCodeInputView.setHint(ResourceUtils.getString(mActivity, ResString.emsCodeHint));
        mNextBtn = (Button)mRootView.findViewById(Ids.verifyEmailNextButton);

        InputUtils.bindEnterKey(mActivity, new InputUtils.ExecuteCallback() {
            @Override
            public void execute() {
                mNextBtn.performClick();
            }
        }, mEmailCodeInputView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle args) {
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.verifySecWayEmail
                    , container, false);
            initViews(args);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ViewGroup group = ((ViewGroup)parent);
                group.removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public String getSmsCode() {
        return mEmailCodeInputView.getSmsCode();
    }

    @Override
    public void setNextActoin(final Callback2 action) {
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    action.call();
                }
            }
        });
    }

    /**
     * The resend callback is handed to the code input helper, which owns the resend control.
     */
    @Override
    public void setSendSmsListener(Callback2 sendSmsAction) {
        mEmailCodeInputView.setSendSmsListener(sendSmsAction);
    }

    @Override
    public void setVerifyEmail(String email) {
        mEmailTV.setText(email);
    }

    @Override
    public void setVerifyEmailTips(String text) {
        mTipsTV.setText(text);
    }

    @Override
    public void showSendSmsCountDown120s() {
        mEmailCodeInputView.startCountDown();
    }
}
