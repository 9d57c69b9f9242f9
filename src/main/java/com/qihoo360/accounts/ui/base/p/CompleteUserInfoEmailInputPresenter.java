/*
 * Handles the email input page of completing an account. sendEmailCode checks the address, shows a
 * wait dialog and asks for a code through a single EmsRequester built on first use. emsListener
 * ends every outcome by clearing sending and closing the dialog, then opens the code page or the
 * captcha page, or shows an error. The sending flag and the dialog's cancel allow only one send to
 * count as in flight. Pages opened from here get the page's arguments with the new values merged
 * in.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.os.Bundle;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;

import account.login.StringRes;
import account.ui.EmailJumpView;
import base.Callback2;
import captcha.CaptchaType;
import dialog.Dialog2;
import request.EmsRequester;
import request.EmsResult;
import resource.ResourceUtils;
import util.ClientChecks;
import util.DialogFactory;
import util.DialogUtil;
import util.ErrorMessages;
import util.MessageNotifier;
import util.PhoneValidator;

/**
 * Completing an account with an email: the email gets a code, then the code page finishes the
 * third-party login with it. The skip button signs in without it.
 */
public class CompleteUserInfoEmailInputPresenter extends BaseLoginPresenter<EmailJumpView> {
    public EmsRequester emsSender;
    public String email;
    /**
     * The address of the last send, compared ignoring case to decide whether verifyToken still
     * applies.
     */
    public String lastEmail = "";
    public String verifyToken;
    public boolean sending = false;
    public Dialog2 sendDialog;

    public final Dialog2.DialogListener sendDialogListener = new Dialog2.DialogListener() {
        @Override
        public void onCancel(Dialog dialog) {
            // Cancelling only frees the page for a new send; a reply that still arrives goes
            // through emsListener.
            sending = false;
            dialog.dismiss();
        }
    };

    public final EmsRequester.EmsListener emsListener = new EmsRequester.EmsListener() {
        @Override
        public void onSuccess(EmsResult result) {
            sending = false;
            DialogUtil.dismiss(activity, sendDialog);
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.emailCodeSent));
            // The token is kept for a resend to the same address and passed to the next page under
            // key.sms.vt.
            verifyToken = result.vt;
            Bundle args = CaptchaVerifyPresenter.buildEmailArgs(CaptchaType.COMPLETE_INFO, email);
            args.putString("key.sms.vt", verifyToken);
            // Merged into the page arguments, so the next page also keeps the third-party login
            // parameters they hold.
            arguments.putAll(args);
            view.showVerifyView(arguments);
        }

        @Override
        public void onError(int errorType, int errorCode, String errorMessage) {
            sending = false;
            DialogUtil.dismiss(activity, sendDialog);
            MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, errorType, errorCode, errorMessage));
        }

        @Override
        public void onNeedCaptcha() {
            sending = false;
            DialogUtil.dismiss(activity, sendDialog);
            showCaptcha();
        }

        @Override
        public void onWrongCaptcha() {
            sending = false;
            DialogUtil.dismiss(activity, sendDialog);
            showCaptcha();
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.captchaWrong));
        }

        @Override
        public void onNeedSlideCaptcha() {
            sending = false;
            DialogUtil.dismiss(activity, sendDialog);
            showCaptcha();
        }
    };

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        view.setJumpBtnVisibility(CompleteUserInfoEnterPresenter.jumpVisibility(args));
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        view.setSendSmsCodeListener(new Callback2() {
            @Override
            public void call() {
                sendEmailCode();
            }
        });
        view.setJumpClickListener(new Callback2() {
            @Override
            public void call() {
                if (!isLoading) {
                    // Signs in without an email; "1" is passed here where the code page passes "0"
                    // when it finishes with an email.
                    CompleteUserInfoEnterPresenter.oauthLogin(CompleteUserInfoEmailInputPresenter.this,
                            CompleteUserInfoEnterPresenter.oauthParams(arguments, "1"), null);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        DialogUtil.dismissDialog(sendDialog);
        super.onDestroy();
    }

    public final void sendEmailCode() {
        ClientChecks.check(activity);
        // A send already in flight blocks a new one, so repeated taps do not request several
        // codes.
        if (view == null || sending) {
            return;
        }
        email = view.getEmail();
        if (!PhoneValidator.isEmailValid(activity, email)) {
            return;
        }
        sending = true;
        sendDialog = DialogFactory.getInstance().showDialog(activity, 4, sendDialogListener);
        if (emsSender == null) {
            emsSender = new EmsRequester.EmsRequesterBuilder(activity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .method(ApiMethodConstant.SEND_EMS_CODE_NEW)
                    .condition(CoreConstant.EmsCondition.CONDITION_NOT_CHECK_ACCOUNT)
                    .listener(emsListener)
                    .build();
        }
        // Addresses that differ only in letter case count as the same and keep the token; any
        // other change drops it.
        if (!email.equalsIgnoreCase(lastEmail)) {
            lastEmail = email;
            verifyToken = null;
        }
        emsSender.send(email, null, null, null, null, verifyToken);
    }

    public final void showCaptcha() {
        Bundle args = CaptchaVerifyPresenter.buildEmailArgs(CaptchaType.COMPLETE_INFO, email);
        // The captcha page offers no voice code for an email.
        args.putBoolean("key.need.voice", false);
        args.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.COMPLETEEMAIL.name());
        arguments.putAll(args);
        view.showCaptchaView(arguments);
    }
}
