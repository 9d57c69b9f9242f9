/*
 * Changes an account's email with verifyingOld as a two-state switch. While it is true,
 * sendEmailCode mails a code to the stored old email and submit checks that code through
 * CHECK_SEC_WAYS; success moves the page to the new-email state and resets the form. In the
 * new-email state the address is read from the view, its code is sent with the account-not-exist
 * condition, and submit binds it through BindEmailRequester; success returns Q, T and the email to
 * the caller. Separate sending and submitting flags, each with its own dialog, keep to one send
 * and one submit at a time. When the server asks for a captcha, an image captcha is loaded and its
 * answer goes with the next send.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.Captcha;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.util.HashMap;

import account.login.StringRes;
import account.ui.ResetEmailView;
import base.Callback2;
import dialog.Dialog2;
import presenter.BasePresenter;
import request.EmsRequester;
import request.EmsResult;
import requester.BindEmailRequester;
import resource.ResourceUtils;
import util.CaptchaValidator;
import util.ClientChecks;
import util.DialogFactory;
import util.DialogUtil;
import util.ErrorMessages;
import util.MessageNotifier;
import util.PasswordEncryptor;
import util.PhoneValidator;

/**
 * Changing the email of the signed-in account (its Q/T) in two steps: a code to the current email
 * proves the owner, then a code to the new email binds it. An account without an email starts at
 * the second step. The page closes with the account's new Q/T and email.
 */
public class ModifyEmailPresenter extends BasePresenter<ResetEmailView> {
    public String accountQ;
    public String accountT;
    /**
     * Set from the arguments; when it is empty or missing, the first step is skipped.
     */
    public String oldEmail;
    /** True while the current email is being verified. */
    public boolean verifyingOld;
    /**
     * Address the current code was sent to; in the new-email step it is read again from the view
     * on each send and each submit.
     */
    public String email;
    /**
     * Last address a code went to; a change of address drops the old token.
     */
    public String lastEmail = "";
    public String verifyToken;
    /**
     * Non-null while an image captcha is in use; the next send then uses its sc and the typed
     * answer instead of verifyToken.
     */
    public CaptchaData captchaData;
    /**
     * Stops a second captcha download while one is still pending.
     */
    public boolean captchaLoading = false;
    public boolean sending = false;
    public boolean submitting = false;
    public EmsRequester oldEmailSender;
    public EmsRequester newEmailSender;
    public Dialog2 sendDialog;
    public Dialog2 submitDialog;

    public final Dialog2.DialogListener sendDialogListener = new Dialog2.DialogListener() {
        @Override
        public void onCancel(Dialog dialog) {
            sending = false;
            dialog.dismiss();
        }
    };

    public final Dialog2.DialogListener submitDialogListener = new Dialog2.DialogListener() {
        @Override
        public void onCancel(Dialog dialog) {
            // Cancelling also re-enables the button that submit disabled.
            submitting = false;
            dialog.dismiss();
            view.setBtnEnable(true);
        }
    };

