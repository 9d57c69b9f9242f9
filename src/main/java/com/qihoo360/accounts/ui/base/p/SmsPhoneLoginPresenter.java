/*
 * Runs an SMS-code phone login screen. The view's callbacks, set up in bindListeners, first send
 * an SMS code and then log in with it. A captcha is fetched and shown whenever the server asks for
 * one or rejects the one given. The sendingSms, loginRequesting and captchaRequesting flags block
 * duplicate requests; each callback outcome or dialog cancel clears them. While captcha is
 * non-null, both sending and login read and check the captcha input. A successful login result
 * goes to an AccountTokenPresenter, which reports back through the PresenterView methods here to
 * finish, show loading or open other pages.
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
import account.ui.SmsPhoneLoginView;
import base.Callback2;
import dialog.Dialog2;
import model.Country;
import model.LoginError;
import presenter.BasePresenter;
import resource.ResourceUtils;
import store.LastPhoneAccount;
import store.LastPhoneStore;
import store.LeakPwdDialog;
import util.CaptchaValidator;
import util.ClientChecks;
import util.DialogFactory;
import util.DialogUtil;
import util.ErrorMessages;
import util.MessageNotifier;
import util.PasswordEncryptor;
import util.PhoneValidator;
import util.SmsCodeReceiver;
import util.SmsReceiverHelper;

import org.json.JSONObject;

/**
 * Implements PresenterView so the lazily created AccountTokenPresenter can drive loading dialogs,
 * page navigation and final success or error handling through this presenter.
 */
public class SmsPhoneLoginPresenter extends BasePresenter<SmsPhoneLoginView> implements AccountTokenPresenter.PresenterView {

    /**
     * When true, the country picker is shown, and a picked country updates the view and countryIso
     * used for phone validation.
     */
    public boolean supportOverseaType;

    /**
     * Set just before an SMS request starts. It is cleared by every sendSmsCallback outcome or by
     * cancelling the send dialog, so sendSmsCode ignores taps while a send is pending.
     */
    public boolean sendingSms = false;
    /**
     * Built on the first send and reused afterwards, always reporting to sendSmsCallback.
     */
    public SendSmsCode smsRequest;
    public SmsCodeReceiver smsCodeReceiver;
    public Dialog2 sendSmsLoading;
    /**
     * Non-null while the server requires a captcha. sendSmsCode and triggerLogin then read and
     * check the captcha field, and onError refreshes it.
     */
    public CaptchaData captcha = null;
    public boolean captchaRequesting = false;
    /**
     * The vt token from the last successful send, tied to lastCountryPhone. A later send to the
     * same number passes this token instead of captcha data.
     */
    public String lastSmsToken = null;
    public String lastCountryPhone = "";

    /**
     * These three values go straight to loginBySmsCode; onCreate fills them from the Bundle, using
     * an empty string or a default field list when absent.
     */
    public String headIconSize;
    public String loginSecType;
    public String userInfoFields;

    public boolean loginRequesting = false;
    public Dialog2 loginLoading = null;

    /**
     * Snapshot taken in triggerLogin. loginCallback later uses it to build the encrypted u value,
     * so it must not change while a login is pending.
     */
    public String countryCode;
    public String countryIso = "";
    public String phoneNumber;

    public Country selectedCountry;
    public LastPhoneStore lastLoginManager;
    public boolean voiceCodeEnabled = false;
    public LoginCallback callbackListener;

    @Override
    public void showLoading() {
        // Also called by AccountTokenPresenter through PresenterView, so the flag is set here
        // rather than only in triggerLogin.
        loginRequesting = true;
        // loading dialog of type 1 while the login request runs
        loginLoading = DialogFactory.getInstance().showDialog(activity, 1, loginDialogListener);
    }

    @Override
    public void onLoginInfo(UserTokenInfo loginResult) {
        // Saves the phone and country so onCreate can prefill them the next time the screen opens.
        if (lastLoginManager != null) {
            lastLoginManager.post(new LastPhoneAccount(view.getPhoneNumber(), selectedCountry));
        }
        // Records the login type. onCreate shows the last account only when this stored type is
        // "SMS".
        new LeakPwdDialog(activity).saveLastType("SMS");

        dismissLoginLoading();
        // A callback returning true consumes the success; otherwise, or without a callback, the
        // activity returns the user info itself.
        if (callbackListener == null || !callbackListener.onLoginSuccess(activity, loginResult)) {
            activity.returnUserInfo(loginResult);
        }
    }

