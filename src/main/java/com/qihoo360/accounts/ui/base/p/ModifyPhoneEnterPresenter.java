/*
 * Drives a revalidation screen where the user confirms identity with an SMS code or an email code,
 * or gives up and logs out. onCreate wires the view's three callbacks to sendSms, sendEms and
 * logout. Each request's listener then opens the next step: a verification view, an image captcha
 * view, or a slide captcha activity. When that activity returns, onActivityResult stores its token
 * and vd and repeats the same request, which uses them once and then clears them. The sending and
 * rpcInProgress flags are reset by both the listeners and the dialog cancel listeners, and they
 * keep an SMS send or a logout from being started twice.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;

import account.login.LoginCallback;
import account.login.LogoutHelper;
import account.login.StringRes;

import captcha.CaptchaType;

import resource.ResourceUtils;

import presenter.BasePresenter;
import base.Callback2;

import request.EmsRequester;
import request.EmsResult;

import util.DialogFactory;
import util.DialogUtil;
import util.ErrorMessages;
import util.MessageNotifier;

import accounts.ipc.Account;

import account.ui.RevalidateChoiceView;

import dialog.Dialog2;

public class ModifyPhoneEnterPresenter extends BasePresenter<RevalidateChoiceView> {

    /**
     * Read from the bundle in onCreate and left null if it is missing or fails the cast; it is
     * used only when an email request fails.
     */
    public LoginCallback loginCallback;
    /**
     * Both requesters are built on the first send and reused afterwards, so their listener and
     * condition are fixed at that first build.
     */
    public EmsRequester emsRequester;
    public SendSmsCode smsReceiver;
    public String qid;

    /**
     * Set at the start of sendSms and cleared by every smsListener callback or by cancelling the
     * sending dialog; while it is true, sendSms returns at once.
     */
    public boolean sending = false;
    /**
     * Set when logout starts and cleared on success, on error or when the logout dialog is
     * cancelled; while it is true, logout returns at once.
     */
    public boolean rpcInProgress = false;
    public Dialog2 sendingDialog;
    public Dialog2 logoutDialog;

    /**
     * Filled from the captcha activity result and consumed by the next sendSms or sendEms, which
     * reset both to "" so one captcha result serves one request.
     */
    public String captchaToken;
    public String captchaVd;
    /**
     * Holds the vt from the last SMS success and is passed into the next send. It is null only
     * before the first send, because sendSms resets it to "" afterwards.
     */
    public String verifyToken = null;
    public String emsVerifyToken = null;
    public String accountQ;
    public String accountT;

    /**
     * Every callback first clears sending and closes the sending dialog, so another send can
     * start. It then chooses the next step: the image captcha view for a needed or wrong captcha,
     * the slide captcha activity, the SMS view, or an error toast.
     */
    public final ISendSmsCodeListener smsListener = new ISendSmsCodeListener() {
        @Override
        public void onSmsCodeNeedCaptcha() {
            sending = false;
            dismissSendingDialog();
            showCaptchaView(view.getPhoneNumber());
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            sending = false;
            dismissSendingDialog();
            startSmsCaptcha();
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            sending = false;
            dismissSendingDialog();
            showCaptchaView(view.getPhoneNumber());
        }

        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo downSmsResultInfo) {
            sending = false;
            dismissSendingDialog();
            MessageNotifier.getInstance().showToast(activity, ResourceUtils.getString(activity, StringRes.sms_code_sent));
            // Stored before showSmsView so that both the SMS view and any later sendSms get this
            // vt.
            verifyToken = downSmsResultInfo.vt;
            showSmsView(view.getPhoneNumber(), verifyToken);
        }

        @Override
        public void onSmsCodeError(int errorType, int errorCode, String errmsg) {
            sending = false;
            dismissSendingDialog();
            MessageNotifier.getInstance().showToast(activity, ErrorMessages.getErrorMessage(activity, errorType, errorCode, errmsg));
        }
    };

    /**
     * Unlike smsListener, these callbacks touch no flag or dialog, because sendEms sets neither.
     */
    public final EmsRequester.EmsListener emsListener = new EmsRequester.EmsListener() {
        @Override
        public void onNeedCaptcha() {
            showEmsCaptchaView(view.getEmail());
        }

        @Override
        public void onError(int errorType, int errorCode, String errmsg) {
            // Only the error path reports back to the host callback.
            if (loginCallback != null) {
                loginCallback.onRpcResult(errorType, errorCode, errmsg);
            }
            MessageNotifier.getInstance().showToast(activity, ErrorMessages.getErrorMessage(activity, errorType, errorCode, errmsg));
        }

        @Override
        public void onNeedSlideCaptcha() {
            startEmsCaptcha();
        }

        @Override
        public void onSuccess(EmsResult result) {
            MessageNotifier.getInstance().showToast(activity, ResourceUtils.getString(activity, StringRes.email_code_sent));
            // showEmsView reads emsVerifyToken from the field, so it has to be set before that
            // call.
            emsVerifyToken = result.vt;
            showEmsView(view.getEmail());
        }

        @Override
        public void onWrongCaptcha() {
            showEmsCaptchaView(view.getEmail());
        }
    };

    public final LogoutHelper.LogoutListener logoutListener = new LogoutHelper.LogoutListener() {
        @Override
        public boolean shouldRetry() {
            return false;
        }

        @Override
        public void onStart() {
            rpcInProgress = true;
            // The dialog gets logoutDismissListener, so cancelling it clears rpcInProgress and
            // logout can be tried again.
            logoutDialog = DialogFactory.getInstance().showDialog(activity, 12, logoutDismissListener);
        }

        @Override
        public void onSuccess() {
            rpcInProgress = false;
            dismissLogoutDialog();
            // Notify the host that the account has been logged out
            Intent intent = new Intent();
            // Sent through LocalBroadcastManager, so only receivers in this app's process
            // registered for this action see the logout.
            intent.putExtra("qihoo_account_silent_account_state", "logout");
            intent.setAction("qihoo_account_silent_account");
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }

        @Override
        public void onLogoutError(int errorType, int errorCode, String errmsg, RpcResponseInfo response) {
            rpcInProgress = false;
            dismissLogoutDialog();
            // Shows the server's errmsg as it is, whereas the SMS and email paths pass errors
            // through ErrorMessages.
            Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
        }
    };

    public final Dialog2.DialogListener sendingDismissListener = new Dialog2.DialogListener() {
        @Override
        public void onCancel(Dialog dialog) {
            sending = false;
            dialog.dismiss();
        }
    };

    public final Dialog2.DialogListener logoutDismissListener = new Dialog2.DialogListener() {
        @Override
        public void onCancel(Dialog dialog) {
            rpcInProgress = false;
            dialog.dismiss();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10000 is the request code used by startSmsCaptcha and 10001 the one used by
        // startEmsCaptcha. Any other code or a cancelled result sends nothing and leaves the
        // captcha fields as they are.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            captchaToken = data.getStringExtra("token");
            captchaVd = data.getStringExtra("vd");
            sendSms();
        }

        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            captchaToken = data.getStringExtra("token");
            captchaVd = data.getStringExtra("vd");
            sendEms();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        QHStatManager.getInstance().onPageStart("revalidate_page");
        try {
            // Any failure to read or cast the callback leaves it null, and later code checks for
            // that.
            loginCallback = (LoginCallback) bundle.getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            loginCallback = null;
        }
        qid = bundle.getString("qihoo_account_qid");
        accountQ = bundle.getString("qihoo_account_q");
        accountT = bundle.getString("qihoo_account_t");

        // The phone and email buttons call the send methods directly, so the first send of either
        // kind carries no captcha.
        view.setPhoneRevalidateListener(new Callback2() {
            @Override
            public void call() {
                sendSms();
            }
        });
        view.setEmailRevalidateListener(new Callback2() {
            @Override
            public void call() {
                sendEms();
            }
        });
        view.setManualListener(new Callback2() {
            @Override
            public void call() {
                logout();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        QHStatManager.getInstance().onPageEnd("revalidate_page");
    }

    public final void sendSms() {
        if (sending) {
            return;
        }
        sending = true;
        // The dialog gets sendingDismissListener, so cancelling it clears sending even if no
        // callback arrives.
        sendingDialog = DialogFactory.getInstance().showDialog(activity, 5, sendingDismissListener);
        if (smsReceiver == null) {
            smsReceiver = new SendSmsCode.Builder(activity)
                    .condition(CoreConstant.SmsCondition.CONDITION_ACCOUNT_EXIST)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .smsScene(CoreConstant.SmsScene.SMS_SCENE_MODIFY_MOBILE)
                    .listener(smsListener)
                    .build();
        }
        // The captcha branch runs only when both token and vd are non-empty, which is true only
        // right after onActivityResult has stored them.
        if (!TextUtils.isEmpty(captchaToken) && !TextUtils.isEmpty(captchaVd) && !TextUtils.isEmpty("YOUR_CAPTCHA_APP_ID")) {
            smsReceiver.send(accountQ, accountT, captchaVd, captchaToken, "YOUR_CAPTCHA_APP_ID", verifyToken);
        } else {
            if (verifyToken != null) {
                smsReceiver.send(accountQ, accountT, null, null, verifyToken);
            } else {
                smsReceiver.send(accountQ, accountT, null, null, null);
            }
        }
        // Clearing them after every send means a later retry without a new captcha takes the plain
        // path.
        captchaVd = "";
        captchaToken = "";
        verifyToken = "";
    }

    /**
     * There is no in-flight guard or progress dialog here, so each tap sends its own request.
     */
    public final void sendEms() {
        if (emsRequester == null) {
            emsRequester = new EmsRequester.EmsRequesterBuilder(activity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .condition(CoreConstant.SmsCondition.CONDITION_ACCOUNT_EXIST)
                    .method(ApiMethodConstant.SEND_EMS_CODE_NEW)
                    .listener(emsListener)
                    .build();
        }
        // The email is read from the view at call time, not stored.
        String email = view.getEmail();
        if (!TextUtils.isEmpty(captchaToken) && !TextUtils.isEmpty(captchaVd) && !TextUtils.isEmpty("YOUR_CAPTCHA_APP_ID")) {
            emsRequester.sendWithCaptcha(email, accountQ, accountT, captchaVd, captchaToken, "YOUR_CAPTCHA_APP_ID", emsVerifyToken);
        } else {
            emsRequester.send(email, accountQ, accountT, null, null, emsVerifyToken);
        }
        captchaVd = "";
        captchaToken = "";
        emsVerifyToken = "";
    }

    /**
     * Starts the captcha activity for the email path with Q, T and qid; the result returns to this
     * presenter under request code 10001.
     */
    public final void startEmsCaptcha() {
        Intent intent = new Intent(activity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_CAPTCHA_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", accountQ);
        intent.putExtra("T", accountT);
        intent.putExtra("qid", qid);
        activity.startActivityForPlugin(this, intent, 10001);
    }

    /**
     * Same as startEmsCaptcha except for request code 10000, which makes onActivityResult resend
     * the SMS.
     */
    public final void startSmsCaptcha() {
        Intent intent = new Intent(activity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_CAPTCHA_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", accountQ);
        intent.putExtra("T", accountT);
        intent.putExtra("qid", qid);
        activity.startActivityForPlugin(this, intent, 10000);
    }

    /**
     * Builds an Account from the qid, accountQ and accountT taken from the bundle, and lets
     * LogoutHelper report progress through logoutListener.
     */
    public final void logout() {
        if (rpcInProgress) {
            return;
        }
        Account account = new Account("noused", qid, accountQ, accountT, false, null);
        new LogoutHelper().logout(activity, account, logoutListener);
    }

    public final void showEmsCaptchaView(final String email) {
        // Email captcha arguments turn voice off and set mode MODIFYPHONEEMS; the phone path below
        // uses MODIFYPHONE.
        Bundle params = CaptchaVerifyPresenter.buildEmailArgs(CaptchaType.LOGIN, email);
        params.putBoolean("key.need.voice", false);
        params.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.MODIFYPHONEEMS.name());
        view.showCaptchaView(params);
    }

    public final void showEmsView(final String email) {
        Bundle params = EmsVerifyPresenter.buildArgs(email, emsVerifyToken);
        view.showEMSView(params);
    }

    public final void showCaptchaView(final String phone) {
        // Arguments come from accountQ and accountT; the phone parameter is not put into the
        // bundle.
        Bundle params = CaptchaVerifyPresenter.buildTokenArgs(CaptchaType.LOGIN, accountQ, accountT);
        params.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.MODIFYPHONE.name());
        params.putBoolean("key.need.voice", false);
        view.showCaptchaView(params);
    }

    public final void showSmsView(final String phone, final String verifyToken) {
        // Passes the phone and the vt just received, so the SMS view can check the code against
        // this send.
        Bundle params = SmsVerifyPresenter.buildFullMobileArgs(CaptchaType.LOGIN, true, phone, verifyToken);
        view.showSMSView(params);
    }

    public final void dismissLogoutDialog() {
        // Closes the dialog that logoutListener.onStart stored.
        DialogUtil.closeDialog(activity, logoutDialog);
    }

    public final void dismissSendingDialog() {
        // Closes the dialog stored by sendSms.
        DialogUtil.closeDialog(activity, sendingDialog);
    }

}
