/*
 * Builds the change-password-by-mobile screen and exposes its fields to the presenter named in the
 * annotation, through ResetPasswordByMobileView. onCreateView inflates the layout once, detaches a
 * reused root from any old parent, and reruns initViews against the argument bundle. The bundle's
 * default phone number decides between a masked-number row and an editable phone input with
 * country selection. A voice-code flag in the same bundle changes the code field's tip text. The
 * presenter pulls values through the getters and installs its actions through the setters, with
 * country handling delegated to PhoneInputHelper.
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

import com.qihoo360.accounts.ui.base.p.ModifyPwdPresenter;

import res.Ids;
import res.Layouts;
import res.ResString;

import account.login.BaseFragment2;
import account.login.BindPresenter;

import resource.ResourceUtils;

import base.Callback2;

import account.ui.ResetPasswordByMobileView;

import app.account.ui.InputUtils;

import loginlayout.CaptchaCell;
import loginlayout.PasswordInputView;
import loginlayout.PhoneInputHelper;
import loginlayout.SmsCodeInputView;
import loginlayout.TitleBar;

@BindPresenter(ModifyPwdPresenter.class)
public class ModifyPwdViewFragment extends BaseFragment2 implements ResetPasswordByMobileView {
    private View mRootView;
    private TextView mMaskMobileView;
    private PhoneInputHelper mPhoneInputView;
    private SmsCodeInputView mMobileSmsCodeInputView;
    private CaptchaCell mCaptchaInputView;
    private PasswordInputView mPasswordInputView;
    private String mDefaultMobile;
    private Button mModifyPwdBtn;

    private TitleBar mTitleBar;
    private TextView mOtherWaysTV;

    /**
     * Set from the bundle on each initViews call; stays false when the key is absent.
     */
    private boolean mVoiceConfig = false;

    /**
     * args must be non-null, since getBoolean and getString are called on it directly.
     */
    private void initViews(Bundle args) {
        mVoiceConfig = args.getBoolean("qihoo_account_voice_code_enable", false);

        mTitleBar = new TitleBar(this, mRootView, args);
        mTitleBar.setTitle(ResString.modify_pwd_title);
        mMaskMobileView = ((TextView) mRootView.findViewById(Ids.maskedMobileText));
        mPhoneInputView = new PhoneInputHelper(this, mRootView);
        mDefaultMobile = args.getString("default_phone_number");
        // Example: a default number that is null or "" hides the masked row and shows the phone
        // input; a non-empty number shows the masked row, whose text setMobile fills.
        if (TextUtils.isEmpty(mDefaultMobile)) {
            mRootView.findViewById(Ids.maskedMobileRow).setVisibility(View.GONE);
            mPhoneInputView.setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(Ids.maskedMobileRow).setVisibility(View.VISIBLE);
            mPhoneInputView.setVisibility(View.GONE);
        }

        // Created first because SmsCodeInputView takes the captcha cell in its constructor.
        mCaptchaInputView = new CaptchaCell(this, mRootView);
        mMobileSmsCodeInputView = new SmsCodeInputView(this, mRootView, mCaptchaInputView);

        // The sms_code_tip text is set only when voice codes are enabled; otherwise the widget
        // keeps whatever tip it already has.
        if (mVoiceConfig) {
            mMobileSmsCodeInputView.setTipText(ResourceUtils.getString(mActivity, ResString.sms_code_tip));
        }

        mPasswordInputView = new PasswordInputView(this, mRootView);
        mPasswordInputView.getEditText().setHint(ResourceUtils.getString(mActivity, ResString.new_password_hint));//设置输入提示
        mPasswordInputView.setPasswordMode(true);
        mModifyPwdBtn = ((Button) mRootView.findViewById(Ids.modifyPwdConfirmButton));
        // Enter in any of the four fields clicks the confirm button, which runs the listener set
        // by setResetPasswordListener.
        InputUtils.bindEnterKey(mActivity, new InputUtils.ExecuteCallback() {
            @Override
            public void execute() {
                mModifyPwdBtn.performClick();
            }
        }, mPhoneInputView, mCaptchaInputView, mMobileSmsCodeInputView, mPasswordInputView);
    }

    @Override
    public void fillSmsCodeET(String smsCode) {
        mMobileSmsCodeInputView.setText(smsCode);
        // Moves the cursor to the end of the filled code, so a six-character code gives selection
        // index 6 and further typing appends.
        mMobileSmsCodeInputView.setSelection(mMobileSmsCodeInputView.getText().length());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.modifyPwd, container, false);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        initViews(savedInstanceState);
        return mRootView;
    }

    @Override
    public void showCaptcha(Bitmap captchaBitmap, Callback2 callback) {
        mCaptchaInputView.showCaptcha(captchaBitmap);
        mCaptchaInputView.setRefreshCallback(callback);
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getText();
    }

    @Override
    public String getCountryCode() {
        return mPhoneInputView.getCountryCode();
    }

    @Override
    public String getCurrentMobile() {
        return mPhoneInputView.getText();
    }

    @Override
    public String getNewPassword() {
        return mPasswordInputView.getText();
    }

    @Override
    public String getSmsCode() {
        return mMobileSmsCodeInputView.getText();
    }

    @Override
    public Boolean isBindMobile() {
        // Based on the bundle number rather than the typed text, matching the row choice made in
        // initViews.
        return !TextUtils.isEmpty(mDefaultMobile);
    }

    @Override
    public boolean isCaptchaVisiable() {
        return mCaptchaInputView.isVisible();
    }

    @Override
    public boolean isNotShowBack() {
        return false;
    }

    @Override
    public void setBtnEnable(Boolean enable) {
        mModifyPwdBtn.setEnabled(enable);
    }

    @Override
    public void setCountryAction(Callback2 callback) {
        mPhoneInputView.setCountryAction(callback);
    }

    @Override
    public void setMobile(String maskMobile) {
        mMaskMobileView.setText(maskMobile);
    }

    @Override
    public void setOnTitleBarBackClickListener(View.OnClickListener l) {
        mTitleBar.setBackClickListener(l);
    }

    @Override
    public void setOtherWaysAction(Callback2 callback) {
    }

    @Override
    public void setResetPasswordListener(final Callback2 callback) {
        // Replaces any earlier listener; with a null callback a click is ignored.
        mModifyPwdBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void setSendSmsListener(Callback2 callback) {
        mMobileSmsCodeInputView.setSendSmsListener(callback);
    }

    @Override
    public void showCountrySelectView(boolean isShow) {
        mPhoneInputView.showCountrySelect(isShow);
    }

    @Override
    public void showSendSmsCountDown120s() {
        // Delegates to SmsCodeInputView, which owns the countdown timing.
        mMobileSmsCodeInputView.startCountDown();
    }

    @Override
    public void updateSelectedCountryInfo(String countryCode, String countryName) {
        // Only countryCode is forwarded to the phone helper; countryName goes unused here.
        mPhoneInputView.setCountryName(countryCode);
    }
}
