/*
 * Drives the step that confirms the account's current mobile number by SMS code before it is
 * changed. onCreate loads query, token and captcha values from the bundle and registers an SMS
 * code receiver, and bindListeners wires the view's send and submit actions. sendSmsCode builds a
 * SendSmsCode sender once for the modify-mobile scene and picks one of three send variants from
 * the captcha and verification-type state. Every smsListener callback clears the sending flag,
 * closes the progress dialog and shows a message; success also stores the returned verification
 * type. Submitting posts the typed code to the security-check API and opens the new-phone view on
 * success.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.util.QHStatManager;

import account.login.StringRes;
import account.ui.SmsLoginView;

import java.util.HashMap;
import java.util.Map;

import resource.ResourceUtils;

import presenter.BasePresenter;
import base.Callback2;


import util.AlertDialogHelper;
import util.ClientChecks;
import util.ConfirmListener;
import util.DialogFactory;
import util.DialogUtil;
import util.ErrorMessages;
import util.MessageNotifier;
import util.SmsCodeReceiver;
import util.SmsReceiverHelper;

import dialog.Dialog2;

/**
 * 手机验证验证码接口
 */
public class ModifyPhoneVerifyOldPresenter extends BasePresenter<SmsLoginView> {

    /**
     * Bundle values sent with every SMS request and used as the Q and T query parameters of
     * verifySmsCode.
     */
    public String query;
    public String token;

    /**
     * When both are non-empty, sendSmsCode uses the captcha variant of send and ignores the other
     * captcha fields.
     */
    public String captchaToken;
    public String captchaVd;

    /* 请求对话框 */
    public Dialog2 requestHandle;
    /**
     * Set to null in the constructor and dismissed alongside requestHandle in onDestroy.
     */
    public Dialog2 pendingHandle;

    /**
     * Replaced on each registerSmsCodeReceiver call, after the previous receiver is unregistered.
     */
    public SmsCodeReceiver smsReceiver;

    // 是否已重发过验证码
    public boolean resendFlag = false;

    // 是否正在发送验证码
    public boolean sending = false;

    public String qid;

    // 短信验证描述符号
    public String verifyType = null;

    /**
     * Defaults to empty so the fallback send gets "" rather than null when the bundle lacks the
     * key.
     */
    public String captchaUc = "";

    public String captchaSc = "";

    /**
     * The creation bundle, handed on unchanged to the new-phone view after a successful check.
     */
    public Bundle savedArgs;

    /**
     * Built on the first sendSmsCode and reused, so its scene, condition and listener are fixed by
     * that first build.
     */
    public SendSmsCode smsSender;

    /**
     * When true, the send action opens showSendVoiceChooseDialog instead of sending directly.
     */
    public boolean voiceEnabled = false;

    public ModifyPhoneVerifyOldPresenter() {
        pendingHandle = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QHStatManager.getInstance().onPageStart("sms_captcha_page");

        this.savedArgs = savedInstanceState;

        // Any exception from these reads is swallowed, leaving captchaUc and captchaSc as "" and
        // verifyType as null.
        try {
            this.captchaUc = savedInstanceState.getString("key.sms.captcha_uc", "");
            this.captchaSc = this.savedArgs.getString("key.sms.captcha_sc", "");
            this.verifyType = this.savedArgs.getString("key.sms.vt");
        } catch (Exception e) {

        }

        this.voiceEnabled = savedInstanceState.getBoolean("qihoo_account_voice_code_enable", false);

        // Also starts the 120-second countdown on the view, so the view must be attached before
        // onCreate.
        registerSmsCodeReceiver();

        this.qid = savedInstanceState.getString("qihoo_account_qid");
        this.query = savedInstanceState.getString("qihoo_account_q");
        this.token = savedInstanceState.getString("qihoo_account_t");
    }