    @Override
    public void onError(int errorType, int errCode, String message, JSONObject response) {
        // A failed login after a captcha was shown fetches a fresh captcha before reporting the
        // error.
        if (captcha != null) {
            requestCaptcha();
        }
        handleError(errorType, errCode, message, response);
    }

    @Override
    public void onDismiss(UserTokenInfo loginResult) {
    }

    @Override
    public void onLoginError(LoginError loginError, UserTokenInfo loginInfo, int requestCode) {
        // Passes the error and the partial token data (q, t, qid, mobile, email) to the silent
        // view, whose result comes back through onActivityResult to subPresenter.
        Bundle args = new Bundle();
        args.putParcelable("silentInfo", loginError);
        args.putString("qihoo_account_q", loginInfo.q);
        args.putString("qihoo_account_t", loginInfo.t);
        args.putString("qihoo_account_qid", loginInfo.qid);
        args.putString("qihoo_account_revalidate_phone", loginInfo.mMobile);
        args.putString("qihoo_account_revalidate_email", loginInfo.mLoginEmail);
        showViewForResult("qihoo_account_silent_view", args, requestCode);
    }

    @Override
    public void startPage(Bundle args, int requestCode) {
        showViewForResult("qihoo_account_bind_mobile", args, requestCode);
    }

    @Override
    public void startWebPage(Bundle args, int requestCode) {
        showViewForResult("qihoo_account_web_view", args, requestCode);
    }

    @Override
    public void closeLoading() {
        loginRequesting = false;
        dismissLoginLoading();
    }

    @Override
    public void bindListeners() {
        view.setCountryAction(new Callback2() {
            @Override
            public void call() {
                // Request code 17 is the one onActivityResult treats as a country pick.
                SmsPhoneLoginPresenter.this.showViewForResult("qihoo_account_select_country", null, 17);
            }
        });

        view.setSendSmsListener(new Callback2() {
            @Override
            public void call() {
                sendSmsCode();
            }
        });

        view.setLoginListener(new Callback2() {
            @Override
            public void call() {
                triggerLogin();
            }
        });
    }

    /**
     * Order of checks: client check, view present, no send pending, phone valid, then captcha
     * input if a captcha is active. Any failed check returns without starting a request.
     */
    public final void sendSmsCode() {
        ClientChecks.check(activity);

        if (view == null) {
            return;
        }

        if (sendingSms) {
            return;
        }

        final String phoneNumber = view.getPhoneNumber();
        if (!PhoneValidator.isValidPhone(activity, phoneNumber, countryCode, countryIso)) {
            return;
        }

        String captchaStr = "";
        if (captcha != null) {
            // The captcha field is only read while a captcha is active; otherwise empty strings
            // are sent.
            captchaStr = view.getCaptcha();
        }

        String captchaToken = "";
        // The captcha token is sent only with non-empty captcha text, so an empty field sends
        // neither.
        if (captcha != null && !TextUtils.isEmpty(captchaStr)) {
            captchaToken = captcha.sc;
        }

        if (captcha != null && !CaptchaValidator.isValid(activity, captchaStr)) {
            return;
        }

        // The flag is set before the dialog opens so that cancelling the dialog can clear it
        // again.
        sendingSms = true;
        // loading dialog of type 5 while the SMS code is being sent
        sendSmsLoading = DialogFactory.getInstance().showDialog(activity, 5, sendSmsDialogListener);
        if (smsRequest == null) {
            SendSmsCode.Builder smsReqBuilder = new SendSmsCode.Builder(activity);
            smsReqBuilder.clientAuthKey(ClientAuthKey.getInstance());
            smsReqBuilder.condition("0");
            smsReqBuilder.smsScene("0");
            smsReqBuilder.listener(sendSmsCallback);
            smsRequest = smsReqBuilder.build();

        }

        // The key joins the view's country code and the phone, e.g. "+1" and "5550100" give
        // "+15550100". Changing either part drops the stored token, so the new number needs
        // captcha data again.
        final String currentCountryPhone = view.getCountryCode() + phoneNumber;
        if (!currentCountryPhone.equals(lastCountryPhone)) {
            lastCountryPhone = currentCountryPhone;
            lastSmsToken = null;
        }
        // With a token from an earlier send to this same number, that token replaces the captcha
        // token and text.
        if (lastSmsToken != null) {
            smsRequest.send(currentCountryPhone, lastSmsToken);
        } else {
            smsRequest.send(currentCountryPhone, captchaToken, captchaStr);
        }
    }

