/*
 * Runs the email step of password recovery. It checks the entered address, requests an email code
 * for an existing account and opens the verification view, and it can switch back to the phone
 * step. sendEmailCode is reached from the send button or from onActivityResult after a slide
 * captcha; it sets sending, shows the loading dialog and calls EmsRequester. The answer arrives in
 * emailSmsListener, whose five callbacks all clear sending and the captcha token and vd, then
 * route to the verify view, a picture captcha dialog or the slide-captcha page. onCreate must run
 * first to fill extras and the captcha parameters.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;

import account.login.StringRes;
import account.ui.EmailOtherWaysView;

import captcha.CaptchaType;

import resource.ResourceUtils;

import presenter.BasePresenter;
import base.Callback2;

import request.EmsRequester;
import request.EmsResult;

import util.DialogFactory;
import util.DialogUtil;
import util.ClientChecks;
import util.ErrorMessages;
import util.MessageNotifier;
import util.PhoneValidator;
import util.SmsReceiverHelper;

import dialog.Dialog2;

public class FindPwdOtherInputPresenter extends BasePresenter<EmailOtherWaysView> {
    private final int DEFAULT_REQUEST_CODE = 241;
    private EmsRequester emailSender;
    private Bundle extras;
    private Dialog2 loadingDialogTask;
    private String qid;
    private String captchaQ;
    private String captchaT;
    private String captchaToken, captchaVd;
    private boolean sending = false;
    /**
     * Token from the last successful send; it is kept for resends to the same address.
     */
    private String verifyToken = null;
    private String lastEmail = "";
    /**
     * Set before validation on every attempt; the listener uses it to build the captcha and verify
     * views.
     */
    private String email;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10000 comes from openCaptchaWebView; the returned token and vd drive the
        // captcha branch of the retried send.
        if (requestCode == 10000
                && resultCode == Activity.RESULT_OK) {
            captchaToken = data.getStringExtra("token");
            captchaVd = data.getStringExtra("vd");
            sendEmailCode();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passed unchanged to the phone step when the user switches back, so it must not be null.
        extras = savedInstanceState;

        qid = savedInstanceState.getString("qihoo_account_qid");
        captchaQ = savedInstanceState.getString("qihoo_account_q");
        captchaT = savedInstanceState.getString("qihoo_account_t");
    }


    @Override
    public void onDestroy() {
        DialogUtil.closeDialog(loadingDialogTask);
        SmsReceiverHelper.release();
        super.onDestroy();
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        view.setOtherWaysAction(new Callback2() {
            @Override
            public void call() {
                openMobileInput();
                QHStatManager.getInstance().onEvent("emailRePwd_mobileReset_button");
            }
        });

        view
                .setSendEmailSmsListener(new Callback2() {
                    @Override
                    public void call() {
                        sendEmailCode();
                        QHStatManager.getInstance().onEvent("emailRePwd_getSms_button");
                    }
                });
    }

    private void sendEmailCode() {
        ClientChecks.check(activity);
        if (sending) {
            return;
        }
        String email = view.getEmail();
        // Stored even if validation then fails, so it always reflects the last attempt.
        this.email = email;
        if (!PhoneValidator.isEmailValid(activity, email)) {
            return;
        }

        sending = true;
        loadingDialogTask = DialogFactory.getInstance().showDialog(activity, 5, loadingDismissListener);
        // Built once and reused with emailSmsListener and the account-exists condition.
        if (emailSender == null) {
            emailSender = new EmsRequester.EmsRequesterBuilder(activity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .method(ApiMethodConstant.SEND_EMS_CODE_NEW)
                    .condition(CoreConstant.EmsCondition.CONDITION_ACCOUNT_EXIST)
                    .listener(emailSmsListener)
                    .build();
        }

        if (!email.equalsIgnoreCase(lastEmail)) {
            lastEmail = email;
            verifyToken = null;
        }

        // Token and vd are not cleared here; every emailSmsListener callback blanks them after the
        // response.
        if ((!TextUtils.isEmpty(captchaToken) && !TextUtils.isEmpty(captchaVd))
                && !TextUtils.isEmpty("YOUR_CAPTCHA_APP_ID")) {
            emailSender.sendWithCaptcha(email, null, null, captchaVd, captchaToken, "YOUR_CAPTCHA_APP_ID", verifyToken);
        } else {
            if (verifyToken != null) {
                // Resend to the same address carries the saved token in the last argument.
                emailSender.send(email, null, null, null, null, verifyToken);
            } else {
                emailSender.send(email, null, null, null, null, null);
            }
        }
    }

    private void openMobileInput() {
        showView("qihoo_account_find_pwd_input", extras);
    }

    private void openCaptchaWebView() {
        Intent intent = new Intent(activity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_CAPTCHA_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", captchaQ);
        intent.putExtra("T", captchaT);
        intent.putExtra("qid", qid);
        activity.startActivityForPlugin(this, intent,
                10000);
    }

    /**
     * Cancelling clears the flag so the user can retry; a late response still goes to
     * emailSmsListener.
     */
    private final Dialog2.DialogListener loadingDismissListener = new Dialog2.DialogListener() {
        @Override
        public void onCancel(Dialog dialog) {
            sending = false;
            dialog.dismiss();
        }
    };
    private final EmsRequester.EmsListener emailSmsListener = new EmsRequester.EmsListener() {
        @Override
        public void onError(int errorType, int code, String message) {
            sending = false;
            MessageNotifier.getInstance().show(activity, ErrorMessages.format(activity, errorType, code, message));
            dismissLoading();
            // Blanked on each outcome so the next send falls to the plain branch unless a new
            // slide captcha result arrives.
            captchaVd = "";
            captchaToken = "";
        }

        @Override
        public void onNeedSlideCaptcha() {
            captchaVd = "";
            captchaToken = "";
            sending = false;
            dismissLoading();
            openCaptchaWebView();
        }

        @Override
        public void onSuccess(EmsResult result) {
            sending = false;
            dismissLoading();
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.emailCodeSent));
            verifyToken = result.vt;
            // Uses the stored address from the send, not the current field, for the verify view.
            showEmailVerify(email);
            captchaVd = "";
            captchaToken = "";
        }

        @Override
        public void onWrongCaptcha() {
            sending = false;
            dismissLoading();
            // The captcha dialog is built for the address that was sent, in FINDPASEMAIL mode
            // without voice.
            showEmailCaptcha(email);
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.captchaError));
            captchaVd = "";
            captchaToken = "";
        }

        @Override
        public void onNeedCaptcha() {
            sending = false;
            dismissLoading();
            showEmailCaptcha(email);
            captchaVd = "";
            captchaToken = "";
        }
    };

    private void showEmailCaptcha(String email) {
        Bundle args = CaptchaVerifyPresenter.buildEmailArgs(
                CaptchaType.FINDPWD, email);
        args.putBoolean("key.need.voice", false);
        args.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.FINDPASEMAIL.name());
        view.showCaptchaView(args);
    }

    private void showEmailVerify(String email) {
        Bundle args = CaptchaVerifyPresenter.buildEmailArgs(
                CaptchaType.FINDPWD, email);
        view.showVerifyView(args);
    }

    private void dismissLoading() {
        DialogUtil.dismissDialog(activity, loadingDialogTask);
    }


}