    @Override
    public void onDestroy() {
        // Closes both dialogs and drops the receiver before the base presenter is torn down.
        DialogUtil.dismiss(requestHandle);
        DialogUtil.dismiss(pendingHandle);

        SmsReceiverHelper.unregister(activity, smsReceiver);
        SmsReceiverHelper.release();

        super.onDestroy();
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        view.setSendSmsListener(new Callback2() {
            @Override
            public void call() {
                if (voiceEnabled) {
                    // 弹出对话框
                    showSendVoiceChooseDialog();
                } else {
                    // false marks a first send, which selects the "sent" tip and a false voice
                    // flag.
                    sendSmsCode(false);
                }
            }
        });

        view.setLoginListener(new Callback2() {
            @Override
            public void call() {
                // The code is read from the view at click time.
                verifySmsCode(view.getSmsCode());
            }
        });
    }

    public final void dismissDialog() {
        DialogUtil.cancel(activity, requestHandle);
    }

    /**
     * 执行发送短信验证码请求
     *
     * @param resend
     */
    public final void sendSmsCode(boolean resend) {
        // resendFlag is set before the busy check, so a call that returns early still changes the
        // pending request's tip: sendSmsCode(true) during a pending first send makes its success
        // show the "resent" tip.
        resendFlag = resend;
        // The client check runs even for calls that then return early.
        ClientChecks.checkClient(activity);

        if (view == null) {
            return;
        }

        // Blocks overlapping sends; the flag is cleared by the dialog's cancel callback and by
        // every smsListener callback.
        if (sending) {
            return;
        }

        sending = true;

        // Kept in requestHandle so that dismissDialog and onDestroy can close it.
        requestHandle = DialogFactory.getUiInstance().createDialog(activity, 5, dialogListener);

        if (smsSender == null) {
            smsSender = new SendSmsCode.Builder(activity).condition(CoreConstant.SmsCondition.CONDITION_ACCOUNT_EXIST).clientAuthKey(ClientAuthKey.getInstance()).smsScene(CoreConstant.SmsScene.SMS_SCENE_MODIFY_MOBILE).listener(smsListener).build();
        }

        // The voice flag follows resendFlag, so a send from the repeat dialog passes true and a
        // first send passes false.
        smsSender.setVoiceEnable(resendFlag);
        // Captcha token and vd, when both present, take priority over every other send variant.
        if (!TextUtils.isEmpty(captchaToken) && !TextUtils.isEmpty(captchaVd) && !TextUtils.isEmpty("YOUR_APP_ID")) {
            smsSender.send(query, token, captchaVd, captchaToken,
                    "YOUR_APP_ID", this.verifyType);
        } else {
            // Without captcha results, a known verifyType is sent with null captcha values; only
            // while verifyType is still null are the bundle's captchaSc and captchaUc used. After
            // a first success stores vt, later plain sends take the middle branch.
            if (verifyType != null) {
                smsSender.send(query, token, null, null, verifyType);
            } else {
                smsSender.send(query, token, captchaSc, captchaUc, null);
            }
        }
    }

    /* 对话框监听器 */
    public final Dialog2.DialogListener dialogListener = new Dialog2.DialogListener() {
        @Override
        public void onCancel(Dialog dialog) {
            // Resetting sending here lets the user tap send again after cancelling the progress
            // dialog.
            sending = false;

            dialog.dismiss();
        }
    };

    /* 短信请求监听器 */
    public final ISendSmsCodeListener smsListener = new ISendSmsCodeListener() {
        @Override
        public void onSmsCodeError(int errorType, int errorCode, String message) {
            // Each callback clears sending first, so any server reply re-enables sending.
            sending = false;

            dismissDialog();

            MessageNotifier.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, errorType, errorCode, message));
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            // Both captcha requests only show the same tip; no captcha page is opened from here.
            sending = false;

