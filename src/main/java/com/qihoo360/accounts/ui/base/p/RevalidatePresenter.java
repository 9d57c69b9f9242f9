/*
 * Runs a revalidation screen that sends a verification code by SMS or by email and then opens the
 * matching verify view. View buttons call sendSmsCode or sendEmailCode, which build their sender
 * once and report back through smsCodeListener or emailCodeListener. A success stores the returned
 * ticket and opens the SMS or email verify view. An image-captcha request opens the captcha view,
 * and a slide-captcha request opens CaptchaWebViewActivity. That activity's result comes back
 * through onActivityResult, which fills token and verifyCode and sends again. onCreate must run
 * first, because it wires the buttons and reads the qid, q and t values that the web view needs.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;

import account.login.LoginCallback;
import account.login.StringRes;

import request.EmsRequester;
import request.EmsResult;

import captcha.CaptchaType;

import util.ErrorMessages;
import util.MessageNotifier;

import presenter.BasePresenter;
import base.Callback2;

import account.ui.RevalidateView;

import resource.ResourceUtils;

public class RevalidatePresenter extends BasePresenter<RevalidateView> {

    /**
     * qid, q and t are read from the creation bundle in onCreate and are only forwarded as extras
     * to the captcha web view.
     */
    public String qid;
    public String q;
    public String t;
    /**
     * Set from the vt of a successful send, handed to the verify views and to captcha-bearing
     * resends, and reset to "" after every send.
     */
    public String verifyTicket = null;
    /**
     * Filled with token from the captcha web view result; while both token and verifyCode are
     * non-empty, the next send uses the captcha-bearing overload.
     */
    public String verifyCode;
    public String token;
    public String smsCaptcha = "";
    public String emptyHint = "";
    public LoginCallback callbackListener;

    /**
     * Created on the first send and reused by every later send.
     */
    public SendSmsCode smsCodeSender;
    public EmsRequester emailCodeSender;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // slide captcha finished: resend the code with the returned token
        if (requestCode == 10000 && resultCode== Activity.RESULT_OK){
            token = data.getStringExtra("token");
            verifyCode = data.getStringExtra("vd");
            sendSmsCode();
        }
        if (requestCode == 10001 && resultCode== Activity.RESULT_OK){
            token = data.getStringExtra("token");
            verifyCode = data.getStringExtra("vd");
            sendEmailCode();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QHStatManager.getInstance().onPageStart("revalidate_page");
        try {
            callbackListener = (LoginCallback) savedInstanceState.getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            callbackListener = null;
        }
        qid = savedInstanceState.getString("qihoo_account_qid");
        q = savedInstanceState.getString("qihoo_account_q");
        t = savedInstanceState.getString("qihoo_account_t");
        view.setPhoneRevalidateListener(new Callback2() {
            @Override
            public void call() {
                sendSmsCode();
            }
        });
        view.setEmailRevalidateListener(new Callback2() {
            @Override
            public void call() {
                sendEmailCode();
            }
        });

    }
    @Override
    public void onPause() {
        super.onPause();
        // Closes the page timing that onCreate opened with the same page name.
        QHStatManager.getInstance().onPageEnd("revalidate_page");
    }
    public final ISendSmsCodeListener smsCodeListener = new ISendSmsCodeListener(){

        @Override
        public void onSmsCodeError(int type, int code, String message) {
            // The caller's callback hears about the error first when one is set; the toast is
            // shown in either case.
            if (callbackListener != null) {
                callbackListener.onRpcError(type, code, message);
            }
            MessageNotifier.getInstance().showToast(activity, ErrorMessages.getErrorMessage(activity, type, code, message));
        }
        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo result) {
            MessageNotifier.getInstance().showToast(activity, ResourceUtils.getString(activity, StringRes.smsCodeSent));
            // The ticket is saved before the verify view opens, so later resends can pass it too.
            verifyTicket = result.vt;
            showSmsVerify(view.getPhoneNumber(), verifyTicket);
        }
        @Override
        public void onSmsCodeNeedCaptcha() {
            // A missing captcha and a wrong captcha both reopen the image captcha view for the
            // current phone number.
            showSmsCaptcha(view.getPhoneNumber());
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            // The slide result returns through onActivityResult with code 10000, which triggers a
            // resend.
            startSmsCaptchaWebView();
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            showSmsCaptcha(view.getPhoneNumber());
        }

    };

    public final EmsRequester.EmsListener emailCodeListener = new EmsRequester.EmsListener() {

        @Override
        public void onError(int type, int code, String message) {
            if (callbackListener != null) {
                callbackListener.onRpcError(type, code, message);
            }
            MessageNotifier.getInstance().showToast(activity, ErrorMessages.getErrorMessage(activity, type, code, message));
        }
        @Override
        public void onSuccess(EmsResult result) {
            MessageNotifier.getInstance().showToast(activity, ResourceUtils.getString(activity, StringRes.emailCodeSent));
            // Stored before showEmailEms, because that method reads the field rather than taking
            // the ticket as an argument.
            verifyTicket = result.vt;
            showEmailEms(view.getEmail());
        }
        @Override
        public void onNeedCaptcha() {
            showEmailCaptcha(view.getEmail());
        }
        @Override
        public void onNeedSlideCaptcha() {
            startEmailCaptchaWebView();
        }
        @Override
        public void onWrongCaptcha() {
            showEmailCaptcha(view.getEmail());
        }

    };

    public final void sendSmsCode() {
        if (smsCodeSender == null) {
            smsCodeSender = new SendSmsCode.Builder(activity).clientAuthKey(ClientAuthKey.getInstance()).condition(
                    CoreConstant.SmsCondition.CONDITION_NOT_CHECK_ACCOUNT).smsScene(
                    CoreConstant.SmsScene.SMS_SCENE_LOGIN).listener(smsCodeListener).build();
        }
        String phone = view.getPhoneNumber();
        // When a slide-captcha result is pending, the phone, verifyCode, token, app id and current
        // ticket go together; otherwise only the phone is sent.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(verifyCode) && !TextUtils.isEmpty("YOUR_APP_ID")){
            smsCodeSender.send(phone, verifyCode, token, "YOUR_APP_ID", verifyTicket);
        }else {
            smsCodeSender.send(phone);
        }
        // Clearing these after each send means one captcha result serves a single send; a later
        // success callback sets verifyTicket again.
        token="";
        verifyCode="";
        verifyTicket="";
    }

    public final void sendEmailCode() {
        if (emailCodeSender == null) {
            emailCodeSender = new EmsRequester.EmsRequesterBuilder(activity).clientAuthKey(ClientAuthKey.getInstance()).
                    condition(CoreConstant.SmsCondition.CONDITION_NOT_CHECK_ACCOUNT).
                    method(ApiMethodConstant.SEND_EMS_CODE_NEW).
                    listener(emailCodeListener).build();
        }
        String email=view.getEmail();
        // Same choice as for SMS; in the plain branch every argument except the email is null.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(verifyCode) && !TextUtils.isEmpty("YOUR_APP_ID")){
            emailCodeSender.sendWithCaptcha(email, null, null, verifyCode, token, "YOUR_APP_ID", verifyTicket);
        }else {
            emailCodeSender.send(email, null, null, null, null, null);
        }
        token="";
        verifyCode="";
        verifyTicket="";
    }

    public final void startSmsCaptchaWebView(){
        Intent intent = new Intent(activity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", q);
        intent.putExtra("T", t);
        intent.putExtra("qid", qid);
        // Request code 10000 routes the result to the SMS branch of onActivityResult.
        activity.startActivityForPlugin(this, intent, 10000);
    }

    public final void startEmailCaptchaWebView(){
        Intent intent = new Intent(activity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", q);
        intent.putExtra("T", t);
        intent.putExtra("qid", qid);
        // Request code 10001 routes the result to the email branch of onActivityResult, so the
        // resend goes by email.
        activity.startActivityForPlugin(this, intent, 10001);
    }

    public final void showSmsCaptcha(String phoneNumber) {
        // Voice codes are switched off, and the LOGINSMS mode tells the captcha view which flow it
        // is serving.
        Bundle b = CaptchaVerifyPresenter.buildMobileArgs(CaptchaType.LOGIN, true, phoneNumber);
        b.putBoolean("key.need.voice",false);
        b.putString("qihoo_account_verify_mode",CaptchaVerifyPresenter.VerifyMode.LOGINSMS.name());
        view.showCaptchaView(b);
    }

    public final void showEmailCaptcha(String email) {
        Bundle b = CaptchaVerifyPresenter.buildEmailArgs(CaptchaType.LOGIN, email);
        b.putBoolean("key.need.voice",false);
        // The LOGINEMS mode marks the captcha as part of the email flow.
        b.putString("qihoo_account_verify_mode",CaptchaVerifyPresenter.VerifyMode.LOGINEMS.name());
        view.showCaptchaView(b);
    }

    public final void showEmailEms(String email) {
        Bundle b = EmsVerifyPresenter.buildArgs(email, verifyTicket);
        view.showEMSView(b);
    }

    public final void showSmsVerify(String phoneNumber, String verifyTicket) {
        Bundle b = SmsVerifyPresenter.buildFullMobileArgs(CaptchaType.LOGIN, true, phoneNumber, verifyTicket);
        view.showSMSView(b);
    }

}