    public final EmsRequester.EmsListener emsListener = new EmsRequester.EmsListener() {
        @Override
        public void onSuccess(EmsResult result) {
            sending = false;
            DialogUtil.dismiss(activity, sendDialog);
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.emailCodeSent));
            verifyToken = result.vt;
            // A successful send drops the captcha, so later sends go by token again.
            captchaData = null;
            view.showSendSmsCountDown120s();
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
            // Each captcha outcome loads a fresh image; the message tells the user why it
            // appeared.
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.CAPTCHA_REQUIRED));
            requestCaptcha();
        }

        @Override
        public void onWrongCaptcha() {
            sending = false;
            DialogUtil.dismiss(activity, sendDialog);
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.CAPTCHA_WRONG));
            requestCaptcha();
        }

        @Override
        public void onNeedSlideCaptcha() {
            sending = false;
            DialogUtil.dismiss(activity, sendDialog);
            requestCaptcha();
        }
    };

    public final ICaptchaListener captchaListener = new ICaptchaListener() {
        @Override
        public void onCaptchaSuccess(CaptchaData data) {
            captchaLoading = false;
            captchaData = data;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data.bytes, 0, data.bytes.length);
            if (bitmap != null) {
                // The refresh callback of the shown image loads a new captcha through the same
                // guarded path.
                view.showCaptcha(bitmap, new Callback2() {
                    @Override
                    public void call() {
                        requestCaptcha();
                    }
                });
            }
        }

        @Override
        public void onCaptchaError(int errorCode) {
            captchaLoading = false;
            // This overload has only a code, so it is reported as a server error with an empty
            // message.
            MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, ErrorMessages.TYPE_SERVER, errorCode, ""));
        }

        @Override
        public void onCaptchaError(int errorType, int errorCode, String errorMessage) {
            captchaLoading = false;
            MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, errorType, errorCode, errorMessage));
        }
    };

    public final BindEmailRequester.BindListener bindListener = new BindEmailRequester.BindListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String q, String t) {
            submitting = false;
            DialogUtil.dismiss(activity, submitDialog);
            view.setBtnEnable(true);
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.BIND_EMAIL_SUCCESS));
            Intent intent = new Intent();
            intent.putExtra("qihoo_accounts_setting_q", q);
            intent.putExtra("qihoo_accounts_setting_t", t);
            // At this point email holds the newly bound address, set by the last submit.
            intent.putExtra("qihoo_account_setting_loginemail", email);
            activity.finishWithResult(Activity.RESULT_OK, intent);
        }

        @Override
        public void onError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info) {
            onSubmitError(errorType, errorCode, errorMessage);
        }
    };

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        accountQ = args.getString("qihoo_account_q");
        accountT = args.getString("qihoo_account_t");
        oldEmail = args.getString("qihoo_account_verify_email");
        // An account with no email on record starts directly in the new-email step.
        verifyingOld = !TextUtils.isEmpty(oldEmail);
        if (verifyingOld) {
            // Only a masked form of the old address is shown.
            view.setEmail(PasswordEncryptor.maskEmail(oldEmail));
        }
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        view.setSendEmailSmsListener(new Callback2() {
            @Override
            public void call() {
                sendEmailCode();
            }
        });
        view.setResetEmailListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        view.setOnTitleBarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.goBack();
            }
        });
    }

    @Override
    public void onDestroy() {
        DialogUtil.dismissDialog(sendDialog);
        DialogUtil.dismissDialog(submitDialog);
        super.onDestroy();
    }

    public final void sendEmailCode() {
        ClientChecks.check(activity);
        if (view == null || sending) {
            return;
        }
        // With no captcha in use, the answer is empty and is not validated.
        String captcha = captchaData != null ? view.getCaptcha() : "";
        if (captchaData != null && !CaptchaValidator.isValid(activity, captcha)) {
            return;
        }
        EmsRequester sender;
        if (verifyingOld) {
            // The code goes to the account's own email, named by its Q/T.
            if (oldEmailSender == null) {
                oldEmailSender = new EmsRequester.EmsRequesterBuilder(activity)
                        .clientAuthKey(ClientAuthKey.getInstance())
                        .method(ApiMethodConstant.SEND_EMS_CODE_NEW)
                        .condition(CoreConstant.EmsCondition.CONDITION_ACCOUNT_EXIST)
                        .listener(emsListener)
                        .build();
            }
            sender = oldEmailSender;
            // In this step the address comes from the arguments, not from the view.
            email = oldEmail;
        } else {
            email = view.getCurrentEmail();
            // An invalid address stops the send before the guard or the dialog is touched.
            if (!PhoneValidator.isEmailValid(activity, email)) {
                return;
            }
            if (newEmailSender == null) {
                // Built with the account-not-exist condition, unlike the old-email sender; both
                // report to emsListener.
                newEmailSender = new EmsRequester.EmsRequesterBuilder(activity)
                        .clientAuthKey(ClientAuthKey.getInstance())
                        .method(ApiMethodConstant.SEND_EMS_CODE_NEW)
                        .condition(CoreConstant.EmsCondition.CONDITION_ACCOUNT_NOT_EXIST)
                        .listener(emsListener)
                        .build();
            }
            sender = newEmailSender;
        }
        if (!email.equalsIgnoreCase(lastEmail)) {
            lastEmail = email;
            verifyToken = null;
        }
        // The guard is set only after all checks pass, so a rejected input leaves sending free.
        sending = true;
        sendDialog = DialogFactory.getInstance().showDialog(activity, 5, sendDialogListener);
        if (captchaData != null) {
            // Q and T go with every send; the captcha branch passes the sc and answer, the other
            // branch passes the token, which may be null.
            sender.send(email, accountQ, accountT, captchaData.sc, captcha, null);
        } else {
            sender.send(email, accountQ, accountT, null, null, verifyToken);
        }
    }

    public final void requestCaptcha() {
        if (captchaLoading) {
            return;
        }
        captchaLoading = true;
        new Captcha(activity, ClientAuthKey.getInstance(), captchaListener).getCaptcha();
    }

    public final void submit() {
        // Hides the keyboard first; the guard below then blocks a second submit.
        ClientChecks.hideSoftInput(activity);
        if (view == null || submitting) {
            return;
        }
        final String emailCode = view.getEmailSmsCode();
        if (!CaptchaValidator.checkSmsCode(activity, emailCode)) {
            return;
        }
        if (!verifyingOld) {
            // The address is read again, so an edit made after the send is what gets bound.
            email = view.getCurrentEmail();
            if (!PhoneValidator.checkEmail(activity, email)) {
                return;
            }
        }
        submitting = true;
        // The button stays disabled until a success, an error or a cancelled dialog re-enables it.
        view.setBtnEnable(false);
        submitDialog = DialogFactory.getInstance().showDialog(activity, 9, submitDialogListener);
        if (verifyingOld) {
            verifyOldEmail(emailCode);
        } else {
            new BindEmailRequester.Builder(activity).setListener(bindListener).build()
                    .bind(accountQ, accountT, email, emailCode);
        }
    }

    /** The code of the current email checks out: the page asks for the new email. */
    public final void verifyOldEmail(String emailCode) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Asks the server to check the login-email code for the modify-email operation, with the
        // account's Q and T sent as cookies.
        params.put("vtype", "loginEmail");
        params.put("vc", emailCode);
        params.put("sensop", "modifyEmail");
        HashMap<String, String> cookies = new HashMap<String, String>();
        cookies.put(CoreConstant.PARAM_Q, accountQ);
        cookies.put(CoreConstant.PARAM_T, accountT);
        new QucRpc(activity, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo info) {
                submitting = false;
                DialogUtil.dismiss(activity, submitDialog);
                view.setBtnEnable(true);
                // Switching state and clearing the token and captcha make the next send a fresh
                // request for the new address.
                verifyingOld = false;
                verifyToken = null;
                captchaData = null;
                view.resetUI();
            }

            @Override
            public void onRpcError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info) {
                onSubmitError(errorType, errorCode, errorMessage);
            }
        }).request(ApiMethodConstant.CHECK_SEC_WAYS, params, cookies);
    }

    /**
     * Shared by the old-email check and the bind: it releases the guard, closes the dialog,
     * re-enables the button and shows the message.
     */
    public final void onSubmitError(int errorType, int errorCode, String errorMessage) {
        submitting = false;
        DialogUtil.dismiss(activity, submitDialog);
        view.setBtnEnable(true);
        MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, errorType, errorCode, errorMessage));
    }
}
