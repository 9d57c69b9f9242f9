/*
 * Runs the second step of email registration. onCreate takes the email and either the input step's
 * ticket or its captcha answers from the arguments, and starts the resend countdown at once.
 * register checks the code and password formats locally, then asks CheckPwd to judge the password
 * for this email. Only when that succeeds does submit send the registration with the password's
 * MD5, and the parsed user goes through loginWithToken. The loading state from showLoading spans
 * both requests and is closed here only on an error. Resends share one requester and a sending
 * flag that every listener callback clears.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.os.Bundle;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.CheckPwd;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.ICheckPwdListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.auth.p.model.UserJsonInfo;
import com.qihoo360.accounts.base.utils.MD5Util;

import java.util.HashMap;

import account.login.StringRes;
import account.ui.NewPasswordRegisterView;
import base.Callback2;
import captcha.CaptchaType;
import dialog.Dialog2;
import request.EmsRequester;
import request.EmsResult;
import resource.ResourceUtils;
import util.CaptchaValidator;
import util.ClientChecks;
import util.DialogFactory;
import util.DialogUtil;
import util.ErrorMessages;
import util.MessageNotifier;
import util.PasswordValidator;

/**
 * The second step of the email registration: the code sent to the email and the new account's
 * password. Registering signs the new account in.
 */
public class EmailRegisterPresenter extends BaseLoginPresenter<NewPasswordRegisterView> {
    /**
     * Read once in onCreate, with "" when the arguments lack it; every resend and the registration
     * use it.
     */
    public String email;
    /**
     * The input step's send ticket. Each successful resend replaces it, and from then on resends
     * carry it instead of the captcha answers.
     */
    public String verifyToken;
    /**
     * Picture captcha answers from the arguments, used for a resend only while no ticket is held.
     */
    public String captchaSc;
    public String captchaUc;
    public EmsRequester emsSender;
    /**
     * Blocks overlapping resends; each listener callback and cancelling the send dialog clear it.
     */
    public boolean sending = false;
    public Dialog2 sendDialog;

    public final Dialog2.DialogListener sendDialogListener = new Dialog2.DialogListener() {
        @Override
        public void onCancel(Dialog dialog) {
            sending = false;
            dialog.dismiss();
        }
    };

    public final EmsRequester.EmsListener emsListener = new EmsRequester.EmsListener() {
        @Override
        public void onSuccess(EmsResult result) {
            sending = false;
            DialogUtil.dismiss(activity, sendDialog);
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.emailCodeSent));
            verifyToken = result.vt;
            // A successful resend restarts the 120 second countdown, just as onCreate does for the
            // first send.
            view.showSendSmsCountDown120s();
        }

        @Override
        public void onError(int errorType, int errorCode, String errorMessage) {
            sending = false;
            DialogUtil.dismiss(activity, sendDialog);
            MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, errorType, errorCode, errorMessage));
        }

        // Each captcha case opens the captcha page for this email with voice off; only a wrong
        // answer also shows a message.
        @Override
        public void onNeedCaptcha() {
            sending = false;
            DialogUtil.dismiss(activity, sendDialog);
            showCaptcha();
        }

        @Override
        public void onWrongCaptcha() {
            sending = false;
            DialogUtil.dismiss(activity, sendDialog);
            showCaptcha();
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.captchaWrong));
        }

        @Override
        public void onNeedSlideCaptcha() {
            sending = false;
            DialogUtil.dismiss(activity, sendDialog);
            showCaptcha();
        }
    };

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        email = args.getString("key.email", "");
        verifyToken = args.getString("key.sms.vt");
        captchaSc = args.getString("key.sms.captcha_sc");
        captchaUc = args.getString("key.sms.captcha_uc");
        // The input step has just sent the code: the resend waits out its countdown.
        view.showSendSmsCountDown120s();
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        view.setSendSmsListener(new Callback2() {
            @Override
            public void call() {
                resendEmailCode();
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
        // Only the send dialog is closed here; the loading state belongs to the base presenter.
        DialogUtil.dismissDialog(sendDialog);
        super.onDestroy();
    }

    public final void resendEmailCode() {
        ClientChecks.check(activity);
        // Taps are dropped while a resend is in flight.
        if (sending) {
            return;
        }
        sending = true;
        sendDialog = DialogFactory.getInstance().showDialog(activity, 5, sendDialogListener);
        // Built on the first resend and kept.
        if (emsSender == null) {
            emsSender = new EmsRequester.EmsRequesterBuilder(activity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .method(ApiMethodConstant.SEND_EMS_CODE_NEW)
                    .condition(CoreConstant.EmsCondition.CONDITION_ACCOUNT_NOT_EXIST)
                    .listener(emsListener)
                    .build();
        }
        // Example: arguments holding ticket "t" send with "t" and no captcha answers. Arguments
        // with no ticket but with captcha answers send those answers and a null ticket. After the
        // first successful resend, the ticket path is taken every time.
        if (verifyToken != null) {
            emsSender.send(email, null, null, null, null, verifyToken);
        } else {
            emsSender.send(email, null, null, captchaSc, captchaUc, null);
        }
    }

    public final void register() {
        ClientChecks.check(activity);
        // isLoading, set by showLoading, blocks a second registration while one runs through both
        // requests.
        if (view == null || isLoading) {
            return;
        }
        final String emailCode = view.getSmsCode();
        // The code is checked before the password, so a bad code is reported first and the
        // password is never read.
        if (!CaptchaValidator.isValidSmsCode(activity, emailCode)) {
            return;
        }
        final String password = view.getNewPassword();
        if (!PasswordValidator.isValid(activity, password)) {
            return;
        }
        // Loading stays on across CheckPwd and the registration; only the error branches close it.
        showLoading();
        new CheckPwd(activity, ClientAuthKey.getInstance(), new ICheckPwdListener() {
            @Override
            public void onSuccess() {
                // Passes on the code and the password as typed; submit hashes the password.
                submit(emailCode, password);
            }

            @Override
            public void onError(int errorType, int errorCode, String errorMessage) {
                closeLoading();
                MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, errorType, errorCode, errorMessage));
            }
        }).check(email, password);
    }

    public final void submit(String emailCode, String password) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("email", email);
        params.put("emscode", emailCode);
        // The password is sent as its MD5 digest, not as typed.
        params.put("password", MD5Util.getMD5code(password));
        new QucRpc(activity, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo info) {
                // The new user is built from the response with this page's email passed in, and
                // loginWithToken finishes the sign-in.
                UserTokenInfo user = ((UserJsonInfo) info).toUserTokenInfo(email);
                loginWithToken(user);
            }

            @Override
            public void onRpcError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info) {
                closeLoading();
                handleRpcError(errorType, errorCode, errorMessage, null, 0);
            }
        }).request(MobileRegisterPresenter.REGISTER, params, null, null, new QucRpc.RpcParserListener() {
            @Override
            public RpcResponseInfo parser(String body) {
                // A body that UserJsonInfo cannot read gives null instead of a response object.
                UserJsonInfo info = new UserJsonInfo();
                return info.from(body) ? info : null;
            }
        });
    }

    public final void showCaptcha() {
        Bundle args = CaptchaVerifyPresenter.buildEmailArgs(CaptchaType.REGISTER, email);
        // Email captcha has no voice option.
        args.putBoolean("key.need.voice", false);
        args.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.REGISTEREMAIL.name());
        view.showCaptchaView(args);
    }
}
