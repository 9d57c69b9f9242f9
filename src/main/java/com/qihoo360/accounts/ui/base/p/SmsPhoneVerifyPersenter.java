/*
 * Drives a screen where the user logs in with a phone number and an SMS verification code.
 * onCreate reads the number, country code and login options from the bundle and sends a code at
 * once when both number parts are present; bindListeners routes the view's send and login actions
 * to sendSmsCode and doLogin. Replies arrive through listener fields that mostly clear a busy
 * flag, close the matching dialog and, when the server asks for or rejects a captcha, fetch a new
 * image captcha, whose presence makes later requests send what the user typed. A successful SMS
 * login is handed to an AccountTokenPresenter, which reports back through onLoginInfo,
 * onLoginError, startPage, startWebPage, onError and closeLoading.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.qihoo360.accounts.api.auth.Captcha;
import com.qihoo360.accounts.api.auth.Login;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.i.ILoginListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import account.login.LoginCallback;
import account.login.StringRes;
import dialog.Dialog2;
import base.Callback2;
import presenter.BasePresenter;
import resource.ResourceUtils;
import model.Country;
import model.LoginError;
import util.CaptchaValidator;
import util.ClientChecks;
import util.DialogFactory;
import util.DialogUtil;
import util.ErrorMessages;
import util.PasswordEncryptor;
import util.PhoneValidator;
import util.SmsCodeReceiver;
import util.SmsReceiverHelper;
import util.MessageNotifier;
import account.ui.SmsPhoneVerifyView;

import org.json.JSONObject;

/**
 * 短信验证码界面P层
 */
public class SmsPhoneVerifyPersenter extends BasePresenter<SmsPhoneVerifyView> implements AccountTokenPresenter.PresenterView {

    /**
     * Created on the first login success and reused; onActivityResult forwards results to it once
     * it exists.
     */
    public AccountTokenPresenter loginHelper;
    /**
     * Built on the first send and reused for every later send, always reporting to
     * sendSmsCallback.
     */
    public SendSmsCode smsSender;
    /**
     * Read from the bundle in onCreate and null if absent or of another type; when its
     * onLoginSuccess or onRpcError returns true, the default handling here is skipped.
     */
    public LoginCallback callbackListener;

    // 标志验证码是否正在发送
    public boolean sending = false;

    // 验证码信息
    public CaptchaData captchaInfo = null;

    // 标志图片验证码是否正在下载
    public boolean countingDown = false;

    // 手机号和国家区号
    public String mobileNumber;
    /**
     * Always put in front of mobileNumber to form the full number, so "+86" and "123" become
     * "+86123".
     */
    public String countryCode;
    /**
     * Registered after each successful send, replacing any earlier receiver, and unregistered in
     * onDestroy.
     */
    public SmsCodeReceiver smsCodeWatcher;
    // 发送短信时显示的对话框
    public Dialog2 sendingDialog;

    // 短信发送成功后返回的token
    public String verifyToken = null;
    /**
     * Full number used by the last send; when it changes, verifyToken is dropped so a token issued
     * for one number is never sent with another.
     */
    public String lastSmsKey = "";
    /**
     * These three values are only passed through to loginBySmsCode; onCreate fills in defaults
     * when the bundle has none.
     */
    public String headIconSize;
    public String loginSecType;
    public String userInfoFields;

    /**
     * True from showLoading until a login callback or a cancel of the loading dialog resets it;
     * while true, doLogin returns at once.
     */
    public boolean loading = false;

    public Dialog2 pendingDialog = null;

    /**
     * Passed with the number and country code to PhoneValidator.
     */
    public String countryRegion = "";

    /**
     * Passed to the SMS code check in doLogin.
     */
    public boolean voiceCodeEnabled = false;

    /**
     * Cancelling the sending dialog only resets the flag and dismisses it, so the user may press
     * send again.
     */
    public final Dialog2.DialogListener resendDialogListener = new Dialog2.DialogListener() {
        @Override
        public void onCancel(Dialog dialog) {
            sending = false;
            dialog.dismiss();
        }
    };

