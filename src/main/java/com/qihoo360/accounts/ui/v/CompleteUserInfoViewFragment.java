/*
 * Runs the screen that completes a user's account with an SMS code and, when shown, a new
 * password, for a masked phone number. onCreateView inflates the layout once and initView builds
 * the hint, title and input helpers from the argument bundle. The presenter named in BindPresenter
 * then works through the CompletePasswordView methods: it reads the typed values, shows or hides
 * the password field, attaches the send-code and complete callbacks, and starts the countdown.
 * Those callback setters use views created in initView, so they must run after onCreateView.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.p.CompleteUserInfoPresenter;

import res.Ids;
import res.Layouts;
import res.ResString;

import account.login.BaseFragment2;
import account.login.BindPresenter;

import model.Country;

import util.CountryLoader;
import util.PasswordEncryptor;

import account.ui.CompletePasswordView;

import app.account.ui.InputUtils;

import resource.ResourceUtils;

import loginlayout.HeaderHelper;
import loginlayout.PasswordInputView;
import loginlayout.SmsCodeInputView;

import base.Callback2;

@BindPresenter(CompleteUserInfoPresenter.class)
public class CompleteUserInfoViewFragment extends BaseFragment2 implements CompletePasswordView {
    private TextView mHintTv;
    private SmsCodeInputView mMobileSmsCodeInputView;
    private PasswordInputView mPasswordInputView;
    private View mCompleteView;
    private View mJumpView;
    private View mRootView;
    private boolean mVoiceConfig = false;

    private void initView(Bundle args) {
        // Read before any view is built; it only changes the send-code label further down.
        mVoiceConfig = args.getBoolean("qihoo_account_voice_code_enable", false);
        mHintTv = (TextView) mRootView.findViewById(Ids.hint_text);

        Country country = args.getParcelable("key.sms.country");
        // With no country in the arguments the default country's area code is used, so the prefix
        // is never missing.
        String areaCode = country == null ? CountryLoader.getDefaultCountry(mActivity).getAreaCode() : country.getAreaCode();
        String number = args.getString("key.sms.mobile", "");
        StringBuffer sb = new StringBuffer(ResourceUtils.getString(getAppViewActivity(), ResString.hint_prefix));
        // Area code and number are joined before masking, so the mask covers the full dialable
        // string, not just the local digits.
        String maskedPhone = PasswordEncryptor.maskPhone(areaCode + number);
        String hintText = sb.append(" ").append(maskedPhone).toString();

        // 是否整页面模式，用于控制hintTextView
        boolean isFullPageMode = args.getBoolean("qihoo_account_is_full_page", false);

        HeaderHelper headerHelper = new HeaderHelper(this, mRootView, args);
        String title = "";
        // Full-page mode moves the hint into the header subtitle and hides the inline hint;
        // otherwise the hint stays inline and the header gets no subtitle.
        if (isFullPageMode) {
            mHintTv.setVisibility(View.GONE);
            headerHelper.updateTitle(args, title, ResString.complete_user_info_title, true);
            headerHelper.updateSubTitle(args, hintText);
        } else {
            mHintTv.setVisibility(View.VISIBLE);
            mHintTv.setText(hintText);
            headerHelper.updateTitle(args, title, ResString.complete_user_info_title, false);
        }
        mMobileSmsCodeInputView = new SmsCodeInputView(this, mRootView, null);
        if (mVoiceConfig){//语音获取激活信息
            mMobileSmsCodeInputView.setSendCodeText(ResourceUtils.getString(mActivity, ResString.voice_code_text));
        }
        mPasswordInputView = new PasswordInputView(this, mRootView);
        mPasswordInputView.setToggleEnabled(true);
        // The callback reads mCompleteView when it runs, not when it is created, so Enter only
        // clicks the button because the field is assigned a few lines below, before any key press.
        InputUtils.bindEnterKey(mActivity, new InputUtils.ExecuteCallback() {
            @Override
            public void execute() {
                mCompleteView.performClick();
            }
        }, mMobileSmsCodeInputView, mPasswordInputView);
        mCompleteView = mRootView.findViewById(Ids.complete_button);
        mJumpView = mRootView.findViewById(Ids.jump_button);
        // Only the SMS code field gates the complete button; the password field is not included,
        // so the button can enable while the password is empty or hidden.
        InputUtils.enableWhenAllFilledFrom(mCompleteView, mMobileSmsCodeInputView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is inflated and initialised once; on later calls the same view, with its typed
        // input, is detached from its old parent, since a view can have only one parent.
        // savedInstanceState serves as the argument bundle and must be non-null because initView
        // reads it directly.
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.complete_user_info, container, false);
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
    public void showVerifyView(Bundle args) {

    }

    @Override
    public void showCaptchaView(Bundle viewArgs) {
        // Both branches clear the cover flag; only the full-page flag follows isFullScreen(), so
        // the captcha screen opens in this screen's layout mode.
        if (isFullScreen()) {
            viewArgs.putBoolean("qihoo_account_be_cover", false);
            viewArgs.putBoolean("qihoo_account_is_full_page", true);
        } else {
            viewArgs.putBoolean("qihoo_account_be_cover", false);
            viewArgs.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_captcha_verify_view", viewArgs, 14);
    }

    @Override
    public void showPasswordView(boolean show) {
        if (show) {
            mPasswordInputView.setVisibility(View.VISIBLE);
        } else {
            mPasswordInputView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getPassword() {
        return mPasswordInputView.getInputValue();
    }

    @Override
    public String getSmsCode() {
        return mMobileSmsCodeInputView.getInputValue();
    }

    @Override
    public void setCompleteUserInfoListener(final Callback2 callback) {
        // Replaces any earlier listener, and the callback is called with no null check, so a
        // non-null callback is required.
        mCompleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.call();
            }
        });
    }

    @Override
    public void setSendSmsCodeListener(Callback2 callback) {
        mMobileSmsCodeInputView.setSendCodeListener(callback);
    }

    @Override
    public void showSmsCountdown() {
        mMobileSmsCodeInputView.startCountdown();
    }
}
