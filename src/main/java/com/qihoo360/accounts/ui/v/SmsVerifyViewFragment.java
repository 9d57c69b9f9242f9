/*
 * Runs the page where the user enters the SMS code. initViews builds a header whose hint contains
 * the masked phone number, the code input and the login button. The bound presenter drives the
 * page through fillSmsCode and getSmsCode, supplies the login and resend callbacks, and starts the
 * resend countdown. Back presses ask for confirmation before leaving, and a help link opens the
 * web page view.
 */
package com.qihoo360.accounts.ui.v;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.p.SmsVerifyPresenter;

import res.Ids;
import res.Layouts;
import res.ResString;

import account.login.BaseFragment2;
import account.login.BindPresenter;
import account.login.StringRes;

import resource.ResourceUtils;

import model.Country;

import util.AlertDialogHelper;
import util.ConfirmListener;
import util.CountryLoader;
import util.PasswordEncryptor;
import tools.UrlOpener;

import account.ui.SmsLoginView;

import app.account.ui.InputUtils;

import loginlayout.HeaderHelper;
import loginlayout.SmsCodeInputView;

import base.Callback2;

@BindPresenter({
        SmsVerifyPresenter.class,
})
public class SmsVerifyViewFragment extends BaseFragment2 implements SmsLoginView {
    private View mRootView;
    private Button mLoginBtn;
    private SmsCodeInputView mMobileSmsCodeInputView;
    // Set from the voice-code flag; when true, the code input gets the voice tip text.
    private boolean mVoiceConfig = false;
    private Bundle mArgsBundle;

    private void initViews(Bundle args) {
        mVoiceConfig = args.getBoolean("qihoo_account_voice_code_enable", false);
        args.putString("qihoo_account_current_page", "qihoo_account_sms_verify_view");
        HeaderHelper header = new HeaderHelper(this, mRootView, args);
        header.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The phone number defaults to empty when the Bundle lacks it.
        final String phone = args.getString("key.sms.mobile", "");
        StringBuffer strBuf = new StringBuffer(ResourceUtils
                .getString(getAppViewActivity(), ResString.sms_verify_hint));

        // With the full-number flag set, the phone string is masked as given. Otherwise the
        // country code is put directly in front of it with no separator, using the default country
        // when none was passed, and that combined string is masked.
        if(mArgsBundle.getBoolean("isfullmobilenumber", false)) {
            strBuf.append(" ")
                  .append(PasswordEncryptor.maskMobile(phone));
        } else {
            // 拼接手机号
            Country country = args.getParcelable("key.sms.country");
            if (country == null) {
                country = CountryLoader.getDefaultCountry(mActivity);
            }
            final String mobileNumStr = country.getCode() + phone;
            strBuf.append(" ")
                  .append(PasswordEncryptor.maskMobile(mobileNumStr));
        }

        final String hint = strBuf.toString();
        // Full page shows the hint as the header subtitle; embedded mode writes it into the inline
        // subtitle text and makes that block visible.
        if (isFullScreen()) {
            header.setTitle(mArgsBundle, "qihoo_account_sms_verify_page_title",
                    ResString.smsVerifyTitle, true);
            header.setSubtitle(mArgsBundle, hint);
        } else {
            header.setTitle(mArgsBundle, "qihoo_account_sms_verify_page_title",
                    ResString.smsVerifyTitle, false);
            mRootView.findViewById(Ids.inlineSubtitleLayout).setVisibility(View.VISIBLE);
            ((TextView)mRootView.findViewById(Ids.inlineSubtitleText)).setText(hint);
        }

        mLoginBtn = (Button)mRootView.findViewById(Ids.smsPrimaryButton);
        mLoginBtn.setText(ResourceUtils.getString(mActivity, ResString.loginButtonText));

        mMobileSmsCodeInputView = new SmsCodeInputView(this, mRootView, null);
        if (mVoiceConfig) {
            mMobileSmsCodeInputView.setVoiceText(ResourceUtils.getString(mActivity,
                    ResString.sms_code_tip));
        }
        // The callback registered for a length of 6 clicks the login button only while the button
        // is not visible. Once fillSmsCode has revealed the button, the user submits by hand.
        // performClick still runs the listener on a hidden button.
        InputUtils.onTextLength(6,
                new InputUtils.ExecuteCallback() {
                    @Override
                    public void execute() {
                        if(mLoginBtn.getVisibility() != View.VISIBLE) {
                            mLoginBtn.performClick();
                        }
                    }
                }, mMobileSmsCodeInputView);
        InputUtils.showKeyboard(getAppViewActivity(), mMobileSmsCodeInputView.getEditText());
        InputUtils.enableWhenAllFilledFrom(mLoginBtn, mMobileSmsCodeInputView);

        setBackPressState(false);

        // The help link builds web-view arguments from the help title and a fixed help address,
        // marks the web view as the current page and opens it.
        mRootView.findViewById(Ids.noCodeHelpText).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Bundle args = UrlOpener
                                .buildArguments(
                                        ResourceUtils.getString(
                                                getAppViewActivity(),
                                                ResString.customer_help_title),
                                        "https://i.account.example/findpwdwap/customerhelper?client=app");
                        args.putString("qihoo_account_current_page", "qihoo_account_web_view");
                        showView("qihoo_account_web_view", args);
                    }
                });

        // Keyboard adjustment is applied only in embedded mode.
        if(!isFullScreen()){
            InputUtils.adjustForKeyboard(getAppViewActivity(), mRootView, mLoginBtn);
        }
    }

    @Override
    public void fillSmsCode(String smsCode) {
        if (!TextUtils.isEmpty(smsCode)) {
            mMobileSmsCodeInputView.setSmsCode(smsCode);
            mMobileSmsCodeInputView.setCursorPosition(mMobileSmsCodeInputView
                    .getSmsCode().length());
        } else {
            mLoginBtn.setVisibility(View.VISIBLE);
            QHStatManager.getInstance().onEvent("smsCaptcha_showSumbitButton_jk");
        }
    }

    @Override
    public void onBackPressed() {
        final ConfirmListener backListener = new ConfirmListener() {

            @Override
            public void onClick(Dialog dialog, int resultCode) {
                switch (resultCode) {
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
        };
        AlertDialogHelper.getInstance().showConfirm(mActivity,
                ResourceUtils.getString(mActivity, StringRes.back_confirm_message),
                backListener, ResourceUtils.getString(mActivity, StringRes.back_confirm_first_button),
                ResourceUtils.getString(mActivity, StringRes.back_confirm_second_button));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle args) {
        mArgsBundle = args;
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.smsVerifyView, container, false);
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
        return mMobileSmsCodeInputView.getSmsCode();
    }

    @Override
    public void setLoginListener(final Callback2 loginAction) {
        mLoginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (loginAction != null) {
                    loginAction.call();
                }
            }
        });
    }

    @Override
    public void setSendSmsListener(Callback2 sendSmsAction) {
        mMobileSmsCodeInputView.setSendSmsListener(sendSmsAction);
    }

    @Override
    public void showSendSmsCountDown120s() {
        mMobileSmsCodeInputView.startCountDown();
    }
}