    /**
     * Every outcome clears sendingSms and closes the send dialog first, so another send becomes
     * possible.
     */
    public final ISendSmsCodeListener sendSmsCallback = new ISendSmsCodeListener() {
        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo response) {
            sendingSms = false;
            dismissSendSmsLoading();

            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity,
                    StringRes.qihoo_accounts_toast_sms_send_success));
            // The server's vt token is kept for resends, and captcha is cleared so later sends and
            // logins stop asking for captcha input.
            lastSmsToken = response.vt;
            captcha = null;
            // Starts listening for the incoming SMS and the resend countdown.
            bindSmsCodeReceiver();
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            sendingSms = false;
            dismissSendSmsLoading();
            requestCaptcha();

            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity,
                    StringRes.qihoo_accounts_login_error_captcha));
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            sendingSms = false;
            dismissSendSmsLoading();

            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity,
                    StringRes.qihoo_accounts_toast_captcha_prompt));
            requestCaptcha();
        }

        @Override
        public void onSmsCodeError(int errorType, int errCode, String message) {
            sendingSms = false;
            dismissSendSmsLoading();
            // Some error codes are shown without fetching a new captcha; all others refresh it
            // before the message appears.
            if (!ErrorMessages.skipsCaptchaRefresh(errCode)) {
                requestCaptcha();
            }

            MessageNotifier.getInstance().show(activity,
                    ErrorMessages.getErrorMessage(activity, errorType, errCode, message));
        }
    };

    /**
     * Unregisters any earlier receiver first, so repeated sends keep only one. The filler writes a
     * received code into the view if the view still exists.
     */
    public final void bindSmsCodeReceiver() {
        SmsReceiverHelper.unregister(activity, smsCodeReceiver);
        smsCodeReceiver = SmsReceiverHelper.register(activity, new SmsCodeReceiver.SmsCodeFiller() {
            @Override
            public void fillSmsCode(String code) {
                if (view != null) {
                    view.fillSmsCode(code);
                }
            }
        });

        view.showSendSmsCountDown120s();
    }

    /**
     * Cancelling only clears the flag and closes the dialog; the SMS request itself is not
     * cancelled.
     */
    public final Dialog2.DialogListener sendSmsDialogListener = new Dialog2.DialogListener() {
        @Override
        public void onCancel(Dialog dialog) {
            sendingSms = false;
            dialog.dismiss();
        }
    };

    /**
     * Same guard pattern as sendSmsCode, plus the protocol checkbox and an SMS code check, before
     * a new Login request is made.
     */
    public final void triggerLogin() {
        ClientChecks.check(activity);
        if (view == null) {
            return;
        }

        if (loginRequesting) {
            return;
        }

        if (!view.isProtocolChecked()) {
            // the user agreement has not been accepted
            MessageNotifier.getInstance().show(activity,
                    ErrorMessages.getErrorMessage(activity, ErrorMessages.TYPE_SERVER, 201010, ""));
            return;
        }

        // Stored in fields rather than locals because loginCallback needs them once the request
        // completes.
        countryCode = view.getCountryCode();
        phoneNumber = view.getPhoneNumber();

        if (!PhoneValidator.isValidPhone(activity, phoneNumber, countryCode, countryIso)) {
            return;
        }

        String captchaStr = "";
        if (captcha != null) {
            captchaStr = view.getCaptcha();
        }

        String captchaToken = "";
        if (captcha != null && !TextUtils.isEmpty(captchaStr)) {
            captchaToken = captcha.sc;
        }

        if (captcha != null && !CaptchaValidator.isValid(activity, captchaStr)) {
            return;
        }

        // The SMS code the user typed; checkCaptcha validates it, taking voiceCodeEnabled into
        // account.
        String oldPwd = view.getSmsCode();
        if (!CaptchaValidator.checkCaptcha(activity, oldPwd, voiceCodeEnabled)) {
            return;
        }

        showLoading();

        Login request = new Login(activity, ClientAuthKey.getInstance(), loginCallback);
        // The account is the country code joined with the phone; the captcha values are empty
        // unless a captcha is active and filled in.
        request.loginBySmsCode(countryCode + phoneNumber, oldPwd, captchaToken, captchaStr, headIconSize, loginSecType, userInfoFields);
    }

    /**
     * Clears captchaRequesting on both outcomes, so requestCaptcha can run again.
     */
    public final ICaptchaListener captchaCallback = new ICaptchaListener() {
        @Override
        public void onCaptchaError(int errCode) {
            captchaRequesting = false;

            showErrorCode(errCode);
        }

        @Override
        public void onCaptchaSuccess(CaptchaData cap) {
            captchaRequesting = false;

            showCaptcha(cap);
        }
    };

    /**
     * On success the loading dialog stays open; AccountTokenPresenter continues with the result
     * and later closes it through closeLoading or onLoginInfo.
     */
    public final ILoginListener loginCallback = new ILoginListener() {
        @Override
        public void onLoginSuccess(UserTokenInfo loginResult) {
            loginRequesting = false;
            // u holds the encrypted country code plus phone taken from the fields set in
            // triggerLogin.
            loginResult.u = PasswordEncryptor.encrypt(countryCode + phoneNumber);
            // Created once and reused; onActivityResult also forwards non-country results to it.
            if (subPresenter == null) {
                subPresenter = new AccountTokenPresenter(activity, SmsPhoneLoginPresenter.this);
            }
            subPresenter.handleUserInfo(loginResult);
        }

        @Override
        public void onLoginWrongCaptcha() {
            loginRequesting = false;
            dismissLoginLoading();

            requestCaptcha();

            MessageNotifier.getInstance().show(activity,
                    ResourceUtils.getString(activity, StringRes.qihoo_accounts_login_error_captcha));
        }

        @Override
        public void onLoginError(int errorType, int errCode, String message, JSONObject response) {
            loginRequesting = false;
            dismissLoginLoading();

            handleError(errorType, errCode, message, response);
        }

        @Override
        public void onLoginNeedDynamicPwd(int errCode, String message, JSONObject jsonResult) {
        }

        @Override
        public void onLoginNeedCaptcha(String tk) {
            // A captcha demand closes the loading dialog and fetches a captcha without showing a
            // message; the user must submit again.
            loginRequesting = false;
            dismissLoginLoading();

            requestCaptcha();
        }

        @Override
        public void onLoginNeedEmailActive(String token, String nextPage) {
        }
    };

    /**
     * Cancelling only clears the flag, so the dialog closes while the request keeps running.
     */
    public final Dialog2.DialogListener loginDialogListener = new Dialog2.DialogListener() {
        @Override
        public void onCancel(Dialog dialog) {
            loginRequesting = false;
        }
    };

    /**
     * Closes both dialogs and releases the SMS receiver before the base teardown.
     */
    @Override
    public void onDestroy() {
        DialogUtil.closeDialog(sendSmsLoading);
        DialogUtil.closeDialog(loginLoading);
        SmsReceiverHelper.unregister(activity, smsCodeReceiver);
        SmsReceiverHelper.release();

        super.onDestroy();
    }

    public final void dismissLoginLoading() {
        DialogUtil.closeDialog(activity, loginLoading);
    }

    public final void dismissSendSmsLoading() {
        DialogUtil.closeDialog(activity, sendSmsLoading);
    }

    /**
     * A callback that returns true from onRpcError takes over the error; otherwise a toast shows
     * the mapped message.
     */
    public final void handleError(int errorType, int errCode, String message, JSONObject response) {
        if (callbackListener != null) {
            if (callbackListener.onRpcError(errorType, errCode, message)) {
                return;
            }
        }
        MessageNotifier.getInstance().show(activity,
                ErrorMessages.getErrorMessage(activity, errorType, errCode, message));
    }

    /**
     * Skips the request when there is no activity or a captcha fetch is already pending, so
     * repeated triggers start one request.
     */
    public final void requestCaptcha() {
        if (activity == null) {
            return;
        }

        if (captchaRequesting) {
            return;
        }

        captchaRequesting = true;
        new Captcha(activity, ClientAuthKey.getInstance(), captchaCallback).getCaptcha();
    }

    public final void showCaptcha(CaptchaData cap) {
        // Stored before decoding, so captcha counts as active even if the image fails to show.
        captcha = cap;

        byte[] imgData = cap.bytes;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Decodes at full size in ARGB_8888 and marks the bitmap as high density, which sets
            // how it scales when drawn.
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts.inSampleSize = 1;
            Bitmap bmp = BitmapFactory.decodeByteArray(imgData, 0, imgData.length, opts);
            bmp.setDensity(DisplayMetrics.DENSITY_HIGH);
            // The view's refresh action fetches a new captcha through the same guarded path.
            view.showCaptcha(bmp, new Callback2() {
                @Override
                public void call() {
                    requestCaptcha();
                }
            });
        } catch (Throwable t) {
        }
    }

    public final void showErrorCode(int errCode) {
        MessageNotifier.getInstance().show(activity,
                ErrorMessages.getErrorMessage(activity, ErrorMessages.TYPE_SERVER, errCode, ""));
    }

    public AccountTokenPresenter subPresenter;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful pick under request code 17 sets selectedCountry in every case, but updates
        // the view and countryIso only in oversea mode. All other results go to subPresenter if it
        // exists.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            Country country = data.getParcelableExtra("data");
            selectedCountry = country;
            if (supportOverseaType) {
                view.updateSelectedCountryInfo(country.getCountryCode(), country.getCountryName());
                countryIso = country.getPattern();
            }
        } else if (subPresenter != null) {
            subPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle data) {
        super.onCreate(data);
        try {
            // A missing or wrongly typed callback leaves callbackListener null, so results fall
            // back to activity.returnUserInfo and toasts.
            callbackListener = (LoginCallback) data.getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            callbackListener = null;
        }
        voiceCodeEnabled = data.getBoolean("qihoo_account_voice_code_enable", false);
        headIconSize = data.getString("user_head_icon_size");
        if (TextUtils.isEmpty(headIconSize)) {
            headIconSize = "";
        }

        loginSecType = data.getString("user_login_sec_type");
        if (TextUtils.isEmpty(loginSecType)) {
            loginSecType = "";
        }

        userInfoFields = data.getString("user_info_fields");
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = "qid,username,nickname,loginemail,head_pic,mobile";
        }

        supportOverseaType = data.getBoolean("support_oversea_type", false);
        view.showCountrySelectView(supportOverseaType);

        lastLoginManager = new LastPhoneStore(activity);
        LastPhoneAccount lastLoginInfo = lastLoginManager.getLastAccount();
        // Last account prefill needs both the show_last_account flag and a last login type of
        // "SMS".
        boolean showLastLoginInfo = data
                .getBoolean("show_last_account")
                && "SMS"
                .equals(new LeakPwdDialog(activity).getLastLoginType());

        if (showLastLoginInfo && lastLoginInfo != null) {
            selectedCountry = lastLoginInfo.getCountry();
            countryIso = selectedCountry.getPattern();
            countryCode = selectedCountry.getCountryCode();
            final String phoneNumber = lastLoginInfo.getPhone();

            // The view is filled only when a country and a non-empty phone were stored.
            if (selectedCountry != null && !TextUtils.isEmpty(phoneNumber)) {
                view.setLastLoginPhoneNumber(selectedCountry.getCountryCode(), selectedCountry.getCountryName(), phoneNumber);
            }
        }

        try {
            // These keys are written by buildAutoLoginArgs. A passed country overrides the
            // prefilled one, and auto login here only sends the SMS code; the user still enters
            // it. Exceptions are swallowed.
            String autoLoginAccount = data.getString("_quc_subpage_auto_login_account");
            Country country = data.getParcelable("_quc_subpage_auto_login_country");
            boolean needAutoLogin = data.getBoolean("_quc_subpage_auto_login");
            if (!TextUtils.isEmpty(autoLoginAccount)) {
                view.setPhoneNumber(autoLoginAccount);
            }

            if (country != null) {
                selectedCountry = country;
                countryIso = country.getPattern();
                countryCode = country.getCountryCode();
                view.updateSelectedCountryInfo(country.getCountryCode(), country.getCountryName());
            }

            if (needAutoLogin) {
                if (!TextUtils.isEmpty(autoLoginAccount)) {
                    sendSmsCode();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the Bundle entries that onCreate reads to prefill the phone and country and send an
     * SMS code on open.
     */
    public static Bundle buildAutoLoginArgs(String account, Country country) {
        Bundle bundle = new Bundle();
        bundle.putString("_quc_subpage_auto_login_account", account);
        bundle.putParcelable("_quc_subpage_auto_login_country", country);
        bundle.putBoolean("_quc_subpage_auto_login", true);
        return bundle;
    }
}