    /**
     * Every branch first clears sending and closes the sending dialog, so a new send becomes
     * possible whatever the outcome.
     */
    public final ISendSmsCodeListener sendSmsCallback = new ISendSmsCodeListener() {
        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo response) {
            sending = false;
            closeSendingDialog();
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.qihoo_accounts_toast_sms_send_success));
            // A later sendSmsCode for the same full number sends this token instead of a captcha.
            verifyToken = response.vt;
            // With no captcha held, the next requests neither read nor check the captcha field.
            captchaInfo = null;
            startSmsCodeListening();
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            sending = false;
            closeSendingDialog();
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.qihoo_accounts_toast_captcha_prompt));
            refreshCaptcha();
        }

        @Override
        public void onSmsCodeError(int errorType, int errorCode, String responseText) {
            sending = false;
            closeSendingDialog();
            // Codes that ErrorMessages marks as exempt leave the current captcha image in place.
            if (!ErrorMessages.skipsCaptchaRefresh(errorCode)) {
                refreshCaptcha();
            }
            MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, errorType, errorCode, responseText));
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            sending = false;
            closeSendingDialog();
            refreshCaptcha();
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.qihoo_accounts_login_error_captcha));
        }
    };

    /**
     * Resets the login flag together with its dialog.
     */
    @Override
    public void closeLoading() {
        loading = false;
        closeLoadingDialog();
    }

    /**
     * Checks run in order: view present, no send in flight, valid phone, then a valid captcha only
     * when one is shown; any failure returns before the flag is set or a dialog appears.
     */
    public final void sendSmsCode() {
        ClientChecks.hideKeyboard(activity);
        if (view == null) {
            return;
        }

        if (sending) {
            return;
        }
        String mobileNumber = this.mobileNumber;
        //相关参数合法性校验
        if (!PhoneValidator.isValidPhone(activity, mobileNumber, countryCode, countryRegion)) {
            return;
        }

        // The captcha field is read only when a captcha image was shown; the captcha session goes
        // along only if the typed text is non-empty.
        String captcha = "";
        if (captchaInfo != null) {
            captcha = view.getCaptcha();
        }
        String captchaSession = "";
        if (captchaInfo != null && !TextUtils.isEmpty(captcha)) {
            captchaSession = captchaInfo.sc;
        }
        if (captchaInfo != null && !CaptchaValidator.isValidCaptcha(activity, captcha)) {
            return;
        }
        // The flag is set before the dialog opens so a second tap during the request is ignored.
        sending = true;
        sendingDialog = DialogFactory.getInstance().show(activity, 5,
                resendDialogListener);
        if (smsSender == null) {
            SendSmsCode.Builder builder = new SendSmsCode.Builder(
                    activity);
            builder.clientAuthKey(ClientAuthKey.getInstance());
            builder.condition("0");
            builder.smsScene("0");
            builder.listener(sendSmsCallback);
            smsSender = builder.build();
        }
        // Example: country code "+86" and number "123" give key "+86123"; if the last send used
        // "+1123", the saved token is cleared and the captcha path is taken.
        String smsKey = countryCode + mobileNumber;
        if (!smsKey.equals(lastSmsKey)) {
            lastSmsKey = smsKey;
            verifyToken = null;
        }
        if (verifyToken != null) {
            smsSender.send(smsKey, verifyToken);
        } else {
            smsSender.send(smsKey, captchaSession, captcha);
        }
    }

    /**
     * Unregistering first keeps a single receiver alive across repeated sends; an arriving code is
     * typed into the view for the user.
     */
    public final void startSmsCodeListening() {
        SmsReceiverHelper.unregister(activity, smsCodeWatcher);
        smsCodeWatcher = SmsReceiverHelper.register(
                activity, new SmsCodeReceiver.SmsCodeFiller() {
            @Override
            public void fillSmsCode(String smsCode) {
                // The view may be gone by the time an SMS arrives.
                if (view != null) {
                    view.fillSmsCode(smsCode);
                }
            }
        });
        // Reads view without a null check, so this expects the view to be attached.
        view.showSendSmsCountDown120s();
    }

    /**
     * Login replies; only success hands off to the token presenter, which later drives onLoginInfo
     * or onLoginError.
     */
    public final ILoginListener verifyCallback = new ILoginListener() {
        @Override
        public void onLoginSuccess(UserTokenInfo tokenInfo) {
            loading = false;
            // The u field is replaced with the encrypted full number before the token info is
            // passed on.
            tokenInfo.u = PasswordEncryptor.encrypt(
                    countryCode + mobileNumber);

            if (loginHelper == null) {
                loginHelper = new AccountTokenPresenter(activity, SmsPhoneVerifyPersenter.this);
            }
            loginHelper.handleUserInfo(tokenInfo);
        }

        @Override
        public void onLoginWrongCaptcha() {
            loading = false;
            closeLoadingDialog();
            refreshCaptcha();
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.qihoo_accounts_login_error_captcha));
        }

        @Override
        public void onLoginNeedCaptcha(String tk) {
            loading = false;
            closeLoadingDialog();
            refreshCaptcha();
        }

        @Override
        public void onLoginNeedDynamicPwd(int errorType, String error_description, JSONObject errData) {

        }

        @Override
        public void onLoginError(int errorType, int errorCode, String responseText, JSONObject responseJson) {
            loading = false;
            closeLoadingDialog();
            handleError(errorType, errorCode, responseText, responseJson);
        }

        public void onAuthCodeReceived(String qid, String auth_code) {

        }
    };

    @Override
    public void bindListeners() {
        view.setSendSmsListener(new Callback2() {
            @Override
            public void call() {
                sendSmsCode();
            }
        });
        view.setLoginListener(new Callback2() {
            @Override
            public void call() {
                doLogin();
            }
        });
    }

    /**
     * Both close helpers pass the current dialog field, which may still be null if no dialog was
     * shown.
     */
    public final void closeLoadingDialog() {
        DialogUtil.close(activity, pendingDialog);
    }

    public final void closeSendingDialog() {
        DialogUtil.close(activity, sendingDialog);
    }

    /**
     * countingDown blocks a second fetch while one is in flight; captchaCallback clears it on
     * success or error.
     */
    public final void refreshCaptcha() {
        if (activity == null) {
            return;
        }
        if (countingDown) {
            return;
        }
        countingDown = true;
        new Captcha(activity, ClientAuthKey.getInstance(), captchaCallback).getCaptcha();
    }

    public final ICaptchaListener captchaCallback = new ICaptchaListener() {
        @Override
        public void onCaptchaSuccess(CaptchaData captchaInfo) {
            countingDown = false;
            showCaptcha(captchaInfo);
        }

        @Override
        public void onCaptchaError(int errorCode) {
            countingDown = false;
            showCaptchaError(errorCode);
        }
    };

    /**
     * Dialogs are released and the SMS receiver removed before the base class tears down.
     */
    @Override
    public void onDestroy() {
        DialogUtil.release(sendingDialog);
        DialogUtil.release(pendingDialog);
        SmsReceiverHelper.unregister(activity, smsCodeWatcher);
        SmsReceiverHelper.clear();
        super.onDestroy();
    }

    /**
     * Mirrors sendSmsCode's checks, but first needs the protocol box ticked and finally a valid
     * SMS code before the loading dialog and request start.
     */
    public final void doLogin() {
        ClientChecks.hideKeyboard(activity);
        if (view == null) {
            return;
        }
        if (loading) {
            return;
        }
        if (!view.isProtocolChecked()) {
            // The message shown is the one ErrorMessages gives for this fixed server-type code.
            MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, ErrorMessages.TYPE_SERVER, 201010, ""));
            return;
        }
        String mobileNumber = this.mobileNumber;
        //相关参数合法性校验
        if (!PhoneValidator.isValidPhone(activity, mobileNumber, countryCode, countryRegion)) {
            return;
        }

        String captcha = "";
        if (captchaInfo != null) {
            captcha = this.view.getCaptcha();
        }
        String captchaSession = "";
        if (captchaInfo != null && !TextUtils.isEmpty(captcha)) {
            captchaSession = captchaInfo.sc;
        }
        if (captchaInfo != null && !CaptchaValidator.isValidCaptcha(activity, captcha)) {
            return;
        }

        String verifyCode = this.view.getSmsCode();
        if (!CaptchaValidator.isValidSmsCode(activity, verifyCode, voiceCodeEnabled)) {
            return;
        }

        showLoading();
        // The full number is built the same way as the SMS key in sendSmsCode, so the code is
        // checked against the number it was sent to.
        new Login(activity, ClientAuthKey.getInstance(), verifyCallback)
                .loginBySmsCode(
                        countryCode + mobileNumber,
                        verifyCode,
                        captchaSession,
                        captcha,
                        headIconSize,
                        loginSecType,
                        userInfoFields
                );
    }

    /**
     * Cancelling the loading dialog only resets the flag; the request is not stopped here.
     */
    public final Dialog2.DialogListener cancelDialogListener = new Dialog2.DialogListener() {
        @Override
        public void onCancel(Dialog dialog) {
            loading = false;
        }
    };

    @Override
    public void showLoading() {
        loading = true;
        // Dialog type 1 here versus type 5 for sending; both come from DialogFactory.
        pendingDialog = DialogFactory.getInstance().show(activity, 1,
                cancelDialogListener);
    }

    @Override
    public void onDismiss(UserTokenInfo tokenInfo) {

    }

    /**
     * The callback may consume the result by returning true; otherwise the activity receives the
     * token info.
     */
    @Override
    public void onLoginInfo(UserTokenInfo tokenInfo) {
        closeLoadingDialog();
        if (callbackListener != null
                && callbackListener.onLoginSuccess(activity, tokenInfo)) {
            return;
        }
        activity.returnUserInfo(tokenInfo);
    }

    /**
     * Packs the error and the account fields of loginInfo into a bundle for the silent view, so
     * loginInfo must not be null.
     */
    @Override
    public void onLoginError(LoginError loginError, UserTokenInfo loginInfo, int requestCode) {
        Bundle args = new Bundle();
        args.putParcelable("silentInfo", loginError);
        args.putString("qihoo_account_q", loginInfo.q);
        args.putString("qihoo_account_t", loginInfo.t);
        args.putString("qihoo_account_qid", loginInfo.qid);
        args.putString("qihoo_account_revalidate_phone", loginInfo.mMobile);
        args.putString("qihoo_account_revalidate_email", loginInfo.mLoginEmail);
        showViewForResult("qihoo_account_silent_view", args, requestCode);
    }

    /**
     * Bundle and request code pass straight through; results return via onActivityResult.
     */
    @Override
    public void startPage(Bundle args, int requestCode) {
        showViewForResult("qihoo_account_bind_mobile", args, requestCode);
    }

    @Override
    public void startWebPage(Bundle args, int requestCode) {
        showViewForResult("qihoo_account_web_view", args, requestCode);
    }

    /**
     * The bundle holds this screen's arguments and is read without a null check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A missing key or a value that is not a LoginCallback leaves the listener null.
            callbackListener = (LoginCallback) savedInstanceState
                    .getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            callbackListener = null;
        }
        voiceCodeEnabled = savedInstanceState.getBoolean("qihoo_account_voice_code_enable", false);
        headIconSize = savedInstanceState
                .getString("user_head_icon_size");
        if (TextUtils.isEmpty(headIconSize)) {
            headIconSize = "";
        }
        loginSecType = savedInstanceState
                .getString("user_login_sec_type");
        if (TextUtils.isEmpty(loginSecType)) {
            // When no type is given, "bool" is requested.
            loginSecType = "bool";
        }
        userInfoFields = savedInstanceState
                .getString("user_info_fields");
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = "";
        }
        mobileNumber = savedInstanceState
                .getString("qihoo_account_verify_mobile");
        countryCode = savedInstanceState
                .getString("qihoo_account_verify_mobile_country_code");
        view.setPhoneNumber(countryCode + mobileNumber);
        try {
            // Number and country code are read again here; anything thrown, including from
            // sendSmsCode, is swallowed.
            String mobileNumber = savedInstanceState.getString("qihoo_account_verify_mobile");
            String countryCode = savedInstanceState.getString("qihoo_account_verify_mobile_country_code");
            if (TextUtils.equals(countryCode, "+86")) {
                countryRegion = "";
            } else {
                countryRegion = "";
            }
            new Country("unknow", countryCode, countryRegion, "unknow");
            // 如果用户有默认的手机号信息传递，那么就直接发送验证码
            if (!TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(mobileNumber)) {
                sendSmsCode();
            }
        } catch (Exception e) {
            // IGNORE
        }
    }

    public final void showCaptchaError(int errorCode) {
        MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, ErrorMessages.TYPE_SERVER, errorCode, ""));
    }

    /**
     * captchaInfo is stored before decoding, so later requests expect a captcha even if the image
     * fails; decodeByteArray returns null for bad bytes, and the resulting failure is swallowed
     * with no image shown.
     */
    public final void showCaptcha(final CaptchaData captchaInfo) {
        this.captchaInfo = captchaInfo;
        byte[] data = captchaInfo.bytes;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inSampleSize = 1;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
                    data.length, options);
            // Marks the bitmap as high density so it is scaled like a high-density image on
            // screen.
            bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
            view.showCaptcha(bitmap,
                    new Callback2() {
                        @Override
                        public void call() {
                            // Tapping the image asks for a new captcha, subject to the in-flight
                            // guard in refreshCaptcha.
                            refreshCaptcha();
                        }
                    });
        } catch (Throwable e) {
            // IGNORE
        }
    }

    /**
     * The callback listener gets the first chance to handle the error; only if it declines is the
     * message shown.
     */
    public final void handleError(int errorType, int errorCode, String error, JSONObject errData) {
        boolean canReSendSmsForSmsInvalid = (callbackListener != null && callbackListener.onRpcError(errorType, errorCode, error));
        if (canReSendSmsForSmsInvalid) {
            return;
        }
        MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, errorType, errorCode, error));
    }

    /**
     * A new captcha is fetched only if one is being shown, since the old one may no longer be
     * valid.
     */
    @Override
    public void onError(int errorType, int errorCode, String error, JSONObject errData) {
        if (captchaInfo != null) {
            refreshCaptcha();
        }
        handleError(errorType, errorCode, error, errData);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the token presenter, and only after a login success has created it.
        if (loginHelper != null) {
            loginHelper.onActivityResult(requestCode, resultCode, data);
        }
    }
}
