/*
 * First page of the email-code login. sendEmsCode validates the address, shows a sending dialog
 * and asks one lazily built EmsRequester to send a code without checking whether an account
 * exists. The shared emsListener clears the flag and closes the dialog on every outcome. It then
 * opens the code page with the email and the new ticket, opens the captcha page for lastEmail, or
 * reports the error. An optional LoginCallback from the arguments may take errors before the page
 * shows its own message.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.os.Bundle;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;

import account.login.LoginCallback;
import account.login.StringRes;
import account.ui.EmsEmailView;
import base.Callback2;
import captcha.CaptchaType;
import dialog.Dialog2;
import presenter.BasePresenter;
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
 * The email of the email-code login: sends the code to it and opens the code page, or the picture
 * captcha page first when the server asks for one.
 */
public class EmsEmailPresenter extends BasePresenter<EmsEmailView> {

    /**
     * Null when the arguments hold none, or hold something that is not a LoginCallback.
     */
    public LoginCallback callbackListener;
    public EmsRequester emsSender;
    public Dialog2 sendingDialog;
    public boolean sending = false;
    /** The ticket of the last send, which lets a resend to the same email go without a captcha. */
    public String verifyToken;
    /**
     * Starts empty so the first address always counts as new.
     */
    public String lastEmail = "";

    public final Dialog2.DialogListener sendingListener = new Dialog2.DialogListener() {
        @Override
        public void onCancel(Dialog dialog) {
            sending = false;
            dialog.dismiss();
        }
    };

    public final EmsRequester.EmsListener emsListener = new EmsRequester.EmsListener() {
        @Override
        public void onSuccess(EmsResult result) {
            hideSending();
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.emailCodeSent));
            verifyToken = result.vt;
            // The code page gets lastEmail, which sendEmsCode set to this send's address, along
            // with the fresh ticket.
            view.showEMSView(EmsVerifyPresenter.buildArgs(lastEmail, verifyToken));
        }

        @Override
        public void onError(int errorType, int errorCode, String errorMessage) {
            hideSending();
            // A callback that returns true handles the error itself, and the page shows nothing.
            if (callbackListener != null && callbackListener.onRpcError(errorType, errorCode, errorMessage)) {
                return;
            }
            MessageNotifier.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, errorType, errorCode, errorMessage));
        }

        // Each captcha case opens the same captcha page; unlike registration, a wrong answer adds
        // no message here.
        @Override
        public void onNeedCaptcha() {
            hideSending();
            showCaptchaView();
        }

        @Override
        public void onWrongCaptcha() {
            hideSending();
            showCaptchaView();
        }

        @Override
        public void onNeedSlideCaptcha() {
            hideSending();
            showCaptchaView();
        }
    };

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        try {
            // Any exception from the read or the cast leaves no callback, so a bad argument does
            // not stop the page from opening.
            callbackListener = (LoginCallback) args.getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            callbackListener = null;
        }
    }

    @Override
    public void bindListeners() {
        view.setSendEmsListener(new Callback2() {
            @Override
            public void call() {
                sendEmsCode();
            }
        });
    }

    public final void sendEmsCode() {
        ClientChecks.check(activity);
        if (view == null || sending) {
            return;
        }
        String email = view.getEmail();
        if (!PhoneValidator.isEmailValid(activity, email)) {
            return;
        }
        // Another email drops the ticket of the last one.
        if (!email.equalsIgnoreCase(lastEmail)) {
            lastEmail = email;
            verifyToken = null;
        }
        // The flag is set only after validation, so an invalid email leaves the page free for
        // another try.
        sending = true;
        sendingDialog = DialogFactory.getInstance().showDialog(activity, 5, sendingListener);
        if (emsSender == null) {
            emsSender = new EmsRequester.EmsRequesterBuilder(activity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .condition(CoreConstant.EmsCondition.CONDITION_NOT_CHECK_ACCOUNT)
                    .method(ApiMethodConstant.SEND_EMS_CODE_NEW)
                    .listener(emsListener)
                    .build();
        }
        // The ticket is null for a new address and the previous send's ticket for a repeated one.
        emsSender.send(email, null, null, null, null, verifyToken);
    }

    public final void showCaptchaView() {
        // Uses lastEmail, the address of the send that asked for the captcha.
        Bundle args = CaptchaVerifyPresenter.buildEmailArgs(CaptchaType.LOGIN, lastEmail);
        args.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.LOGINEMS.name());
        view.showCaptchaView(args);
    }

    public final void hideSending() {
        sending = false;
        DialogUtil.closeDialog(activity, sendingDialog);
    }

    @Override
    public void onDestroy() {
        // Closes the sending dialog when the page goes away.
        DialogUtil.dismissDialog(sendingDialog);
        super.onDestroy();
    }
}
