/*
 * Drives a screen that binds an email address to an account: the user asks for a code sent to that
 * email, then submits the code with the email to bind it. onCreate reads the account tokens and
 * callbacks from the bundle, and bindListeners wires the view's buttons to sendEmailSmsCode and
 * bindEmail. Each request's listener closes its loading dialog, shows a toast and re-enables the
 * view. When the send-code service asks for a captcha, either an image captcha is fetched into the
 * view or a web captcha activity is started, and that activity's result retries the send. After a
 * successful bind the screen either finishes with the new tokens or first refreshes user info when
 * a bind callback was supplied.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.Captcha;
import com.qihoo360.accounts.api.auth.RefreshUser;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;

import account.login.LoginCallback;
import account.login.StringRes;

import account.ui.BindEmailView;

import java.util.HashMap;

import resource.ResourceUtils;

import presenter.BasePresenter;
import base.Callback2;
import base.SerializableCallback;

import requester.BindEmailRequester;
import request.EmsRequester;
import request.EmsResult;

import util.CaptchaValidator;
import util.ClientChecks;
import util.DialogFactory;
import util.DialogUtil;
import util.ErrorMessages;
import util.MessageNotifier;
import util.PhoneValidator;
import util.SmsReceiverHelper;

import dialog.Dialog2;

public class BindEmailPresenter extends BasePresenter<BindEmailView> {
    /**
     * onActivityResult compares against the same value as the literal 241; a result of 1 under it
     * finishes this screen with the forwarded result and data.
     */
    public final int requestCode = 241;

    public String qid;
    /**
     * Account tokens sent with every request; a successful bind replaces them when a bind callback
     * exists, so refreshUser uses the new pair.
     */
    public String qToken;
    public String tToken;
    public String headIconSize;
    public String userInfoFields;

    public Dialog2 sendSmsLoadingDialog;
    public Dialog2 bindLoadingDialog;
    public EmsRequester sendEmsCodeRequest;

    public LoginCallback callbackListener;
    public SerializableCallback bindEmailCallback;

    /**
     * Blocks a second send while one is pending; every EmsListener branch and the send dialog's
     * cancel listener clear it.
     */
    public boolean sendingEmailCode = false;
    public String email;
    /**
     * Set from the web captcha result and never cleared here, so once both are non-empty, later
     * sends go through sendWithCaptcha.
     */
    public String captchaToken;
    public String captchaVd;
    /**
     * Last image captcha shown; while null, both bindEmail and sendEmailSmsCode ignore the captcha
     * input.
     */
    public CaptchaData captchaData = null;
    public boolean captchaLoading = false;
    /**
     * Email the current verifyToken was issued for; it starts empty, so the first send with a
     * non-empty email resets verifyToken.
     */
    public String lastEmail = "";
    /**
     * Token from the last successful send (EmsResult.vt), passed back on a later send to the same
     * email when no web captcha token is set.
     */
    public String verifyToken = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A failing read or cast of the listener leaves it null instead of aborting creation.
        try {
            callbackListener = (LoginCallback) bundle.getSerializable(
                    "qihoo_account_callback_listener");
        } catch (Exception e) {
            callbackListener = null;
        }
        bindEmailCallback = (SerializableCallback) bundle.getSerializable("qihoo_account_bind_email_callback");
        qToken = bundle.getString("qihoo_account_q");
        tToken = bundle.getString("qihoo_account_t");
        qid = bundle.getString("qihoo_account_qid");
        headIconSize = bundle.getString("user_head_icon_size");
        // A missing or empty head icon size or user info field list falls back to the library
        // defaults.
        if (TextUtils.isEmpty(headIconSize)) {
            headIconSize = CoreConstant.HeadType.DEFAULT;
        }
        userInfoFields = bundle.getString("user_info_fields");
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
        }
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        // The stat event is logged even when sendEmailSmsCode returns early on a pending send or
        // an invalid email.
        view.setSendEmailSmsListener(new Callback2() {
            @Override
            public void call() {
                sendEmailSmsCode();
                QHStatManager.getInstance().onEvent("bindEmail_getSms_button");
            }
        });
        view.setOnTitleBarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.goBack();
            }
        });
        view.setBindEmailListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindEmail();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Closes both loading dialogs and releases the SMS receiver helper before the base
        // teardown runs.
        DialogUtil.dismissDialog(sendSmsLoadingDialog);
        SmsReceiverHelper.release();
        DialogUtil.closeDialog(activity, bindLoadingDialog);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        // The finish is posted 200 ms later on a Handler bound to the calling thread rather than
        // run inline.
        if (requestCode == 241 && resultCode == 1) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.finishWithResult(resultCode, data);
                }
            }, 200);
        }
        // Request 10000 is the web captcha started by openCaptchaWebView; storing its token and vd
        // makes the retried send take the sendWithCaptcha path.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            captchaToken = data.getStringExtra("token");
            captchaVd = data.getStringExtra("vd");
            sendEmailSmsCode();
        }
    }

    public final void bindEmail() {
        ClientChecks.hideSoftInput(activity);
        if (view == null) {
            return;
        }
        // Checks run in order: captcha, then code, then email; each failing check returns before
        // the button is disabled, so the user can correct and tap again.
        String captcha = "";
        if (view.isCaptchaVisiable()) {
            captcha = captchaData != null ? view.getCaptcha() : "";
            if (captchaData != null && !CaptchaValidator.checkCaptcha(activity, captcha)) {
                return;
            }
        }
        String emailSmsCode = view.getEmailSmsCode();
        if (!CaptchaValidator.checkSmsCode(activity, emailSmsCode)) {
            return;
        }
        String email = view.getCurrentEmail();
        if (!PhoneValidator.checkEmail(activity, email)) {
            return;
        }
        // The button stays disabled until bindCallback's onError or onSuccess re-enables it; the
        // stored email is later used by the success intent and refreshUser.
        view.setBtnEnable(false);
        this.email = email;
        new BindEmailRequester.Builder(activity).setListener(bindCallback)
                .build().bind(qToken, tToken, email, emailSmsCode);
    }

    /**
     * onStart shows the bind loading dialog; onError and onSuccess both close it and re-enable the
     * button.
     */
    public BindEmailRequester.BindListener bindCallback = new BindEmailRequester.BindListener() {

        @Override
        public void onError(int errorType, int errorCode,
                      String errorMsg, RpcResponseInfo rpcResponseInfo) {

            DialogUtil.closeDialog(activity, bindLoadingDialog);
            MessageNotifier.getInstance().showToast(activity, errorMsg);
            view.setBtnEnable(true);
            // Failure details go into a one-entry map logged as a stat event.
            HashMap<String, String> errorInfo = new HashMap<String, String>();
            errorInfo.put("error", "onSmsCodeError : errorcode=" + errorCode +
                                   ",errorType=" +
                                   errorType +
                                   ",errorMsg=" +
                                   errorMsg);
            QHStatManager.getInstance().onEvent("bindEmail_bindFail_jk", errorInfo);

        }

        @Override
        public void onStart() {
            bindLoadingDialog = DialogFactory.getInstance().showDialog(activity, 17, dismissListener);
        }

        @Override
        public void onSuccess(String q, String t) {

            DialogUtil.closeDialog(activity, bindLoadingDialog);
            MessageNotifier.getInstance().showToast(activity,
                    ResourceUtils.getString(activity, StringRes.BIND_EMAIL_SUCCESS));
            view.setBtnEnable(true);
            // With a bind callback, the new tokens replace the stored ones and refreshUser fetches
            // user info before finishing; without one, the screen finishes at once with the tokens
            // and the bound email.
            if (bindEmailCallback != null) {
                qToken = q;
                tToken = t;
                refreshUser();
            } else {
                Intent intent = new Intent();
                intent.putExtra("qihoo_accounts_setting_q", q);
                intent.putExtra("qihoo_accounts_setting_t", t);
                intent.putExtra("qihoo_account_setting_loginemail", email);
                activity.finishWithResult(Activity.RESULT_OK, intent);
                QHStatManager.getInstance().onEvent("bindEmail_bindSuccess_jk");
            }
        }

    };

    public final void dismissSendSmsLoading() {
        DialogUtil.closeDialog(activity, sendSmsLoadingDialog);
    }

    /**
     * Refreshes account data for the stored email and current tokens; only onRefreshSuccess
     * finishes the screen, while the error callbacks show a toast or do nothing and leave it open.
     */
    public final void refreshUser() {
        RefreshUser refreshUser = new RefreshUser(
                activity,
                ClientAuthKey.getInstance(),
                new IRefreshListener() {

                    @Override
                    public void onInvalidQT(String s) {
                    }

                    @Override
                    public void onInvalidQT(int errorType, int errorCode, String errorMsg) {
                        MessageNotifier.getInstance().showToast(activity, ErrorMessages.getErrorMessage(activity, errorType, errorCode, errorMsg));
                    }

                    @Override
                    public void onRefreshError(int errorType, int errorCode, String errorMsg) {
                        MessageNotifier.getInstance().showToast(activity, ErrorMessages.getErrorMessage(activity, errorType, errorCode, errorMsg));
                    }

                    @Override
                    public void onRefreshSuccess(UserTokenInfo userTokenInfo) {
                        // The caller's callback receives the user info first, then the screen
                        // finishes with it converted to an account object.
                        if (bindEmailCallback != null) {
                            bindEmailCallback.onResult(activity, userTokenInfo);
                        }
                        Intent intent = new Intent();
                        intent.putExtra("qihoo_account_user_info", userTokenInfo.toQihooAccount());
                        activity.finishWithResult(Activity.RESULT_OK, intent);
                        QHStatManager.getInstance().onEvent("bindEmail_bindSuccess_jk");
                    }
                });
        refreshUser.refresh(email, qToken, tToken);
    }

    /**
     * Used for the bind loading dialog; cancelling it only dismisses the dialog.
     */
    public final Dialog2.DialogListener dismissListener = new Dialog2.DialogListener() {
        @Override
        public void onCancel(Dialog dialog) {
            dialog.dismiss();
        }
    };

    /**
     * Used for the send-code dialog; cancelling also clears sendingEmailCode, so another send can
     * start even while the earlier request is still pending.
     */
    public final Dialog2.DialogListener cancelListener = new Dialog2.DialogListener() {
        @Override
        public void onCancel(Dialog dialog) {
            sendingEmailCode = false;
            dialog.dismiss();
        }
    };

    public final void sendEmailSmsCode() {
        ClientChecks.hideSoftInput(activity);
        // Returns while a send is pending so repeated taps don't stack requests.
        if (sendingEmailCode == true) {
            return;
        }
        email = view.getCurrentEmail();
        if (!PhoneValidator.checkEmail(activity, email)) {
            return;
        }
        String captcha = "";
        String sc = "";
        // The captcha's sc is sent only when the user typed something into the captcha field; with
        // empty input both values stay empty.
        if (captchaData != null) {
            captcha = view.getCaptcha();
        }
        if (captchaData != null && !TextUtils.isEmpty(captcha)) {
            sc = captchaData.sc;
        }
        sendingEmailCode = true;
        sendSmsLoadingDialog = DialogFactory.getInstance().showDialog(activity, 5, cancelListener);

        // Built once and reused, so its listener, method and condition stay fixed for this
        // presenter's lifetime.
        if (sendEmsCodeRequest == null) {
            sendEmsCodeRequest = new EmsRequester.EmsRequesterBuilder(activity).
                    clientAuthKey(ClientAuthKey.getInstance()).
                    listener(sendSmsCallback).
                    method(ApiMethodConstant.SEND_EMS_CODE_NEW).
                    condition(CoreConstant.EmsCondition.CONDITION_ACCOUNT_NOT_EXIST).
                    build();
        }
        // A verify token only belongs to the email it was issued for
        if (!email.equalsIgnoreCase(lastEmail)){
            lastEmail = email;
            verifyToken = null;
        }
        // Send path priority: web captcha token and vd first, then a stored verifyToken, else the
        // plain send with any image captcha sc and input. For example, after a success sets
        // verifyToken, resending to the same email in different case takes the second branch,
        // while a different email clears the token and takes the third.
        if (!TextUtils.isEmpty(captchaToken) && !TextUtils.isEmpty(captchaVd) && !TextUtils
                .isEmpty("YOUR_APP_ID")) {
            sendEmsCodeRequest.sendWithCaptcha(email, qToken, tToken, captchaVd,
                    captchaToken, "YOUR_APP_ID", verifyToken);
        } else if (verifyToken!=null){
            sendEmsCodeRequest.send(email, qToken, tToken, null, null, verifyToken);
        } else {
            sendEmsCodeRequest.send(email, qToken, tToken,
                    sc, captcha, null);
        }
    }

    /**
     * Every branch clears sendingEmailCode and closes the send dialog first; onNeedCaptcha and
     * onWrongCaptcha fetch an image captcha, while onNeedSlideCaptcha opens the web captcha.
     */
    public final EmsRequester.EmsListener sendSmsCallback = new EmsRequester.EmsListener() {
        @Override
        public void onNeedCaptcha() {
            sendingEmailCode = false;
            dismissSendSmsLoading();
            requestCaptcha();
            MessageNotifier.getInstance().showToast(activity,
                    ResourceUtils.getString(activity, StringRes.CAPTCHA_REQUIRED));
        }

        @Override
        public void onError(int errorType, int errorCode, String errorMsg) {
            sendingEmailCode = false;
            MessageNotifier.getInstance().showToast(activity, ErrorMessages.getErrorMessage(activity, errorType,
                    errorCode, errorMsg));
            dismissSendSmsLoading();

        }

        @Override
        public void onNeedSlideCaptcha() {
            sendingEmailCode = false;
            dismissSendSmsLoading();
            openCaptchaWebView();
        }

        @Override
        public void onSuccess(EmsResult result) {
            sendingEmailCode = false;
            dismissSendSmsLoading();
            MessageNotifier.getInstance().showToast(activity,
                    ResourceUtils.getString(activity, StringRes.SEND_CODE_SUCCESS));
            // The view starts its resend countdown, and the returned verify token is kept for the
            // next send to this email.
            view.showSendSmsCountDown120s();
            verifyToken = result.vt;
        }

        @Override
        public void onWrongCaptcha() {
            sendingEmailCode = false;
            dismissSendSmsLoading();
            MessageNotifier.getInstance().showToast(activity,
                    ResourceUtils.getString(activity, StringRes.CAPTCHA_WRONG));
            requestCaptcha();
        }
    };

    /**
     * captchaLoading stops overlapping captcha fetches. onCaptchaSuccess and both onCaptchaError
     * overloads clear it.
     */
    public final void requestCaptcha() {
        if (captchaLoading) {
            return;
        }
        captchaLoading = true;
        Captcha c = new Captcha(activity, ClientAuthKey.getInstance(), captchaListener);
        c.getCaptcha();
    }

    /**
     * Starts the web captcha with the account tokens and qid under request code 10000; its OK
     * result is turned into a retried send by onActivityResult.
     */
    public final void openCaptchaWebView() {
        Intent intent = new Intent(activity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", qToken);
        intent.putExtra("T", tToken);
        intent.putExtra("qid", qid);
        activity.startActivityForPlugin(this, intent, 10000);
    }

    /**
     * Success stores and shows the new image; either error only shows a toast, leaving any earlier
     * captchaData in place.
     */
    public final ICaptchaListener captchaListener = new ICaptchaListener() {
        @Override
        public void onCaptchaSuccess(CaptchaData data) {
            captchaLoading = false;
            showCaptcha(data);
        }

        @Override
        public void onCaptchaError(int code) {
            captchaLoading = false;
            showCaptchaError(code);
        }

        @Override
        public void onCaptchaError(int errorType, int errorCode, String errorMsg) {
            captchaLoading = false;
            MessageNotifier.getInstance().showToast(activity, ErrorMessages.getErrorMessage(activity, errorType,
                    errorCode, errorMsg));
        }
    };

    /**
     * captchaData is stored before decoding, so even if decoding fails the send path will read the
     * captcha input. The image is decoded at full size in ARGB_8888 and marked high density. Any
     * Throwable, including one from a null bitmap, is caught with no further action, and the
     * view's refresh callback fetches a new captcha through requestCaptcha.
     */
    public final void showCaptcha(CaptchaData captchaData){
        this.captchaData = captchaData;
        byte[] data = captchaData.bytes;
        try {
            BitmapFactory.Options ops = new BitmapFactory.Options();
            ops.inPreferredConfig = Bitmap.Config.ARGB_8888;
            ops.inSampleSize = 1;
            Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length, ops);
            bmp.setDensity(DisplayMetrics.DENSITY_HIGH);
            view.showCaptcha(bmp , new Callback2() {
                @Override
                public void call() {
                    requestCaptcha();
                }
            });
        } catch (Throwable e) {
        }
    }

    /**
     * A bare captcha error code is turned into a message as a server error with an empty text.
     */
    public final void showCaptchaError(int rc){
        MessageNotifier.getInstance().showToast(activity, ErrorMessages.getErrorMessage
                (activity, ErrorMessages.TYPE_SERVER, rc, ""));
    }
}
