/*
 * Shows the page where the user enters an SMS code sent to the originally bound phone in order to
 * change the bound phone. onCreateView inflates the layout once, and initViews builds the header,
 * a masked-number hint, the code input and the login button from the bundle. The SmsLoginView
 * methods let a caller attach the send and login callbacks, read the typed code, fill in a
 * received code and start the resend countdown. Typing the full code triggers the login button
 * automatically until fillSmsCode makes that button visible, and leaving the page asks for
 * confirmation first.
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

import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.p.ModifyPhoneVerifyOldPresenter;

import res.Ids;
import res.Layouts;
import res.ResString;

import account.login.StringRes;
import account.login.BaseFragment2;
import account.login.BindPresenter;

import resource.ResourceUtils;

import tools.UrlOpener;
import util.ConfirmListener;
import util.AlertDialogHelper;
import util.PasswordEncryptor;

import account.ui.SmsLoginView;

import app.account.ui.InputUtils;

import loginlayout.SmsCodeInputView;
import loginlayout.HeaderHelper;

import base.Callback2;

/**
 * 换绑手机号验证已有手机换绑手机页面
 *
 * @see ModifyPhoneVerifyOldPresenter
 */
@BindPresenter(ModifyPhoneVerifyOldPresenter.class)
public class ModifyPhoneVerifyOldFragment extends BaseFragment2 implements SmsLoginView {

    private Button mLoginBtn;
    private SmsCodeInputView mMobileSmsCodeInputView;

    // 原绑定手机号
    private String mSecMobile;

    /**
     * Read from the bundle in initViews; when true, the code input gets the voice-code hint,
     * otherwise its hint is left unchanged.
     */
    private boolean mVoiceConfig = false;

    private View mRootView;

    private Bundle mArgsBundle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The bundle is stored on every call, while initViews runs only the first time the root
        // view is inflated.
        mArgsBundle = savedInstanceState;
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.modifyPhoneVerifyOld, container, false);
            initViews(savedInstanceState);
        } else {
            // A reused root view is detached from its earlier parent, since Android will not add a
            // view that already has a parent.
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup)parent).removeView(mRootView);
            }
        }

        return mRootView;
    }

    private void initViews(Bundle args) {
        mVoiceConfig = args.getBoolean("qihoo_account_voice_code_enable", false);
        // Records the current page in the bundle before HeaderHelper reads it.
        args.putString("qihoo_account_current_page", "qihoo_account_sms_verify_view");
        HeaderHelper header = new HeaderHelper(this, mRootView, args);
        header.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mSecMobile = args.getString("qihoo_account_revalidate_phone", "");

        // Hint text is the "code sent" prefix, a space, then the number as returned by
        // PasswordEncryptor.maskPhone; it becomes the header subtitle in full-screen mode, or the
        // tips text otherwise.
        StringBuffer buffer =
                new StringBuffer(ResourceUtils.getString(getAppViewActivity(), ResString.verifyCodeSentPrefix))
                        .append(" ").append(PasswordEncryptor.maskPhone(mSecMobile));

        // 标题文本
        if (isFullScreen()) {
            header.setTitle(mArgsBundle, "qihoo_account_sms_verify_page_title",
                    ResString.smsVerifyTitle, true);
            header.setSubtitleText(mArgsBundle, buffer.toString());
        } else {
            header.setTitle(mArgsBundle, "qihoo_account_sms_verify_page_title",
                    ResString.smsVerifyTitle, false);
            // 普通弹窗标题文本
            mRootView.findViewById(Ids.smsVerifyTipsLayout).setVisibility(android.view.View.VISIBLE);
            ((android.widget.TextView)mRootView.findViewById(Ids.smsVerifyTipsText)).setText(buffer.toString());
        }

        mLoginBtn = (Button)mRootView.findViewById(Ids.loginButton);
        mLoginBtn.setText(ResourceUtils.getString(mActivity, ResString.loginButtonText));
        mMobileSmsCodeInputView = new SmsCodeInputView(this, mRootView, null);

        if (mVoiceConfig) {
            mMobileSmsCodeInputView.setHint(ResourceUtils.getString(mActivity, ResString.voiceCodeHint));
        }

        // When the length-6 callback fires and the login button is still hidden, its click is
        // triggered in code so login proceeds without a tap; once fillSmsCode shows the button,
        // the user has to tap it.
        InputUtils.onTextLength(6, new InputUtils.ExecuteCallback() {
            @Override
            public void execute() {
                if (mLoginBtn.getVisibility() != android.view.View.VISIBLE) {
                    mLoginBtn.performClick();
                }
            }
        }, mMobileSmsCodeInputView);

        InputUtils.showKeyboard(getAppViewActivity(), mMobileSmsCodeInputView.getEditText());

        InputUtils.enableWhenAllFilledFrom(mLoginBtn, mMobileSmsCodeInputView);

        setBackPressState(false);

        // Opens the customer-help URL in the in-app web view page, tagging that page's bundle as
        // the current page.
        mRootView.findViewById(Ids.smsCustomerHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = UrlOpener.buildBundle(ResourceUtils.getString(
                        getAppViewActivity(), ResString.customerHelpTitle),
                        "https://accounts.example/findpwdwap/customerhelper?client=app");
                args.putString("qihoo_account_current_page", "qihoo_account_web_view");
                showView("qihoo_account_web_view", args);
            }
        });

        // The keyboard adjustment is applied only in dialog mode.
        if (!isFullScreen()) {
            InputUtils.adjustForKeyboard(getAppViewActivity(), mRootView, mLoginBtn);
        }
    }

    /**
     * Confirms before leaving: choice 1 dismisses the dialog and goes back, choice 0 only
     * dismisses it.
     */
    @Override
    public void onBackPressed() {
        AlertDialogHelper.getInstance().showConfirm(mActivity, ResourceUtils.getString(mActivity,
                StringRes.quitVerifyMessage), new ConfirmListener() {
            @Override
            public void onClick(Dialog dialog, int which) {
                switch (which) {
                    case 1:
                        dialog.dismiss();
                        backView();
                        break;
                    case 0:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        }, ResourceUtils.getString(mActivity, StringRes.quitVerifyCancel),
                ResourceUtils.getString(mActivity, StringRes.quitVerifyConfirm));
    }

    @Override
    public String getSmsCode() {
        return mMobileSmsCodeInputView.getCode();
    }

    @Override
    public void setSendSmsListener(Callback2 callback) {
        mMobileSmsCodeInputView.setSendListener(callback);
    }

    /**
     * Uses mLoginBtn, so it must be called after initViews; a null callback turns the click into a
     * no-op.
     */
    @Override
    public void setLoginListener(final Callback2 callback) {
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    /**
     * A non-empty code is filled in with the cursor at its end; an empty code shows the login
     * button and logs a stat event, and this also ends the auto-submit.
     */
    @Override
    public void fillSmsCode(String code) {
        if (!TextUtils.isEmpty(code)) {
            mMobileSmsCodeInputView.setCode(code);
            mMobileSmsCodeInputView.setCursorPosition(mMobileSmsCodeInputView.getCode().length());
        } else {
            // 显示一个“提交”按钮
            mLoginBtn.setVisibility(android.view.View.VISIBLE);
            QHStatManager.getInstance().onEvent("smsCaptcha_showSumbitButton_jk");
        }
    }

    @Override
    public void showSendSmsCountDown120s() {
        mMobileSmsCodeInputView.startCountDown();
    }
}
