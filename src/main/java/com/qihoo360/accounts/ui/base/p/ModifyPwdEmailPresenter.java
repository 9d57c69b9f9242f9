/*
 * Drives the change-password-by-email page in two steps. sendEmailCode checks the address and asks
 * the server for a code through an EmsRequester built on first use. modifyPassword checks the code
 * and the new password, runs CheckPwd, then passes the MD5 of the password with the account's Q/T
 * to ModifyPwdPresenter.requestModify. The sending, modifying and captchaLoading flags block a
 * second request of the same kind until a listener or a dialog cancel clears them. captchaData and
 * verifyToken carry state from one send to the next, and a successful reset ends in
 * ModifyPwdPresenter.finishModified.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.Captcha;
import com.qihoo360.accounts.api.auth.CheckPwd;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.i.ICheckPwdListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.base.utils.MD5Util;

import java.util.HashMap;

import account.login.StringRes;
import account.ui.ResetPasswordByEmailView;
import base.Callback2;
import dialog.Dialog2;
import presenter.BasePresenter;
import request.EmsRequester;
import request.EmsResult;
import resource.ResourceUtils;
import util.CaptchaValidator;
import util.ClientChecks;
import util.DialogFactory;
import util.DialogUtil;
import util.ErrorMessages;
import util.MessageNotifier;
import util.PasswordEncryptor;
import util.PasswordValidator;
import util.PhoneValidator;

/**
 * Changing the password of the signed-in account (its Q/T) with a code sent to its email (the
 * bound one the arguments give, else one typed); the email counterpart of ModifyPwdPresenter.
 */
public class ModifyPwdEmailPresenter extends BasePresenter<ResetPasswordByEmailView> {
    /**
     * Q and T of the signed-in account; requestModify sends them as cookies with the reset
     * request.
     */
    public String accountQ;
    public String accountT;
    /**
     * Bound email from the arguments; getEmail returns it without validation whenever the view
     * reports the email as bound.
     */
    public String defaultEmail;
    /**
     * Token from the last successful send. A later send to the same address passes it back, and a
     * change of address clears it.
     */
    public String verifyToken;
    /**
     * Address of the last send, compared ignoring case; it starts empty, so the first send to a
     * non-empty address resets verifyToken.
     */
    public String lastEmail = "";
    /**
     * Non-null only between a captcha load and the next successful send; while set, every send
     * must carry the typed captcha and its sc value.
     */
    public CaptchaData captchaData;
    /**
     * Busy flags: each stops a repeat tap from starting a second request of its kind until a
     * callback or a cancel clears it.
     */
    public boolean captchaLoading = false;
    public boolean sending = false;
    public boolean modifying = false;
    public EmsRequester emsSender;
    public Dialog2 sendDialog;
    public Dialog2 modifyDialog;

    /**
     * Cancelling the progress dialog only clears sending so the user can try again; nothing here
     * touches the request already under way.
     */
    public final Dialog2.DialogListener sendDialogListener = new Dialog2.DialogListener() {
        @Override
        public void onCancel(Dialog dialog) {
            sending = false;
            dialog.dismiss();
        }
    };

    /**
     * Besides clearing the flag, re-enables the confirm button that modifyPassword disabled.
     */
    public final Dialog2.DialogListener modifyDialogListener = new Dialog2.DialogListener() {
        @Override
        public void onCancel(Dialog dialog) {
            modifying = false;
            dialog.dismiss();
            view.setBtnEnable(true);
        }
    };

