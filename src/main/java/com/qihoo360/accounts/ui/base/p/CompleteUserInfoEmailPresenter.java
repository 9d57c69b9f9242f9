/*
 * Handles the code page of completing an account with an email. onCreate takes the address and the
 * verify token that the input page passed. resendEmailCode asks again for the same address through
 * a single EmsRequester built on first use, and emsListener clears sending and closes the wait
 * dialog on each outcome. complete checks the typed code and finishes the third-party login with
 * the email and the code added to the login parameters. When the server asks for a captcha, the
 * captcha page opens for the same address.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.os.Bundle;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;

import java.util.Map;

import account.login.StringRes;
import account.ui.CompleteUserInfoView;
import base.Callback2;
import captcha.CaptchaType;
import dialog.Dialog2;
import request.EmsRequester;
import request.EmsResult;
import resource.ResourceUtils;
import util.CaptchaValidator;
import util.ClientChecks;
import util.DialogFactory;
import util.DialogUtil;
import util.ErrorMessages;
import util.MessageNotifier;

/**
 * The code page of completing an account with an email: the code sent to the email finishes the
 * third-party login with that email bound.
 */
public class CompleteUserInfoEmailPresenter extends BaseLoginPresenter<CompleteUserInfoView> {
    /**
     * The address the codes go to, read from key.email; it is empty if the page was opened without
     * one.
     */
    public String email;
    /**
     * The token of the last send, taken from key.sms.vt at first and replaced by each successful
     * resend.
     */
    public String verifyToken;
    public EmsRequester emsSender;
    public boolean sending = false;
    public Dialog2 sendDialog;

    public final Dialog2.DialogListener sendDialogListener = new Dialog2.DialogListener() {
        @Override
        public void onCancel(Dialog dialog) {
            // Cancelling frees the page for another resend; a late reply still runs emsListener.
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
            // The new token replaces the one from the input page, so the next resend carries it.
            verifyToken = result.vt;
            view.showSmsCountdown();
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
        email = args.getString("key.email", "");
        verifyToken = args.getString("key.sms.vt");
        // The input page has just sent the code: the resend waits out its countdown.
        view.showSmsCountdown();
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        view.setSendSmsCodeListener(new Callback2() {
            @Override
            public void call() {
                resendEmailCode();
            }
        });
        view.setCompleteUserInfoListener(new Callback2() {
            @Override
            public void call() {
                complete();
            }
        });
    }

    @Override
    public void onDestroy() {
        DialogUtil.dismissDialog(sendDialog);
        super.onDestroy();
    }

    public final void resendEmailCode() {
        ClientChecks.check(activity);
        // Only one resend counts as in flight at a time; every listener outcome and a cancel of
        // the dialog clear the flag.
        if (sending) {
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
        // The address cannot change on this page, so the stored token is sent with it each time.
        emsSender.send(email, null, null, null, null, verifyToken);
    }

    public final void complete() {
        ClientChecks.check(activity);
        // A login that is already running blocks a second one.
        if (view == null || isLoading) {
            return;
        }
        String emailCode = view.getEmailSmsCode();
        // An invalid code stops here, before any request.
        if (!CaptchaValidator.isValidSmsCode(activity, emailCode)) {
            return;
        }
        // Builds the third-party login parameters with "0" (the input page's skip passes "1") and
        // adds the email and its code; oauthLogin also gets the email itself.
        Map<String, String> params = CompleteUserInfoEnterPresenter.oauthParams(arguments, "0");
        params.put("email", email);
        params.put("emscode", emailCode);
        CompleteUserInfoEnterPresenter.oauthLogin(this, params, email);
    }

    public final void showCaptcha() {
        Bundle args = CaptchaVerifyPresenter.buildEmailArgs(CaptchaType.COMPLETE_INFO, email);
        args.putBoolean("key.need.voice", false);
        args.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.COMPLETEEMAIL.name());
        // Only these captcha arguments are passed, not the page's own arguments.
        view.showCaptchaView(args);
    }
}
