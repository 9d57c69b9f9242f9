/*
 * Runs the second step of phone registration: resending the SMS code, reading the code from
 * incoming SMS, and creating the account from that code and a password. onCreate restores the
 * country, mobile, token and captcha values, then starts the SMS receiver and its countdown;
 * bindListeners wires the resend and register buttons. A register call validates the code and
 * password, runs CheckPwd, then sends the register RPC, and the parsed user reply is passed to
 * loginWithToken. The sending flag and send dialog allow one resend at a time, and a captcha
 * request from the server opens the captcha view.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.os.Bundle;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.CheckPwd;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ICheckPwdListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.auth.p.model.UserJsonInfo;
import com.qihoo360.accounts.base.utils.MD5Util;

import java.util.HashMap;

import account.login.StringRes;
import account.ui.SmsRegisterView;
import base.Callback2;
import captcha.CaptchaType;
import dialog.Dialog2;
import model.Country;
import resource.ResourceUtils;
import util.CaptchaValidator;
import util.ClientChecks;
import util.CountryLoader;
import util.DialogFactory;
import util.DialogUtil;
import util.ErrorMessages;
import util.MessageNotifier;
import util.PasswordEncryptor;
import util.PasswordValidator;
import util.SmsCodeReceiver;
import util.SmsReceiverHelper;

/**
 * The second step of the phone registration: the SMS code sent by the input step and the new
 * account's password. Registering signs the new account in.
 */
public class MobileRegisterPresenter extends BaseLoginPresenter<SmsRegisterView> {
    /** The server method that makes an account of a verified mobile or email and a password. */
    public static final String REGISTER = "register";

    /**
     * Country whose code is put in front of mobile in every request; it falls back to the default
     * country when the arguments have none.
     */
    public Country country;
    public String mobile;
    /**
     * Token from the last send. While it is non-null, resends use it instead of captchaSc and
     * captchaUc; each successful send replaces it.
     */
    public String verifyToken;
    public String captchaSc;
    public String captchaUc;
    public SendSmsCode smsSender;
    /**
     * The single live SMS receiver: startSmsReceiver swaps it and onDestroy unregisters it.
     */
    public SmsCodeReceiver smsReceiver;
    public boolean sending = false;
    public Dialog2 sendDialog;

    public final Dialog2.DialogListener sendDialogListener = new Dialog2.DialogListener() {
        @Override
        public void onCancel(Dialog dialog) {
            // Cancelling only releases the guard and closes the dialog, so another resend can
            // start.
            sending = false;
            dialog.dismiss();
        }
    };

