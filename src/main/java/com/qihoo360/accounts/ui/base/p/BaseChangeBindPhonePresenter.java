/*
 * Drives the first step of changing an account's bound mobile number: it sends an SMS or voice
 * code, then checks the entered code with a remote call before the view moves to the next page.
 * sendSmsCode blocks overlapping sends and checks any image captcha on screen. doSendSmsCode then
 * builds one reusable SendSmsCode request and picks its arguments from shared state.
 * smsCodeListener handles the result. On success it keeps the verify token, drops the captcha and
 * starts the countdown and SMS receiver. When a captcha is demanded, it fetches an image captcha
 * through captchaListener or opens a slide captcha whose token comes back through
 * onActivityResult. onCreate must run first, because it fills the account tokens used by every
 * request.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.Captcha;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;

import account.login.StringRes;

import java.util.HashMap;
import java.util.Map;

import resource.ResourceUtils;

import presenter.BasePresenter;
import base.Callback2;

import util.AlertDialogHelper;
import util.CaptchaValidator;
import util.ClientChecks;
import util.DialogFactory;
import util.DialogUtil;
import util.ErrorMessages;
import util.MessageNotifier;
import util.ConfirmListener;
import util.SmsReceiverHelper;
import util.SmsCodeReceiver;


import account.ui.MobileInputView;

import dialog.Dialog2;

/**
 * 修改绑定手机功能的首页
 */

public class BaseChangeBindPhonePresenter extends BasePresenter<MobileInputView> {

    /**
     * Built on the first doSendSmsCode and reused afterwards, so every send reports to
     * smsCodeListener.
     */
    private SendSmsCode smsRequest;
    /**
     * Account token read in onCreate and passed to every send, to the slide captcha page and to
     * the code check.
     */
    protected String accountQ;
    protected String accountT;
    /**
     * Set only from a slide captcha result in onActivityResult, together with captchaVd, and
     * cleared after one send.
     */
    private String captchaToken;
    private String captchaVd;
    /**
     * Token from a successful send (resultInfo.vt); later sends pass it along while no slide
     * captcha token is pending.
     */
    protected String verifyToken = null;
    /**
     * Non-null while an image captcha is shown; it makes sends require a captcha entry and submit
     * its sc, and a successful send clears it.
     */
    protected CaptchaData captchaData = null;
    /**
     * Set by requestCaptcha and cleared by every captchaListener callback, so only one captcha
     * fetch runs at a time.
     */
    private boolean captchaRequesting = false;
    /**
     * Set when a send starts and cleared by every smsCodeListener outcome or by cancelling the
     * loading dialog; while set, sendSmsCode returns at once.
     */
    private boolean smsSending = false;
    private Dialog2 smsLoading;
    private String defaultPhone;
    protected boolean voiceCodeEnable = false;
    /**
     * Whether the current send asks for a voice code; it feeds setVoiceEnable and picks the
     * success message.
     */
    private boolean secondWay = false;
    /**
     * Turns false after the first successful send; from then on, with voiceCodeEnable, the send
     * button offers the SMS or voice choice instead of sending directly.
     */
    private boolean firstSend = true;
    /**
     * The one receiver this presenter holds; it is unregistered before a new one is registered and
     * in onDestroy.
     */
    private SmsCodeReceiver smsReceiver;

    /**
     * Cancelling the loading dialog clears smsSending, so the user can send again even while the
     * request is still pending.
     */
    private final Dialog2.DialogListener loadingListener = new Dialog2.DialogListener() {
        @Override
        public void onCancel(Dialog dialog) {
            smsSending = false;
            dialog.dismiss();
        }
    };