    /**
     * Every outcome first clears sending and closes the progress dialog, so the send button works
     * again whatever the server answered.
     */
    public final EmsRequester.EmsListener emsListener = new EmsRequester.EmsListener() {
        @Override
        public void onSuccess(EmsResult result) {
            sending = false;
            DialogUtil.dismiss(activity, sendDialog);
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.emailCodeSent));
            // The token is kept for a resend to the same address, and captchaData is dropped, so
            // the next send goes without a captcha unless the server asks again.
            verifyToken = result.vt;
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
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.CAPTCHA_REQUIRED));
            // A new captcha is loaded; once it arrives, captchaData is set and the next send must
            // include the typed text.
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
            // Same as the other captcha cases but without a message.
            requestCaptcha();
        }
    };

    public final ICaptchaListener captchaListener = new ICaptchaListener() {
        @Override
        public void onCaptchaSuccess(CaptchaData data) {
            captchaLoading = false;
            captchaData = data;
            // The image bytes are decoded here, and nothing is shown if decoding fails. The
            // refresh callback calls requestCaptcha, which ignores taps while a load is running.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data.bytes, 0, data.bytes.length);
            if (bitmap != null) {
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
            MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, ErrorMessages.TYPE_SERVER, errorCode, ""));
        }

        @Override
        public void onCaptchaError(int errorType, int errorCode, String errorMessage) {
            captchaLoading = false;
            MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, errorType, errorCode, errorMessage));
        }
    };

    public final IQucRpcListener modifyListener = new IQucRpcListener() {
        @Override
        public void onRpcSuccess(RpcResponseInfo info) {
            modifying = false;
            DialogUtil.dismiss(activity, modifyDialog);
            view.setBtnEnable(true);
            // Shows the success message and closes the page with the new Q/T taken from the
            // response cookies.
            ModifyPwdPresenter.finishModified(activity, info);
        }

        @Override
        public void onRpcError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info) {
            onModifyError(errorType, errorCode, errorMessage);
        }
    };

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        // A missing key leaves the field null; Q and T are sent as they are.
        accountQ = args.getString("qihoo_account_q");
        accountT = args.getString("qihoo_account_t");
        defaultEmail = args.getString("qihoo_account_verify_email");
        if (!TextUtils.isEmpty(defaultEmail)) {
            // Only the masked form reaches the screen; the full address stays in defaultEmail for
            // the request.
            view.setEmail(PasswordEncryptor.maskEmail(defaultEmail));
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
        view.setResetPasswordListener(new Callback2() {
            @Override
            public void call() {
                modifyPassword();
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
        // Both dialogs are closed before the base teardown so neither outlives the page.
        DialogUtil.dismissDialog(sendDialog);
        DialogUtil.dismissDialog(modifyDialog);
        super.onDestroy();
    }

    /** The email the code goes to: the bound one, else the typed one; null when invalid. */
    public final String getEmail() {
        // Boolean.TRUE.equals treats a null answer from the view as not bound.
        if (Boolean.TRUE.equals(view.isBindEmail())) {
            return defaultEmail;
        }
        String email = view.getCurrentEmail();
        return PhoneValidator.isEmailValid(activity, email) ? email : null;
    }

    public final void sendEmailCode() {
        ClientChecks.check(activity);
        // A null view means the page is gone, and a send already under way makes this tap do
        // nothing.
        if (view == null || sending) {
            return;
        }
        String email = getEmail();
        if (email == null) {
            return;
        }
        // The captcha text is read and checked only while a captcha is loaded; otherwise it is
        // empty and unchecked.
        String captcha = captchaData != null ? view.getCaptcha() : "";
        if (captchaData != null && !CaptchaValidator.isValid(activity, captcha)) {
            return;
        }
        // The flag and the dialog are set only after all checks pass, so rejected input leaves the
        // page free to retry.
        sending = true;
        sendDialog = DialogFactory.getInstance().showDialog(activity, 5, sendDialogListener);
        if (emsSender == null) {
            emsSender = new EmsRequester.EmsRequesterBuilder(activity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .method(ApiMethodConstant.SEND_EMS_CODE_NEW)
                    .condition(CoreConstant.EmsCondition.CONDITION_ACCOUNT_EXIST)
                    .listener(emsListener)
                    .build();
        }
        // Resending to the same address with only its letter case changed keeps the token. Any
        // other address clears it, so an old token is never sent with a new address.
        if (!email.equalsIgnoreCase(lastEmail)) {
            lastEmail = email;
            verifyToken = null;
        }
        // With a captcha, the request carries its sc and the typed text but no token. Without one,
        // it carries verifyToken, which is null on the first send to an address.
        if (captchaData != null) {
            emsSender.send(email, null, null, captchaData.sc, captcha, null);
        } else {
            emsSender.send(email, null, null, null, null, verifyToken);
        }
    }

    public final void requestCaptcha() {
        // Stops repeated refreshes from stacking requests; both captchaListener callbacks clear
        // the flag.
        if (captchaLoading) {
            return;
        }
        captchaLoading = true;
        new Captcha(activity, ClientAuthKey.getInstance(), captchaListener).getCaptcha();
    }

    public final void modifyPassword() {
        ClientChecks.check(activity);
        // Same guard as sendEmailCode, keyed on modifying.
        if (view == null || modifying) {
            return;
        }
        final String email = getEmail();
        if (email == null) {
            return;
        }
        final String emailCode = view.getEmailSmsCode();
        // The code is checked only for form on the client; the server judges whether it is right.
        if (!CaptchaValidator.isValidSmsCode(activity, emailCode)) {
            return;
        }
        final String newPassword = view.getNewPassword();
        if (!PasswordValidator.isValid(activity, newPassword)) {
            return;
        }
        // The button is disabled and the dialog shown before the asynchronous check.
        // onModifyError, the cancel listener or modifyListener's success undo both.
        modifying = true;
        view.setBtnEnable(false);
        modifyDialog = DialogFactory.getInstance().showDialog(activity, 9, modifyDialogListener);
        // CheckPwd runs first on the email and new password, and the reset request is sent only if
        // it succeeds. Its failure goes through the same onModifyError path as a server failure.
        new CheckPwd(activity, ClientAuthKey.getInstance(), new ICheckPwdListener() {
            @Override
            public void onSuccess() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("account", email);
                params.put("emscode", emailCode);
                // Only the MD5 digest of the new password is put in the request.
                params.put("newpwd", MD5Util.getMD5code(newPassword));
                ModifyPwdPresenter.requestModify(activity, params, accountQ, accountT, modifyListener);
            }

            @Override
            public void onError(int errorType, int errorCode, String errorMessage) {
                onModifyError(errorType, errorCode, errorMessage);
            }
        }).check(email, newPassword);
    }

    /**
     * Shared by CheckPwd and RPC failures. It undoes the busy state just as success does, then
     * shows the message built from the error type and code.
     */
    public final void onModifyError(int errorType, int errorCode, String errorMessage) {
        modifying = false;
        DialogUtil.dismiss(activity, modifyDialog);
        view.setBtnEnable(true);
        MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, errorType, errorCode, errorMessage));
    }
}