            dismissDialog();

            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.needCaptchaTip));
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            sending = false;

            dismissDialog();

            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.needCaptchaTip));
        }

        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo downSmsResultInfo) {
            sending = false;

            dismissDialog();

            // The tip depends on resendFlag as it stood when the last sendSmsCode call was made.
            if (resendFlag) {
                MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.smsCodeResentTip));
            } else {
                MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.smsCodeSentTip));
            }

            // Keeps the server's verification type; later sends without captcha results then pass
            // it back.
            verifyType = downSmsResultInfo.vt;

            // Re-registers the receiver and restarts the countdown after each successful send.
            registerSmsCodeReceiver();
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            sending = false;

            dismissDialog();

            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.wrongCaptchaTip));
        }
    };

    public final void showRepeatChooseDialog() {
        AlertDialogHelper.getInstance().showConfirm(activity,
                ResourceUtils.getString(activity, StringRes.repeatChooseTitle),
                ResourceUtils.getString(activity, StringRes.repeatChooseMessage),
                new ConfirmListener() {
                    @Override
                    public void onClick(Dialog dialog, int which) {
                        // Option 0 resends with the resend flag set; option 1 only closes the
                        // dialog.
                        switch (which) {
                            case 0: {
                                dialog.dismiss();
                                // 重发验证码
                                sendSmsCode(true);
                                break;
                            }
                            case 1: {
                                dialog.dismiss();
                                break;
                            }
                        }

                    }
                },
                ResourceUtils.getString(activity, StringRes.repeatChoosePositive),
                ResourceUtils.getString(activity, StringRes.repeatChooseNegative));
    }

    public final void showSendVoiceChooseDialog() {
        AlertDialogHelper.getInstance().showConfirm(activity,
                ResourceUtils.getString(activity, StringRes.sendChooseTitle),
                ResourceUtils.getString(activity, StringRes.sendChooseMessage),
                new ConfirmListener() {
                    @Override
                    public void onClick(Dialog dialog, int which) {
                        switch (which) {
                            // Option 0 sends as a first send; option 1 opens the repeat dialog,
                            // whose positive option sends with resend set.
                            case 0: {
                                dialog.dismiss();
                                // 发送验证码
                                sendSmsCode(false);
                                break;
                            }
                            case 1: {
                                dialog.dismiss();
                                showRepeatChooseDialog();
                                break;
                            }
                        }

                    }
                },
                ResourceUtils.getString(activity, StringRes.sendChoosePositive),
                ResourceUtils.getString(activity, StringRes.sendChooseNegative));
    }


    /**
     * 校验短信验证码
     *
     * @param verifyValue
     */
    public final void verifySmsCode(String verifyValue) {
        // The code is sent as typed, with no local check, and success opens the new-phone view
        // with savedArgs.
        QucRpc qucRpc = new QucRpc(activity, ClientAuthKey.getInstance(), new IQucRpcListener() {

            @Override
            public void onRpcSuccess(RpcResponseInfo responseInfo) {
                // 进入设置新手机号页面
                showView("qihoo_account_modify_phone_bind_new_view", savedArgs);
            }

            @Override
            public void onRpcError(int errorType, int errorCode, String errorMessage, RpcResponseInfo responseInfo) {
                MessageNotifier.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, errorType, errorCode, errorMessage));
            }
        });

        // API接口参数
        Map<String, String> params = new HashMap<String, String>() {{
            // Same request shape as the email flow except that vtype is secMobile here.
            put("vtype", "secMobile");
            put("vc", verifyValue);
            put("sensop", "modifyMobile");
        }};

        // API接口URL参数
        Map<String, String> query = new HashMap<String, String>();
        // The local map shadows the query field, hence this.query for the value.
        query.put("Q", this.query);
        query.put("T", this.token);

        qucRpc.request(ApiMethodConstant.CHECK_SEC_WAYS, params, query);
    }

    public final void registerSmsCodeReceiver() {
        // Drops any earlier receiver first, so at most one is registered through this field.
        SmsReceiverHelper.unregister(activity, smsReceiver);

        smsReceiver = SmsReceiverHelper.register(activity, new SmsCodeReceiver.SmsCodeFiller() {
            @Override
            public void fillSmsCode(String code) {
                // The view may be gone when a code arrives; filling is skipped then.
                if (view != null) {
                    view.fillSmsCode(code);
                }
            }
        });

        // This call has no null check, so the view must be present whenever a receiver is
        // registered.
        view.showSendSmsCountDown120s();
    }
}