    /**
     * Every outcome first clears smsSending and closes the loading dialog, so a later send is
     * never blocked.
     */
    protected final ISendSmsCodeListener smsCodeListener = new ISendSmsCodeListener() {

        @Override
        public void onSmsCodeError(int errType, int errNo, String errMsg) {
            smsSending = false;
            closeSmsLoading();
            MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, errType, errNo, errMsg));
        }

        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo resultInfo) {
            firstSend = false;
            smsSending = false;
            closeSmsLoading();
            if (secondWay) {
                MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.voice_code_received));
            } else {
                MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.str_send_sms_success));
            }
            // The verify token is kept for later sends, and captchaData is dropped so the next
            // send neither checks nor submits the old captcha.
            verifyToken = resultInfo.vt;
            captchaData = null;
            startSmsCountDown();
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            smsSending = false;
            closeSmsLoading();
            // A rejected captcha is replaced by a fresh image to enter.
            requestCaptcha();
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.wrong_captcha));
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            smsSending = false;
            closeSmsLoading();
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.sms_code_need_captcha));
            requestCaptcha();
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            smsSending = false;
            closeSmsLoading();
            startSlideCaptcha();
        }
    };

    /**
     * Every callback clears captchaRequesting so that requestCaptcha can run again.
     */
    private final ICaptchaListener captchaListener = new ICaptchaListener() {

        @Override
        public void onCaptchaError(int errorCode) {
            captchaRequesting = false;
            onCaptchaFailed(errorCode);
        }

        @Override
        public void onCaptchaSuccess(CaptchaData captchaData) {
            captchaRequesting = false;
            handleCaptcha(captchaData);
        }

        @Override
        public void onCaptchaError(int errType, int errNo, String errMsg) {
            captchaRequesting = false;
            MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, errType, errNo, errMsg));
        }
    };

    private void closeSmsLoading() {
        DialogUtil.dismiss(activity, smsLoading);
    }

    /**
     * Prevents overlapping captcha fetches. The flag is cleared by onCaptchaSuccess and
     * both onCaptchaError callbacks.
     */
    private void requestCaptcha() {
        if (captchaRequesting) {
            return;
        }
        captchaRequesting = true;
        Captcha captcha = new Captcha(activity, ClientAuthKey.getInstance(), captchaListener);
        captcha.getCaptcha();
    }

    /**
     * Reports the code as a server-type error with an empty message.
     */
    private void onCaptchaFailed(int errorCode) {
        MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, ErrorMessages.TYPE_SERVER, errorCode, ""));
    }

    /**
     * Stores the captcha data before decoding, so the next send requires an entry and submits its
     * sc. The bytes are decoded at full size in ARGB_8888 and marked high density. The view's
     * refresh callback fetches a new captcha. If decoding throws, no image is shown.
     */
    private void handleCaptcha(CaptchaData captchaData) {
        this.captchaData = captchaData;
        byte[] bytes = captchaData.bytes;
        try {
            Bitmap bitmap;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inSampleSize = 1;
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
            view.showCaptcha(bitmap, new Callback2() {
                @Override
                public void call() {
                    requestCaptcha();
                }
            });
        } catch (Throwable t) {
        }
    }

    /**
     * Shared entry for SMS and voice sends. The chosen way is recorded before the guard, so a call
     * rejected by smsSending still changes secondWay.
     */
    public void sendSmsCode(boolean isSecondWay) {
        secondWay = isSecondWay;
        ClientChecks.check(activity);
        if (smsSending) {
            return;
        }

        // With no captcha shown, the captcha is empty and no captcha check runs.
        String captcha = captchaData != null ? view.getCaptcha() : "";
        if (captchaData != null && !CaptchaValidator.checkCaptcha(activity, captcha)) {
            return;
        }

        smsSending = true;
        // The loading dialog uses loadingListener, so the user can cancel it.
        smsLoading = DialogFactory.getInstance().showLoadingDialog(activity, 5, loadingListener);
        doSendSmsCode();
    }

    /**
     * Opens the slide captcha page for a result with request code 10000; onActivityResult reads
     * back the token and vd.
     */
    private void startSlideCaptcha() {
        Intent intent = new Intent(activity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", accountQ);
        intent.putExtra("T", accountT);
        intent.putExtra("qid", "");
        activity.startActivityForPlugin(this, intent, 10000);
    }

    /**
     * Posts the entered code to CHECK_SEC_WAYS with vtype secMobile and sensop modifyMobile, plus
     * the Q and T tokens. Success moves the view to the next page. Both outcomes re-enable the
     * confirm button, which the confirm listener disabled before this call.
     */
    private void verifySmsCode(String smsCode) {
        QucRpc qucRpc = new QucRpc(activity, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo rpcResponseInfo) {
                view.nextPageAction();
                view.setBtnEnable(true);
            }

            @Override
            public void onRpcError(int type, int code, String msg, RpcResponseInfo rpcResponseInfo) {
                MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, type, code, msg));
                view.setBtnEnable(true);
            }
        });
        Map<String, String> tokenMap = new HashMap<>();
        tokenMap.put("Q", accountQ);
        tokenMap.put("T", accountT);
        Map<String, String> dataMap = new HashMap<String, String>() {
            {
                put("vtype", "secMobile");
                put("vc", smsCode);
                put("sensop", "modifyMobile");
            }
        };
        qucRpc.request(ApiMethodConstant.CHECK_SEC_WAYS, dataMap, tokenMap);
    }

    /**
     * Public, so it can run without sendSmsCode's smsSending guard; it therefore checks the
     * captcha again itself. sc is sent only when a captcha is shown and something was entered;
     * otherwise sc and captcha stay empty strings.
     */
    public void doSendSmsCode() {
        String captcha = "";
        if (captchaData != null) {
            captcha = view.getCaptcha();
        }
        String sc = "";
        if (captchaData != null && !TextUtils.isEmpty(captcha)) {
            sc = captchaData.sc;
        }

        if (captchaData != null && !CaptchaValidator.checkCaptcha(activity, captcha)) {
            return;
        }

        // Built once, so later sends reuse the same condition, scene and listener.
        if (smsRequest == null) {
            smsRequest = new SendSmsCode.Builder(activity)
                    .condition(CoreConstant.SmsCondition.CONDITION_ACCOUNT_EXIST)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .smsScene(CoreConstant.SmsScene.SMS_SCENE_MODIFY_MOBILE)
                    .listener(smsCodeListener)
                    .build();
        }
        // Set on every call because the request object is reused across SMS and voice sends.
        smsRequest.setVoiceEnable(secondWay);

        // Send path priority: a slide-captcha token and vd win over a verify token, which wins
        // over the image captcha. Only onActivityResult sets captchaToken and captchaVd, and
        // they are used for one send only.
        if (!TextUtils.isEmpty(captchaToken) && !TextUtils.isEmpty(captchaVd) && !TextUtils.isEmpty("YOUR_APP_ID")) {
            smsRequest.send(accountQ, accountT, captchaVd, captchaToken, "YOUR_APP_ID", verifyToken);
            captchaToken = null;
            captchaVd = null;
        } else if (verifyToken != null) {
            smsRequest.send(accountQ, accountT, sc, captcha, verifyToken);
        } else {
            smsRequest.send(accountQ, accountT, sc, captcha, null);
        }
    }

    /**
     * Button 0 sends a new SMS code and button 1 opens the voice code confirmation.
     */
    public void showSmsOptionsDialog() {
        AlertDialogHelper.getInstance().showDialog(
                activity,
                ResourceUtils.getString(activity, StringRes.no_accept_sms_code),
                ResourceUtils.getString(activity, StringRes.no_receive_sms_text),
                new ConfirmListener() {
                    @Override
                    public void onClick(Dialog dialog, int which) {
                        switch (which) {
                            case 0:
                                dialog.dismiss();
                                sendSmsCode(false);
                                break;
                            case 1:
                                dialog.dismiss();
                                showVoiceCodeDialog();
                                break;
                        }
                    }
                },
                ResourceUtils.getString(activity, StringRes.get_sms_text),
                ResourceUtils.getString(activity, StringRes.voice_code)
        );
    }

    /**
     * Button 0 requests a voice code and button 1 only closes the dialog.
     */
    public void showVoiceCodeDialog() {
        AlertDialogHelper.getInstance().showDialog(
                activity,
                ResourceUtils.getString(activity, StringRes.request_voice_code),
                ResourceUtils.getString(activity, StringRes.request_voice_code_text),
                new ConfirmListener() {
                    @Override
                    public void onClick(Dialog dialog, int which) {
                        switch (which) {
                            case 0:
                                dialog.dismiss();
                                sendSmsCode(true);
                                break;
                            case 1:
                                dialog.dismiss();
                                break;
                        }
                    }
                },
                ResourceUtils.getString(activity, StringRes.request_voice_code_confirm),
                ResourceUtils.getString(activity, StringRes.request_voice_code_cancel)
        );
    }

    /**
     * Unregisters the old receiver before registering a new one, so repeated sends don't pile up
     * receivers. An incoming code fills the field only while the view is attached. Then the view's
     * 120-second countdown starts.
     */
    private void startSmsCountDown() {
        SmsReceiverHelper.unregister(activity, smsReceiver);
        smsReceiver = SmsReceiverHelper.register(activity, new SmsCodeReceiver.SmsCodeFiller() {
            @Override
            public void fillSmsCode(String smsCode) {
                if (view != null) {
                    view.fillSmsCodeET(smsCode);
                }
            }
        });
        view.showSendSmsCountDown120s();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the slide captcha request (10000) with RESULT_OK counts; the token and vd are
        // stored, then a new SMS send uses them once.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            captchaToken = data.getStringExtra("token");
            captchaVd = data.getStringExtra("vd");
            sendSmsCode(false);
        }
    }

    /**
     * Reads the default phone, account tokens and voice flag; voice choice stays off unless the
     * arguments enable it.
     */
    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        defaultPhone = arguments.getString("default_phone_number");
        accountQ = arguments.getString("qihoo_account_q");
        accountT = arguments.getString("qihoo_account_t");
        view.setMobile(defaultPhone);
        voiceCodeEnable = arguments.getBoolean("qihoo_account_voice_code_enable", false);
    }

    @Override
    public void bindListeners() {
        view.setSendSmsListener(new Callback2() {
            @Override
            public void call() {
                // The first send, or any send with voice disabled, goes straight out as SMS; after
                // a success, the user may choose voice.
                if (voiceCodeEnable && !firstSend) {
                    showSmsOptionsDialog();
                } else {
                    sendSmsCode(false);
                }
            }
        });

        view.setOnTitleBarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.goBack();
            }
        });

        view.setBtnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String smsCode = view.getSmsCode();
                // The voice flag is passed to the SMS code check.
                if (!CaptchaValidator.checkSmsCode(activity, smsCode, voiceCodeEnable)) {
                    return;
                }
                // The button stays disabled until verifySmsCode's callback re-enables it, which
                // stops double submissions.
                view.setBtnEnable(false);
                verifySmsCode(smsCode);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Drops the SMS receiver before the base class tears down.
        SmsReceiverHelper.unregister(activity, smsReceiver);
        super.onDestroy();
    }
}
