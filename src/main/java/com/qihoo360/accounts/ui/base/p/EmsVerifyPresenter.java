/*
 * Runs the code page of the email-code login. onCreate reads the email, the send ticket and the
 * login options from the arguments, fills any empty option with its default, and starts the resend
 * countdown. login checks the code's format, shows loading and calls Login.loginByEmsCode. The
 * loginListener then either saves "EMS" as the last login type and hands the user to
 * loginWithToken, or closes loading and reports the failure. Resends go through one lazily built
 * requester for the same email and ticket, guarded by a sending flag that hideSending clears.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.Login;
import com.qihoo360.accounts.api.auth.i.ILoginListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;

import org.json.JSONObject;

import account.login.StringRes;
import account.ui.EmsLoginView;
import base.Callback2;
import captcha.CaptchaType;
import dialog.Dialog2;
import request.EmsRequester;
import request.EmsResult;
import resource.ResourceUtils;
import store.LeakPwdDialog;
import util.CaptchaValidator;
import util.ClientChecks;
import util.DialogFactory;
import util.DialogUtil;
import util.MessageNotifier;
import util.PasswordEncryptor;

/**
 * The code page of the email-code login: signs in with the email and the code sent to it, and
 * sends the code again when asked.
 */
public class EmsVerifyPresenter extends BaseLoginPresenter<EmsLoginView> {

    /**
     * The defaults make the fields usable before onCreate, which replaces them with the argument
     * values or these same defaults.
     */
    public String email = "";
    public String verifyToken;
    public String headType = CoreConstant.HeadType.DEFAULT;
    public String secType = CoreConstant.SecType.DEFAULT;
    public String userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;

    /**
     * Built on the first resend and kept.
     */
    public EmsRequester emsSender;
    public Dialog2 sendingDialog;
    /**
     * Blocks overlapping resends; hideSending and cancelling the dialog clear it.
     */
    public boolean sending = false;

    /** The keys onCreate reads: the email the code went to and the ticket of that send. */
    public static Bundle buildArgs(String email, String vt) {
        Bundle args = CaptchaVerifyPresenter.buildEmailArgs(CaptchaType.LOGIN, email);
        args.putString("key.sms.vt", vt);
        return args;
    }

    /**
     * Cancelling clears the flag and closes the dialog so another resend can start.
     */
    public final Dialog2.DialogListener sendingListener = new Dialog2.DialogListener() {
        @Override
        public void onCancel(Dialog dialog) {
            sending = false;
            dialog.dismiss();
        }
    };

    public final EmsRequester.EmsListener emsListener = new EmsRequester.EmsListener() {
        @Override
        public void onSuccess(EmsResult result) {
            hideSending();
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.emailCodeSent));
            // The new ticket replaces the old one, so the next resend carries it.
            verifyToken = result.vt;
            view.showSendEmsCountDown120s();
        }

        @Override
        public void onError(int errorType, int errorCode, String errorMessage) {
            hideSending();
            // A failed resend goes through the base presenter's handler with no extra data.
            handleRpcError(errorType, errorCode, errorMessage, null, 0);
        }

        // All three captcha cases open the captcha page without a message.
        @Override
        public void onNeedCaptcha() {
            hideSending();
            showCaptchaView();
        }

        @Override
        public void onWrongCaptcha() {
            hideSending();
            showCaptchaView();
        }

        @Override
        public void onNeedSlideCaptcha() {
            hideSending();
            showCaptchaView();
        }
    };

    public final ILoginListener loginListener = new ILoginListener() {
        @Override
        public void onLoginSuccess(UserTokenInfo info) {
            // The user's u field is set to the encrypted email before the sign-in finishes.
            info.u = PasswordEncryptor.encrypt(email);
            new LeakPwdDialog(activity).saveLastType("EMS");
            loginWithToken(info);
        }

        @Override
        public void onLoginError(int errorType, int errorCode, String message, JSONObject extra) {
            closeLoading();
            // A failed login empties the code field so the next try starts blank.
            view.fillEmsCode("");
            handleRpcError(errorType, errorCode, message, extra, 0);
        }

        @Override
        public void onLoginNeedCaptcha(String tk) {
            // A captcha demand during login only closes loading and shows a message; this page
            // opens no captcha for the login itself.
            closeLoading();
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.captchaRequired));
        }

        @Override
        public void onLoginWrongCaptcha() {
            closeLoading();
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.captchaWrong));
        }
    };

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        // A missing email becomes an empty string rather than null.
        email = args.getString("key.email", "");
        // Null when absent, in which case the first resend goes without a ticket.
        verifyToken = args.getString("key.sms.vt");
        headType = args.getString("user_head_icon_size");
        // Example: a null or "" head size falls back to CoreConstant.HeadType.DEFAULT; the sec
        // type and the fields below follow the same rule.
        if (TextUtils.isEmpty(headType)) {
            headType = CoreConstant.HeadType.DEFAULT;
        }
        secType = args.getString("user_login_sec_type");
        if (TextUtils.isEmpty(secType)) {
            secType = CoreConstant.SecType.DEFAULT;
        }
        userInfoFields = args.getString("user_info_fields");
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
        }
        // The page opens right after a code was sent.
        view.showSendEmsCountDown120s();
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        view.setSendEmsListener(new Callback2() {
            @Override
            public void call() {
                sendEmsCode();
            }
        });
        view.setLoginListener(new Callback2() {
            @Override
            public void call() {
                login();
            }
        });
    }

    public final void sendEmsCode() {
        ClientChecks.check(activity);
        if (view == null || sending) {
            return;
        }
        // The flag and dialog are set before the requester exists, so the first tap both builds it
        // and sends.
        sending = true;
        sendingDialog = DialogFactory.getInstance().showDialog(activity, 5, sendingListener);
        if (emsSender == null) {
            emsSender = new EmsRequester.EmsRequesterBuilder(activity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .condition(CoreConstant.EmsCondition.CONDITION_NOT_CHECK_ACCOUNT)
                    .method(ApiMethodConstant.SEND_EMS_CODE_NEW)
                    .listener(emsListener)
                    .build();
        }
        // Always this page's email; the ticket is the one from the arguments until a resend
        // succeeds.
        emsSender.send(email, null, null, null, null, verifyToken);
    }

    public final void login() {
        ClientChecks.check(activity);
        // isLoading blocks a second login while one runs.
        if (view == null || isLoading) {
            return;
        }
        String code = view.getEmsCode();
        // A code in the wrong format stops here, with no request and no loading.
        if (!CaptchaValidator.isValidSmsCode(activity, code)) {
            return;
        }
        showLoading();
        // The answer goes to the shared loginListener, and loading stays on until it arrives.
        new Login(activity, ClientAuthKey.getInstance(), loginListener)
                .loginByEmsCode(email, code, headType, secType, userInfoFields);
    }

    /** A resend the server refuses without a picture captcha: the captcha page sends it and comes back. */
    public final void showCaptchaView() {
        Bundle args = CaptchaVerifyPresenter.buildEmailArgs(CaptchaType.LOGIN, email);
        args.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.LOGINEMS.name());
        args.putBoolean("key.source.verify", true);
        view.showCaptchaView(args);
    }

    public final void hideSending() {
        // Clearing the flag here lets the next resend tap through.
        sending = false;
        DialogUtil.closeDialog(activity, sendingDialog);
    }

    @Override
    public void onDestroy() {
        // Closes the sending dialog along with the page.
        DialogUtil.dismissDialog(sendingDialog);
        super.onDestroy();
    }
}
