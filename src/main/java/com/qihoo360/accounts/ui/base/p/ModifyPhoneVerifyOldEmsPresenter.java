/*
 * Drives the step that confirms the account by an emailed code before its mobile number is
 * changed. onCreate loads query, token, email address and captcha values from the page bundle, and
 * bindListeners wires the view's send and submit actions. Sending goes through a lazily built
 * EmsRequester whose listener handles success, errors and three captcha outcomes; the web captcha
 * returns through onActivityResult, which triggers another send. Submitting posts the typed code
 * to the security-check API and, on success, opens the new-phone view with the same bundle. The
 * sending flag is shared by resendEms and the dialog cancel callback to block overlapping sends.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;

import account.login.StringRes;
import account.ui.EmsLoginView;

import captcha.CaptchaType;

import java.util.HashMap;
import java.util.Map;

import resource.ResourceUtils;

import presenter.BasePresenter;
import base.Callback2;

import request.EmsRequester;
import request.EmsResult;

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

public class ModifyPhoneVerifyOldEmsPresenter extends BasePresenter<EmsLoginView> {

    /**
     * Read from the bundle in onCreate and used in every send, in the query string of
     * verifyEmsCode and in the web captcha intent, so onCreate must run before any of these.
     */
    public String query;
    public String token;

    /**
     * Filled only by onActivityResult from the web captcha; once both are non-empty, every later
     * resendEms takes the sendWithCaptcha branch.
     */
    public String captchaToken;
    public String captchaVd;

    /* 请求对话框 */
    public Dialog2 requestHandle;

    // 是否正在重发邮箱验证码
    public boolean sending = false;

    /**
     * Read in onCreate and used only as an extra of the web captcha intent.
     */
    public String qid;

    // 短信验证描述符号
    public String verifyType = null;

    /**
     * Default to empty so the plain send path gets "" rather than null when the bundle lacks these
     * keys.
     */
    public String captchaUc = "";
    public String captchaSc = "";

    /**
     * The creation bundle, kept so that a successful verification can hand it on unchanged to the
     * next view.
     */
    public Bundle savedArgs;

    // 邮箱
    public String revalidateEmail;

    /**
     * Built on the first resendEms and reused afterwards, so its condition, method and listener
     * are fixed by that first build.
     */
    public EmsRequester emsSender;

    /**
     * When true, the send action first asks the user through showSendVoiceChooseDialog instead of
     * sending at once.
     */
    public boolean voiceEnabled = false;

    /**
     * Replaced on each registerSmsCodeReceiver call, after the previous receiver is unregistered.
     */
    public SmsCodeReceiver smsCodeReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QHStatManager.getInstance().onPageStart("sms_captcha_page");

        this.savedArgs = savedInstanceState;

        // Any exception from these three reads is swallowed, leaving captchaUc and captchaSc as ""
        // and verifyType as null.
        try {
            this.captchaUc = savedInstanceState.getString("key.sms.captcha_uc", "");
            this.captchaSc = this.savedArgs.getString("key.sms.captcha_sc", "");
            this.verifyType = this.savedArgs.getString("key.sms.vt");
        } catch (Exception e) {

        }

        this.voiceEnabled = savedInstanceState.getBoolean("qihoo_account_voice_code_enable", false);

        // Registering here also starts the 120-second countdown on the view, so the view must
        // already be attached when onCreate runs.
        registerSmsCodeReceiver();

        this.qid = savedInstanceState.getString("qihoo_account_qid");
        this.query = savedInstanceState.getString("qihoo_account_q");
        this.token = savedInstanceState.getString("qihoo_account_t");

        // Empty when the key is absent; this address is what both send paths and the in-view
        // captcha page receive.
        this.revalidateEmail = savedInstanceState.getString("qihoo_account_revalidate_email", "");
    }

    @Override
    public void onDestroy() {
        // Closes the progress dialog and drops the code receiver before the base presenter is torn
        // down.
        DialogUtil.dismiss(requestHandle);

        SmsReceiverHelper.unregister(activity, smsCodeReceiver);
        SmsReceiverHelper.release();

        super.onDestroy();
    }

    public final void dismissDialog() {
        // Called first in every EmsListener callback to close the progress dialog before a result
        // is shown.
        DialogUtil.cancel(activity, requestHandle);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        view.setSendEmsListener(new Callback2() {
            @Override
            public void call() {
                if (voiceEnabled) {
                    showSendVoiceChooseDialog();
                } else {
                    resendEms();
                }
            }
        });

        view.setLoginListener(new Callback2() {
            @Override
            public void call() {
                // The code is read from the view at click time, not cached.
                verifyEmsCode(view.getEmsCode());
            }
        });

    }

    /**
     * 执行发送邮箱验证码请求
     */
    public final void resendEms() {

        // The client check runs before the view and busy checks, so it happens even for calls that
        // then return early.
        ClientChecks.checkClient(activity);

        if (view == null) {
            return;
        }

        // Blocks a second request while one is pending; within this class the flag is cleared only
        // by the dialog's cancel callback.
        if (sending) {
            return;
        }

        sending = true;

        // The dialog is kept in requestHandle so dismissDialog and onDestroy can close it;
        // cancelling it resets sending.
        requestHandle = DialogFactory.getUiInstance().createDialog(activity, 5,
                dialogListener);

        if (emsSender == null) {
            emsSender = new EmsRequester.EmsRequesterBuilder(activity).clientAuthKey(ClientAuthKey.getInstance()).condition(CoreConstant.SmsCondition.CONDITION_ACCOUNT_EXIST).method(ApiMethodConstant.SEND_EMS_CODE_NEW).listener(emsListener).build();
        }

        // Web captcha results win: with token and vd set, the request carries them; otherwise it
        // falls back to the bundle's captchaSc and captchaUc. For example, after onActivityResult
        // stores token "t" and vd "v", this branch sends both together with verifyType.
        if (!TextUtils.isEmpty(captchaToken) && !TextUtils.isEmpty(captchaVd) && !TextUtils.isEmpty("YOUR_APP_ID")) {
            emsSender.sendWithCaptcha(revalidateEmail, query, token, captchaVd, captchaToken,
                    "YOUR_APP_ID", verifyType);
        } else {
            emsSender.send(revalidateEmail, query, token, captchaSc, captchaUc, verifyType);
        }

    }

    public final Dialog2.DialogListener dialogListener = new Dialog2.DialogListener() {
        @Override
        public void onCancel(Dialog dialog) {
            sending = false;

            dialog.dismiss();
        }
    };


    public final EmsRequester.EmsListener emsListener = new EmsRequester.EmsListener() {

        @Override
        public void onSuccess(EmsResult result) {
            dismissDialog();

            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.emsCodeSentTip));

            // Keeps the server's verification type so that later sends pass it back.
            verifyType = result.vt;

            // Re-registers the receiver and restarts the countdown after each successful send.
            registerSmsCodeReceiver();
        }

        @Override
        public void onError(int errorType, int errorCode, String message) {
            dismissDialog();

            MessageNotifier.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, errorType, errorCode, message));
        }

        @Override
        public void onWrongCaptcha() {
            dismissDialog();

            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.wrongCaptchaTip));

            // A wrong captcha shows a tip and then the in-view captcha page; a slide-captcha
            // request opens the page without a tip.
            showCaptchaVerifyPage();
        }

        @Override
        public void onNeedSlideCaptcha() {
            dismissDialog();

            showCaptchaVerifyPage();
        }

        @Override
        public void onNeedCaptcha() {
            dismissDialog();

            // A plain captcha request goes to the web captcha activity, whose result comes back
            // through onActivityResult.
            showWebCaptchaVerifyPage();
        }
    };

    public final void showWebCaptchaVerifyPage() {
        Intent intent = new Intent(activity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", query);
        intent.putExtra("T", token);
        intent.putExtra("qid", qid);
        // Request code 10000 must match the check in onActivityResult, or the captcha result is
        // ignored.
        activity.startActivityForPlugin(this, intent, 10000);
    }

    public final void showCaptchaVerifyPage() {
        // The in-view captcha is keyed by the email address, marked as a verify source, has voice
        // disabled and is tagged with the MODIFYPHONEEMS mode.
        Bundle args = CaptchaVerifyPresenter.buildEmailArgs(CaptchaType.LOGIN, revalidateEmail);
        args.putBoolean("key.source.verify", true);
        args.putBoolean("key.need.voice", false);
        args.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.MODIFYPHONEEMS.name());
        view.showCaptchaView(args);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result of the web captcha request is handled; data is read here
        // without a null check.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            captchaToken = data.getStringExtra("token");
            captchaVd = data.getStringExtra("vd");
            // Retries the send at once with the new captcha token and vd.
            resendEms();
        }
    }

    public final void showRepeatChooseDialog() {
        AlertDialogHelper.getInstance().showConfirm(activity,
                ResourceUtils.getString(activity, StringRes.repeatChooseTitle), ResourceUtils.getString(activity, StringRes.repeatChooseMessage), new ConfirmListener() {
            @Override
            public void onClick(Dialog dialog, int which) {
                // Option 0 resends the email code; option 1 only closes the dialog.
                switch (which) {
                    case 0: {
                        dialog.dismiss();
                        // 重发验证码

                        resendEms();
                        break;
                    }
                    case 1: {
                        dialog.dismiss();
                        break;
                    }
                }

            }
        }, ResourceUtils.getString(activity, StringRes.repeatChoosePositive), ResourceUtils.getString(activity, StringRes.repeatChooseNegative));
    }

    public final void showSendVoiceChooseDialog() {
        AlertDialogHelper.getInstance().showConfirm(activity,
                ResourceUtils.getString(activity, StringRes.sendChooseTitle), ResourceUtils.getString(activity, StringRes.sendChooseMessage), new ConfirmListener() {
            @Override
            public void onClick(Dialog dialog, int which) {
                switch (which) {
                    case 0: {
                        dialog.dismiss();
                        // 重发验证码
                        resendEms();
                        break;
                    }
                    case 1: {
                        dialog.dismiss();
                        // Option 1 moves on to the repeat dialog, whose positive option also calls
                        // resendEms.
                        showRepeatChooseDialog();
                        break;
                    }
                }

            }
        }, ResourceUtils.getString(activity, StringRes.sendChoosePositive), ResourceUtils.getString(activity, StringRes.sendChooseNegative));

    }


    /**
     * 校验邮箱验证码
     *
     * @param emsCode
     */
    public final void verifyEmsCode(String emsCode) {
        // The code is sent as typed, with no local empty or length check, so the server's reply
        // alone decides the outcome.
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
            put("vtype", "loginEmail");
            put("vc", emsCode);
            put("sensop", "modifyMobile");
        }};

        // API接口URL参数
        Map<String, String> query = new HashMap<String, String>();
        query.put("Q", this.query);
        query.put("T", this.token);

        qucRpc.request(ApiMethodConstant.CHECK_SEC_WAYS, params, query);
    }

    public final void registerSmsCodeReceiver() {
        // Drops any earlier receiver first, so at most one is registered through this field.
        SmsReceiverHelper.unregister(activity, smsCodeReceiver);

        smsCodeReceiver = SmsReceiverHelper.register(activity, new SmsCodeReceiver.SmsCodeFiller() {
            @Override
            public void fillSmsCode(String code) {
                // The view may be gone by the time a code arrives; filling is skipped then.
                if (view != null) {
                    view.fillEmsCode(code);
                }
            }
        });

        // Unlike the filler above, this call has no null check, so the view must be present.
        view.showSendEmsCountDown120s();
    }
}