    public final ISendSmsCodeListener smsCodeListener = new ISendSmsCodeListener() {
        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo info) {
            sending = false;
            DialogUtil.dismiss(activity, sendDialog);
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.smsCodeSent));
            // Stores the token for the next resend, then restarts the receiver and the countdown
            // for the new code.
            verifyToken = info.vt;
            startSmsReceiver();
        }

        @Override
        public void onSmsCodeError(int errorType, int errorCode, String errorMessage) {
            sending = false;
            DialogUtil.dismiss(activity, sendDialog);
            MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, errorType, errorCode, errorMessage));
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            // Each captcha outcome clears the guard before opening the captcha view, so a later
            // resend is not blocked.
            sending = false;
            DialogUtil.dismiss(activity, sendDialog);
            showCaptcha();
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            sending = false;
            DialogUtil.dismiss(activity, sendDialog);
            showCaptcha();
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.captchaWrong));
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            sending = false;
            DialogUtil.dismiss(activity, sendDialog);
            showCaptcha();
        }
    };

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        country = args.getParcelable("key.sms.country");
        // Without this fallback, every country.getCode() call below would have no country to read.
        if (country == null) {
            country = CountryLoader.getDefaultCountry(activity);
        }
        mobile = args.getString("key.sms.mobile", "");
        verifyToken = args.getString("key.sms.vt");
        captchaSc = args.getString("key.sms.captcha_sc");
        captchaUc = args.getString("key.sms.captcha_uc");
        // The input step has just sent the code: the resend waits out its countdown.
        startSmsReceiver();
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        view.setSendSmsListener(new Callback2() {
            @Override
            public void call() {
                resendSmsCode();
            }
        });
        view.setRegisterAction(new Callback2() {
            @Override
            public void call() {
                register();
            }
        });
    }

    @Override
    public void onDestroy() {
        DialogUtil.dismissDialog(sendDialog);
        // Unregisters the receiver so SMS arriving after the page closes no longer reach it.
        SmsReceiverHelper.unregister(activity, smsReceiver);
        super.onDestroy();
    }

    public final void resendSmsCode() {
        ClientChecks.check(activity);
        if (sending) {
            return;
        }
        sending = true;
        // The dialog is shown before the request, so its cancel can release the guard.
        sendDialog = DialogFactory.getInstance().showDialog(activity, 5, sendDialogListener);
        if (smsSender == null) {
            // Built once, for registration: the account-not-exist condition and the registration
            // scene.
            smsSender = new SendSmsCode.Builder(activity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .condition(CoreConstant.SmsCondition.CONDITION_ACCOUNT_NOT_EXIST)
                    .smsScene(CoreConstant.SmsScene.SMS_SCENE_REG)
                    .listener(smsCodeListener)
                    .build();
        }
        if (verifyToken != null) {
            // The number is the country code joined directly to the mobile, with no separator; if
            // getCode() returns "+86" and mobile is "123", the request sends "+86123".
            smsSender.send(country.getCode() + mobile, verifyToken);
        } else {
            smsSender.send(country.getCode() + mobile, captchaSc, captchaUc);
        }
    }

    public final void register() {
        ClientChecks.check(activity);
        // Returns while a check or registration is loading, so a double tap sends only one
        // request.
        if (view == null || isLoading) {
            return;
        }
        final String smsCode = view.getSmsCode();
        if (!CaptchaValidator.isValidSmsCode(activity, smsCode)) {
            return;
        }
        final String password = view.getNewPassword();
        if (!PasswordValidator.isValid(activity, password)) {
            return;
        }
        showLoading();
        // CheckPwd runs on the password before the register RPC; only its onSuccess continues to
        // submit, and closeLoading is called only on the error paths here.
        new CheckPwd(activity, ClientAuthKey.getInstance(), new ICheckPwdListener() {
            @Override
            public void onSuccess() {
                submit(smsCode, password);
            }

            @Override
            public void onError(int errorType, int errorCode, String errorMessage) {
                closeLoading();
                MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, errorType, errorCode, errorMessage));
            }
        }).check(country.getCode() + mobile, password);
    }

    public final void submit(String smsCode, String password) {
        // The same joined number is used by CheckPwd, by the request and by the token info, so all
        // three agree.
        final String account = country.getCode() + mobile;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", account);
        params.put("smscode", smsCode);
        // The password goes out only as its MD5 hash.
        params.put("password", MD5Util.getMD5code(password));
        new QucRpc(activity, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo info) {
                // The cast holds because the parser below returns only a UserJsonInfo or null.
                UserTokenInfo user = ((UserJsonInfo) info).toUserTokenInfo(PasswordEncryptor.encrypt(account));
                loginWithToken(user);
            }

            @Override
            public void onRpcError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info) {
                // Loading is closed before the base handler reports the error.
                closeLoading();
                handleRpcError(errorType, errorCode, errorMessage, null, 0);
            }
        }).request(REGISTER, params, null, null, new QucRpc.RpcParserListener() {
            @Override
            public RpcResponseInfo parser(String body) {
                UserJsonInfo info = new UserJsonInfo();
                return info.from(body) ? info : null;
            }
        });
    }

    public final void startSmsReceiver() {
        // Unregistering first keeps only one receiver alive across onCreate and each successful
        // resend.
        SmsReceiverHelper.unregister(activity, smsReceiver);
        smsReceiver = SmsReceiverHelper.register(activity, new SmsCodeReceiver.SmsCodeFiller() {
            @Override
            public void fillSmsCode(String smsCode) {
                // An SMS may arrive after the view is gone, and then the fill is skipped.
                if (view != null) {
                    view.fillSmsCodeET(smsCode);
                }
            }
        });
        view.showSendSmsCountDown120s();
    }

    public final void showCaptcha() {
        // Registration captcha arguments carry the country and the mobile; voice codes are turned
        // off.
        Bundle args = CaptchaVerifyPresenter.buildSmsArgs(CaptchaType.REGISTER, country, mobile);
        args.putBoolean("key.need.voice", false);
        args.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.REGISTERSMS.name());
        view.showCaptchaView(args);
    }
}
