/*
 * Runs the password-reset page where the user enters an SMS code and a new password, bound to
 * FindPwdPresenter through the annotation. onCreateView inflates the layout once and builds the
 * inputs in initViews; later calls reuse and detach the same root. The presenter uses the
 * ResetPasswordSmsView methods to install the send-code and reset listeners, start the countdown,
 * fill a received code, read the code and password, and open the captcha page.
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

import com.qihoo360.accounts.ui.base.p.FindPwdPresenter;

import res.Ids;
import res.Layouts;
import res.ResString;

import account.login.BaseFragment2;
import account.login.BindPresenter;
import account.login.StringRes;

import resource.ResourceUtils;

import model.Country;

import util.AlertDialogHelper;
import util.ClientChecks;
import util.ConfirmListener;
import util.CountryLoader;
import util.PasswordEncryptor;

import account.ui.ResetPasswordSmsView;

import app.account.ui.InputUtils;

import loginlayout.HeaderHelper;
import loginlayout.PasswordInputView;
import loginlayout.SmsCodeInputView;

import base.Callback2;

@BindPresenter(FindPwdPresenter.class)
public class FindPwdViewFragment extends BaseFragment2 implements ResetPasswordSmsView {

    private Button mResetPwdBtn;
    private SmsCodeInputView mMobileSmsCodeInputView;
    private PasswordInputView mPasswordInputView;
    private View mRootView;
    private TextView mHintTv;
    private boolean mVoiceConfig = false;
    private Bundle mArgsBundle;

    public FindPwdViewFragment() {
    }

    private void initViews(Bundle args) {
        mVoiceConfig = args.getBoolean("qihoo_account_voice_code_enable", false);
        // Hint placement follows this flag from args, while the keyboard adjustment further down
        // follows isFullScreen().
        boolean isFull = args.getBoolean("qihoo_account_is_full_page", false);
        HeaderHelper headerHelper = new HeaderHelper(this, mRootView, args);
        mHintTv = (TextView) mRootView.findViewById(Ids.sms_hint_text);
        headerHelper.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // When args carry no country, the default country is loaded so a code is still available
        // for the hint.
        Country country = args.getParcelable("key.sms.country");
        if(country == null){
            country = CountryLoader.getDefaultCountry(mActivity);
        }
        String countryCode = country.getCode();
        String mobile = args.getString("key.sms.mobile", "");
        StringBuffer sb = new StringBuffer(
                ResourceUtils.getString(getAppViewActivity(), ResString.make_sure_received)
        );
        // Country code and mobile are joined with no separator: if getCode returns "+44" and the
        // mobile is "7700900123", formatMobile receives "+447700900123".
        String phoneNum = countryCode + mobile;
        sb.append(" ");
        sb.append(PasswordEncryptor.formatMobile(phoneNum));
        String hintStr = sb.toString();

        // Full page hides the inline hint and shows it as the header subtitle; otherwise the
        // inline hint is shown and the title drawn in non-full mode.
        if (isFull) {
            mHintTv.setVisibility(View.GONE);
            headerHelper.updateTitle(mArgsBundle, "", ResString.reset_pwd_title, true);
            headerHelper.updateSubTitle(mArgsBundle, hintStr);
        } else {
            mHintTv.setVisibility(View.VISIBLE);
            mHintTv.setText(hintStr);
            headerHelper.updateTitle(mArgsBundle, "", ResString.reset_pwd_title, false);
        }
        mMobileSmsCodeInputView = new SmsCodeInputView(this, mRootView, null);
        // Only the voice case overrides the hint; otherwise the code field keeps the hint
        // SmsCodeInputView gives it.
        if (mVoiceConfig) {
            mMobileSmsCodeInputView.setHintText(ResourceUtils.getString( mActivity, ResString.voice_code_hint));
        }
        mPasswordInputView = new PasswordInputView(this, mRootView);
        mPasswordInputView.getEditText().setHint(ResourceUtils.getString(mActivity, ResString.new_password_hint));
        mPasswordInputView.setPasswordToggleVisible(true);
        mResetPwdBtn = (Button) mRootView.findViewById(Ids.reset_pwd_btn);
        // The enter key in either field triggers the reset button, which runs the listener from
        // setResetPasswordListener.
        InputUtils.bindEnterKey(mActivity, new InputUtils.ExecuteCallback() {
            @Override
            public void execute() {
                mResetPwdBtn.performClick();
            }
        }, mMobileSmsCodeInputView, mPasswordInputView);
        // The reset button stays disabled until both the code and the new password have content.
        InputUtils.enableWhenAllFilledFrom(mResetPwdBtn, mMobileSmsCodeInputView, mPasswordInputView);
        setBackPressState(false);
        // Tapping empty space on the page hides the soft keyboard.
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
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.find_pwd_view,
                    group, false);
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
    public void showSendSmsCountDown120s() {
        mMobileSmsCodeInputView.startCountDown();
    }

    /**
     * Fills the code and places the cursor at its end; unlike the email page there is no
     * empty-value branch.
     */
    @Override
    public void fillSmsCodeET(String authCode) {
        mMobileSmsCodeInputView.setInputValue(authCode);
        mMobileSmsCodeInputView.setSelection(mMobileSmsCodeInputView.getInputValue().length());
    }

    @Override
    public void onBackPressed() {
        AlertDialogHelper alertDialogHelper = AlertDialogHelper.getInstance();

        // A which of 0 only closes the dialog, 1 closes it and leaves through backView, and other
        // values are ignored.
        alertDialogHelper.showConfirmDialog(mActivity, ResourceUtils.getString(
                        mActivity, StringRes.back_confirm_message),
                new ConfirmListener() {
                    @Override
                    public void onClick(Dialog dialog, int which) {
                        switch (which) {
                            case 0:
                                dialog.dismiss();
                                break;
                            case 1:
                                dialog.dismiss();
                                backView();
                                break;
                            default:
                                break;
                        }
                    }
                },
                ResourceUtils.getString(mActivity, StringRes.back_confirm_first_button), ResourceUtils.getString(mActivity, StringRes.back_confirm_second_button));
    }

    @Override
    public void showCaptchaView(Bundle args) {
        // Cover is always off; the full-page flag mirrors isFullScreen before the captcha page
        // opens.
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_captcha_verify_view", args, 241);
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
    public String getSmsCode() {
        return mMobileSmsCodeInputView.getInputValue();
    }

    @Override
    public void setResetPasswordListener(final Callback2 listener) {
        // Replaces any earlier click listener; with a null listener, taps do nothing.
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
    public void setSendSmsListener(final Callback2 listener) {
        mMobileSmsCodeInputView.setSendCodeListener(listener);
    }
}
