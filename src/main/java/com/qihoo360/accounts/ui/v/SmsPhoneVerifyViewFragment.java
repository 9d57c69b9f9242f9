/*
 * SMS-code verification screen for a phone number. It shows a masked number, a captcha cell, an
 * SMS-code cell, a login button and a protocol checkbox, and gives their values and click hooks to
 * the presenter named in @BindPresenter. The view tree is inflated once in onCreateView and
 * reused; initViews builds every cell from it, so the getters and setters depend on that having
 * run. The presenter pushes the phone number, captcha image, auto-filled code and countdown in,
 * and reads the captcha, code and checkbox state when its login callback fires.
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

import com.qihoo360.accounts.ui.base.p.SmsPhoneVerifyPersenter;

import res.Ids;
import res.Layouts;
import res.ResString;
import account.login.BaseFragment2;
import account.login.BindPresenter;
import base.Callback2;
import resource.ResourceUtils;
import util.ClientChecks;
import account.ui.SmsPhoneVerifyView;
import app.account.ui.InputUtils;
import loginlayout.BaseLoginCell;
import loginlayout.CaptchaCell;
import loginlayout.ProtocolView;
import loginlayout.SmsCodeInputView;
import loginlayout.TitleBar;

@BindPresenter(SmsPhoneVerifyPersenter.class)
public class SmsPhoneVerifyViewFragment extends BaseFragment2
        implements SmsPhoneVerifyView {

    /**
     * Overwritten on each onCreateView call with the Bundle it received, even when the cached view
     * is reused and initViews is skipped.
     */
    public Bundle mArgsBundle;
    public View mRootView;
    public Button mLoginBtn;
    public CaptchaCell mCaptchaInputView;
    public SmsCodeInputView mMobileSmsCodeInputView;
    public ProtocolView mProtocolView;
    public TextView mAccountLoginTV;
    public TextView mMaskMobileView;
    /**
     * Read from the key qihoo_account_voice_code_enable; when true, the SMS cell's send button
     * shows the voice-code text instead.
     */
    public boolean mVoiceConfig = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mArgsBundle = savedInstanceState;
        if (mRootView == null) {
            mRootView = inflater.inflate(
                    Layouts.view_fragment_sms_phone_verify_view, container, false);
            // Runs only for a freshly inflated view; a reused view keeps the cells and listeners
            // it already has.
            initViews(savedInstanceState);
        } else {
            // A View can have only one parent, so a cached root still attached elsewhere is
            // detached before it is returned.
            ViewParent p = mRootView.getParent();
            if (p != null) {
                ((ViewGroup) p).removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void initAccountLoginTV() {
        mAccountLoginTV = (TextView) mRootView.findViewById(Ids.account_login_btn);
        mAccountLoginTV.setVisibility(View.GONE);
    }

    private void initViews(Bundle fragmentArgs) {
        mVoiceConfig = fragmentArgs.getBoolean("qihoo_account_voice_code_enable", false);
        TitleBar titlebarView = new TitleBar(this, mRootView, fragmentArgs);
        titlebarView.setTitle(fragmentArgs, "qihoo_account_phone_login_page_title",
                ResString.qihoo_accounts_sms_verify_login);

        mMaskMobileView = (TextView) mRootView.findViewById(Ids.mask_mobile);
        mCaptchaInputView = new CaptchaCell(this, mRootView);
        // The SMS cell receives the captcha cell when it is constructed, so the captcha cell has
        // to be created first.
        mMobileSmsCodeInputView = new SmsCodeInputView(this, mRootView, mCaptchaInputView);

        if (mVoiceConfig) {
            mMobileSmsCodeInputView.setSendButtonText(ResourceUtils.getString(mActivity, ResString.qihoo_accounts_voice_code));
        }

        mLoginBtn = (Button) mRootView.findViewById(Ids.login_btn);
        // The account-login link is looked up but always hidden on this screen.
        initAccountLoginTV();

        // Either URL is null when its key is absent; both are passed unchanged to ProtocolView.
        String licenseUrl = fragmentArgs.getString("qihoo_account_license_url");
        String privacyUrl = fragmentArgs.getString("qihoo_account_privacy_url");
        mProtocolView = new ProtocolView(this, mRootView, licenseUrl, privacyUrl);

        // Enter in either the captcha cell or the SMS-code cell clicks the login button, so it
        // runs the same listener as a tap.
        InputUtils.bindEnterKey(mActivity, new InputUtils.ExecuteCallback() {
            @Override
            public void execute() {
                mLoginBtn.performClick();
            }
        }, new BaseLoginCell[]{mCaptchaInputView, mMobileSmsCodeInputView});

        // The login button and the same two cells are handed to
        // InputUtils.enableWhenAllFilledFrom, tying the button's state to those inputs.
        InputUtils.enableWhenAllFilledFrom(mLoginBtn, new BaseLoginCell[]{mCaptchaInputView, mMobileSmsCodeInputView});

        // Taps on the root view that no child handles hide the keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClientChecks.hideKeyboard(mActivity, mRootView);
            }
        });
    }

    @Override
    public void fillSmsCode(String code) {
        mMobileSmsCodeInputView.setInputValue(code);
        // Moves the cursor past the last character, e.g. filling "123456" leaves the caret at
        // position 6, so further typing appends.
        mMobileSmsCodeInputView.setSelection(mMobileSmsCodeInputView.getInputValue().length());
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getInputValue();
    }

    @Override
    public String getSmsCode() {
        return mMobileSmsCodeInputView.getInputValue();
    }

    @Override
    public boolean isProtocolChecked() {
        return mProtocolView.isChecked();
    }

    @Override
    public void setLoginListener(final Callback2 listener) {
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener leaves the login button clickable but with no effect.
                if (listener != null) {
                    listener.call();
                }
            }
        });
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        mMaskMobileView.setText(phoneNumber);
    }

    @Override
    public void setSendSmsListener(Callback2 listener) {
        mMobileSmsCodeInputView.setSendSmsListener(listener);
    }

    @Override
    public void showCaptcha(Bitmap bm, Callback2 listener) {
        mCaptchaInputView.showCaptcha(bm);
        mCaptchaInputView.setRefreshCallback(listener);
    }

    @Override
    public void showSendSmsCountDown120s() {
        mMobileSmsCodeInputView.startCountDown();
    }

}
