/*
 * Runs a phone verification screen that sends a text or voice code and then either signs in by SMS
 * or finishes a third-party account login with that phone. onCreate copies the launch Bundle,
 * built by the static build*Args helpers, into fields such as the mobile, country code, verify
 * token, captcha values and platform credentials. The send button goes through SendSmsCode, whose
 * listener stores the returned vt and re-arms SMS auto-fill. The login button calls Login, or
 * posts an OAuth login RPC when fromTag is COMPLETE_INFO. Both success paths hand a UserTokenInfo
 * to AccountTokenPresenter, and onLoginInfo stores the last phone and returns the result. The
 * sendingSms, loading and rpcInProgress flags block repeat requests while a call and its timer
 * dialog are open.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.Login;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ILoginListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;

import account.login.DialogButton;
import account.login.LoginCallback;
import account.login.StringRes;
import account.ui.SmsLoginView;

import captcha.CaptchaType;

import java.util.HashMap;
import java.util.Map;

import resource.ResourceUtils;

import model.Country;

import com.qihoo360.accounts.api.auth.p.model.UserJsonInfo;

import presenter.BasePresenter;
import base.Callback2;

import org.json.JSONObject;

import model.LoginError;

import util.AccountStorage;
import util.AlertDialogHelper;
import util.CaptchaValidator;
import util.ClientChecks;
import util.ConfirmListener;
import util.CountryLoader;
import util.DialogFactory;
import util.DialogHelper;
import util.DialogUtil;
import util.ErrorMessages;
import util.MessageNotifier;
import util.PasswordEncryptor;
import util.PhoneValidator;
import util.SmsCodeReceiver;
import util.SmsReceiverHelper;

import store.LastPhoneAccount;
import store.LastPhoneStore;
import store.CountryHelper;
import store.LeakPwdDialog;

import dialog.Dialog2;

public class SmsVerifyPresenter extends BasePresenter<SmsLoginView> implements AccountTokenPresenter.PresenterView {
    /**
     * Records whether the latest send asked for a voice code; it is set before sendSmsCode's
     * guards, and onSmsCodeSuccess reads it to pick the voice or SMS toast.
     */
    public boolean voiceEnable = false;
    /**
     * True from the moment a send starts until any sendSmsListener callback or a cancel of the
     * send timer dialog clears it; while true, sendSmsCode returns at once.
     */
    public boolean sendingSms = false;
    /**
     * When non-empty, sendSmsCode sends with this token instead of captchaSc/captchaUc, and
     * requestLogin adds it as "vt"; each successful send replaces it.
     */
    public String verifyToken = null;
    /**
     * The launch Bundle itself, not a copy; later handlers write extra keys into it before opening
     * the next view.
     */
    public Bundle args;
    public boolean loading = false;
    /**
     * Holds whichever dialog showLoading or startRpcTimer made last, so cancelLoadingTimer
     * dismisses that one.
     */
    public Dialog2 loadingTimer = null;
    /**
     * Created on the first successful login or RPC and reused by both listeners and by
     * onActivityResult.
     */
    public AccountTokenPresenter helper;
    /**
     * Default is optional spaces then 5 to 15 digits; onCreate replaces it with the country's
     * pattern, or with an empty string in full-number mode.
     */
    public String mobilePattern = "\\s*[0-9]{5,15}";
    public LastPhoneStore accountHandler;
    public LoginCallback callbackListener;
    /**
     * COMPLETE_INFO sends the login button to requestLogin; any other value uses submitLogin.
     */
    public CaptchaType fromTag = CaptchaType.LOGIN;
    public String mobile = "";
    public String captchaUc = "";
    public String captchaSc = "";
    public String platformName = "";
    public String accessToken = "";
    public String openId = "";
    /**
     * Joined in front of mobile for every request and for the stored account name, e.g. "+1" and
     * "5551234" give "+15551234"; empty in full-number mode.
     */
    public String countryCode = "";
    /**
     * Set by requestRpc so onRpcSuccess can choose between an encrypted phone name and the
     * server's names.
     */
    public String account;
    public Country country;
    /**
     * When true, mobile already carries its country code, so phone validation is skipped and
     * countryCode and mobilePattern are blank.
     */
    public boolean fullMobileNumber = false;
    /**
     * Makes the send button open a text-or-voice choice first; it is also passed to
     * CaptchaValidator when the typed code is checked.
     */
    public boolean voiceCodeEnable = false;
    public String headType, secType, userInfoFields;

    /**
     * Sent as extras to the captcha web view by openCaptchaWebView.
     */
    public String qid, accountQ, accountT;

    /**
     * Reads every setting from the given Bundle; initSmsReceiver at the end calls view, so the
     * view must already be attached when this runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QHStatManager.getInstance().onPageStart("sms_captcha_page");
        // All later reads, and the keys that other handlers write, go through this same Bundle.
        this.args = savedInstanceState;
        // A separate try, so a missing or wrongly typed listener entry only leaves
        // callbackListener null and does not skip the reads below.
        try {
            callbackListener = (LoginCallback) args.getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            callbackListener = null;
        }
        // One try covers all these reads: the first exception stops the rest of the block, and the
        // fields keep what was set so far and their declared defaults.
        try {
            fromTag = (CaptchaType) args.getSerializable("key.from_tag");
            mobile = args.getString("key.sms.mobile");
            captchaUc = args.getString("key.sms.captcha_uc", "");
            captchaSc = args.getString("key.sms.captcha_sc", "");
            verifyToken = args.getString("key.sms.vt");

            platformName = args.getString("key.complete.user_info.platform_name");
            accessToken = args.getString("key.complete.user_info.access_token");
            openId = args.getString("key.complete.user_info.open_id");
            country = args.getParcelable("key.sms.country");
            fullMobileNumber = args.getBoolean("isfullmobilenumber", false);
            // In country mode a missing country falls back to the default one, so country is
            // non-null afterwards and requestLogin can read its pattern.
            if (!fullMobileNumber) {
                if (country == null) {
                    country = CountryLoader.getDefaultCountry(activity);
                }
                countryCode = country.getCountryCode();
                mobilePattern = country.getMobilePattern();
            } else {
                countryCode = "";
                mobilePattern = "";
            }
        } catch (Exception e) {
            // ignore
        }
        // These reads sit outside the try; an empty value for each of the three settings below
        // falls back to its CoreConstant default.
        voiceCodeEnable = savedInstanceState.getBoolean("qihoo_account_voice_code_enable", false);

        headType = savedInstanceState.getString("user_head_icon_size");
        if (TextUtils.isEmpty(headType)) {
            headType = CoreConstant.HeadType.DEFAULT;
        }

        secType = savedInstanceState.getString("user_login_sec_type");
        if (TextUtils.isEmpty(secType)) {
            secType = CoreConstant.SecType.DEFAULT;
        }

        userInfoFields = savedInstanceState.getString("user_info_fields");
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
        }

        accountHandler = new LastPhoneStore(activity);
        // Registers SMS auto-fill and starts the 120-second countdown on the view as soon as the
        // page opens.
        initSmsReceiver();
        qid = savedInstanceState.getString("qihoo_account_qid");
        accountQ = savedInstanceState.getString("qihoo_account_q");
        accountT = savedInstanceState.getString("qihoo_account_t");
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        // With voice codes enabled the user chooses text or voice in a dialog first; otherwise a
        // text code is sent directly.
        view.setSendSmsListener(new Callback2() {
            @Override
            public void call() {
                if (voiceCodeEnable) {
                    showSendSmsDialog();
                } else {
                    sendSmsCode(false);
                }
                QHStatManager.getInstance().onEvent("smsCaptcha_refreshCaptcha_button");
            }
        });

        // Third-party completion uses the OAuth RPC with skip_fill "0" so the phone and code are
        // sent; plain SMS login goes through Login.
        view.setLoginListener(new Callback2() {
            @Override
            public void call() {
                if (CaptchaType.COMPLETE_INFO == fromTag) {
                    requestLogin("0");
                } else {
                    submitLogin();
                }
            }
        });
    }

    public Dialog2 smsTimer;
    /**
     * Cancelling the send timer clears sendingSms so another send can start; a listener result
     * that arrives later still runs its own branch.
     */
    public final Dialog2.DialogListener smsTimerListener = new Dialog2.DialogListener() {
        @Override
        public void onCancel(Dialog dialog) {
            sendingSms = false;
            dialog.dismiss();
        }
    };
    /**
     * Each branch first clears sendingSms and dismisses the send timer, then shows a message; only
     * success changes state further.
     */
    public final ISendSmsCodeListener sendSmsListener = new ISendSmsCodeListener() {
        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo info) {
            sendingSms = false;
            cancelSendTimer();
            if (voiceEnable) {
                MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.VOICE_CODE_SENT));
            } else {
                MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.SMS_CODE_SENT));
            }
            // The new vt replaces the old one, so the next send and requestLogin use it.
            verifyToken = info.vt;
            // Re-registers auto-fill for the new code and restarts the countdown.
            initSmsReceiver();
            QHStatManager.getInstance().onEvent("smsLogin_getSmsCaptchaSuccess_jk");
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            sendingSms = false;
            cancelSendTimer();
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.SMS_CAPTCHA_REQUIRED));
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            sendingSms = false;
            cancelSendTimer();
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.WRONG_CAPTCHA));
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            sendingSms = false;
            cancelSendTimer();
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.SMS_CAPTCHA_REQUIRED));
        }

        @Override
        public void onSmsCodeError(int errorType, int errorCode, String message) {
            sendingSms = false;
            cancelSendTimer();
            MessageNotifier.getInstance().show(activity,
                    ErrorMessages.getMessage(activity, errorType, errorCode, message));
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("error", message);
            QHStatManager.getInstance().onEvent("smsLogin_getSmsCaptchaFail_jk", map);
        }
    };

    /**
     * Built once on the first send with this listener, then reused; only its voice flag changes
     * per call.
     */
    public SendSmsCode sendSmsCode;
    /**
     * captchaToken and captchaVd come from the slide captcha result in onActivityResult; when both
     * are set, submitLogin uses Login.login instead of loginBySmsCode.
     */
    public String captchaToken, captchaVd, captchaTip;

    public boolean rpcInProgress; // 登录流程过程中，不允许再次点击登录

    /**
     * Closes both timer dialogs and drops the SMS receiver before the base teardown, so no dialog
     * or receiver outlives the page.
     */
    @Override
    public void onDestroy() {
        DialogUtil.closeDialog(smsTimer);
        DialogUtil.closeDialog(loadingTimer);
        SmsReceiverHelper.unregister(activity, smsReceiver);
        SmsReceiverHelper.clear();
        super.onDestroy();
        QHStatManager.getInstance().onPageEnd("sms_captcha_page");
    }

    /**
     * Sends a text code, or a voice code when voice is true, to the country code plus mobile.
     */
    public final void sendSmsCode(boolean voice) {
        voiceEnable = voice;
        ClientChecks.check(activity);
        // voiceEnable is already updated here, even when a guard below returns.
        if (view == null) {
            return;
        }
        if (sendingSms) {
            return;
        }
        //判断输入手机号是否符合规范
        if (!fullMobileNumber && !PhoneValidator.validate(activity, mobile, countryCode, mobilePattern)) {
            return;
        }
        // Set before the request is built, so a second tap during this call or while waiting
        // returns at the check above.
        sendingSms = true;
        smsTimer =
                DialogFactory.getInstance().createTimer(activity,
                        5, smsTimerListener);
        if (sendSmsCode == null) {
            sendSmsCode = new SendSmsCode.Builder(activity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .condition(CoreConstant.SmsCondition.CONDITION_NOT_CHECK_ACCOUNT)
                    .smsScene(CoreConstant.SmsScene.SMS_SCENE_LOGIN)
                    .listener(sendSmsListener)
                    .build();
        }
        sendSmsCode.setVoiceEnable(voice);

        // Example: countryCode "+1" and mobile "5551234" send "+15551234"; in full-number mode
        // countryCode is empty and mobile is sent as is.
        String realNum = countryCode + mobile;
        // A known vt is preferred; without one, the captcha values passed in at launch go with the
        // request.
        if (!TextUtils.isEmpty(verifyToken)) {
            sendSmsCode.send(realNum, verifyToken);
        } else {
            sendSmsCode.send(realNum, captchaSc, captchaUc);
        }
    }

    public SmsCodeReceiver smsReceiver;

    /**
     * Cancelling the loading dialog only clears loading, which lets submitLogin run again.
     */
    public final Dialog2.DialogListener loadingListener = new Dialog2.DialogListener() {

        @Override
        public void onCancel(Dialog dialog) {
            loading = false;
        }
    };

    /**
     * Ends the loading state and dismisses the current loading or RPC dialog.
     */
    @Override
    public void closeLoading() {
        loading = false;
        cancelLoadingTimer();
    }

    /**
     * Opens the slide captcha page with request code 10000, the code onActivityResult matches to
     * read the token and vd and retry submitLogin.
     */
    public final void openCaptchaWebView() {
        Intent intent = new Intent(activity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_CAPTCHA_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", accountQ);
        intent.putExtra("T", accountT);
        intent.putExtra("qid", qid);
        activity.startActivityForPlugin(this, intent, 10000);
    }

    /**
     * account is set here so that onRpcSuccess can build the stored account name. The parser
     * returns null for JSON that UserJsonInfo cannot read.
     */
    public final void requestRpc(Map<String, String> params) {
        // A new QucRpc is made on each call, always reporting to rpcListener.
        QucRpc rpc = new QucRpc(activity, ClientAuthKey.getInstance(), rpcListener);
        account = mobile;
        // The custom parser makes a success result a UserJsonInfo; JSON it cannot read yields
        // null.
        rpc.request(ApiMethodConstant.O_AUTH_LOGIN_NEW, params,
                null, null, new QucRpc.RpcParserListener() {
                    @Override
                    public RpcResponseInfo parser(String json) {
                        UserJsonInfo callbacklistener = new UserJsonInfo();
                        if (callbacklistener.from(json)) {
                            return callbacklistener;
                        }
                        return null;
                    }
                });
    }

    public final IQucRpcListener rpcListener = new IQucRpcListener() {

        @Override
        public void onRpcSuccess(RpcResponseInfo info) {
            // Clears the guard first so a later login tap is not blocked, whatever happens below.
            rpcInProgress = false;
            // This cast relies on the parser in requestRpc returning a UserJsonInfo.
            UserJsonInfo userJson = (UserJsonInfo) info;
            // prepare runs before getUserInfo, which then supplies the token info to store.
            userJson.prepare();
            final UserTokenInfo lastAccount = userJson.getUserInfo();

            // Stored name: with account "5551234" it is encrypt(countryCode + "5551234"); with an
            // empty account it is the nickname, or the username when the nickname is empty.
            String encodeU = PasswordEncryptor.encrypt(countryCode + account);
            boolean accountEmpty = TextUtils.isEmpty(account);
            lastAccount.u = accountEmpty ?
                    (TextUtils.isEmpty(lastAccount.mNickname) ?
                            lastAccount.mUsername :
                            lastAccount.mNickname)
                    : encodeU;
            lastAccount.mPlatformName = platformName;

            // The platform name is saved here and again in onLoginInfo.
            new LeakPwdDialog(activity).savePlatformName(platformName);
            // The same helper serves the Login path, so both flows finish through one
            // AccountTokenPresenter.
            if (helper == null) {
                helper = new AccountTokenPresenter(activity, SmsVerifyPresenter.this);
            }
            helper.handleUserInfo(lastAccount);
            QHStatManager.getInstance().onEvent("smsCaptcha_bindSuccess_jk");
        }

        @Override
        public void onRpcError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info) {
            rpcInProgress = false;
            view.fillSmsCode("");
            cancelLoadingTimer();
            handleError(errorType, errorCode, errorMessage, null);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("error", errorMessage);
            QHStatManager.getInstance().onEvent("smsCaptcha_bindFail_jk", map);
        }
    };

    /**
     * Result handler for submitLogin; every branch ends the loading state, either directly or
     * through closeLoading.
     */
    public final ILoginListener loginListener = new ILoginListener() {

        @Override
        public void onLoginSuccess(UserTokenInfo info) {
            loading = false;
            // Overwrites the account name with the encrypted full number, the same format
            // onRpcSuccess uses for a non-empty account.
            info.u = PasswordEncryptor.encrypt(countryCode + mobile);
            if (helper == null) {
                helper = new AccountTokenPresenter(activity, SmsVerifyPresenter.this);
            }
            helper.handleUserInfo(info);
            QHStatManager.getInstance().onEvent("smsCaptcha_loginSuccess_jk");
            // Records SMS as the last login type only on this path, not after the RPC flow.
            new AccountStorage(activity).recordLoginType("SMS");
        }

        @Override
        public void onLoginNeedCaptcha(String s) {
            loading = false;
            cancelLoadingTimer();
            captchaTip = TextUtils.isEmpty(s) ? captchaTip : s;
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.WRONG_CAPTCHA));
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("error", "need captcha");
            QHStatManager.getInstance().onEvent("smsCaptcha_loginFail_jk", map);
        }

        @Override
        public void onLoginWrongCaptcha() {
            loading = false;
            cancelLoadingTimer();
            MessageNotifier.getInstance().show(activity,
                    ResourceUtils.getString(activity, StringRes.WRONG_CAPTCHA));
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("error", "wrong captcha");
            QHStatManager.getInstance().onEvent("smsCaptcha_loginFail_jk", map);
        }

        @Override
        public void onLoginError(int errorType, int errorCode, String errorMessage,
                                 JSONObject jsonObject) {
            loading = false;
            view.fillSmsCode("");
            cancelLoadingTimer();
            handleError(errorType, errorCode, errorMessage, jsonObject);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("error", errorMessage);
            QHStatManager.getInstance().onEvent("smsCaptcha_loginFail_jk", map);
        }

        @Override
        public void onLoginNeedForceChangePwd(String tk) {
            closeLoading();
            forceChangeDialog = DialogHelper.getInstance().showDialog(activity, new DialogHelper.DialogCallback() {

                @Override
                public void onClick(Dialog dialog, int which) {
                    DialogUtil.dismissDialog(activity, forceChangeDialog);
                    // Close and cancel only dismiss the dialog.
                    if (which != DialogButton.CLOSE && which != DialogButton.CANCEL) {
                        // The find-password entry view wins when enabled; otherwise
                        // "pri_email_find_pwd" picks the other-input view, and any other value,
                        // including the default "pri_mobile_find_pwd", picks the phone input view.
                        if (args.getBoolean("qihoo_account_find_password_enter_enable", false)) {
                            args.putBoolean("qihoo_account_show_find_pwd", false);
                            showView("qihoo_account_find_password_enter_view", args);
                        } else {
                            if ("pri_email_find_pwd".equals(
                                    args.getString("qihoo_accounts_account_find_pwd_first_way",
                                            "pri_mobile_find_pwd"))) {
                                showView("qihoo_account_find_pwd_other_input", args);
                            } else {
                                showView("qihoo_account_find_pwd_input", args);
                            }
                        }
                    }
                }
            }, 1, ErrorMessages.TYPE_SERVER, 201017, "");
        }

        @Override
        public void onLoginNeedDynamicPwd(int what, String tk, JSONObject jsonObject) {
        }

        @Override
        public void onLoginNeedSlideCaptcha(String tk) {
            closeLoading();
            captchaTip = TextUtils.isEmpty(tk) ? captchaTip : tk;
            openCaptchaWebView();
        }

        @Override
        public void onLoginNeedReValidate(String type, String contact, String tk) {
            closeLoading();
            captchaTip = TextUtils.isEmpty(tk) ? captchaTip : tk;
            if (args == null) {
                args = new Bundle();
            }
            args.putString("qihoo_account_revalidate_phone", type);
            args.putString("qihoo_account_revalidate_email", contact);
            args.putString("qihoo_account_revalidate_tk", tk);
            showView("qihoo_account_revalidate_view", args);
        }

        @Override
        public void onLoginNeedEmailActive(String type, String contact) {
        }
    };

    /**
     * Builds the OAuth login parameters; only skipFill "0" adds mobile, smscode and vt, and any
     * other value sends just the platform credentials and display settings.
     */
    public final void requestLogin(String skipFill) {
        ClientChecks.check(activity);
        if (view == null) {
            return;
        }
        if (rpcInProgress) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("platform", platformName);
        params.put("skip_fill", skipFill);
        params.put("access_token", accessToken);
        params.put("openid", openId);
        params.put("head_type", headType);
        params.put("fields", userInfoFields);

        if (skipFill.equals("0")) {
            // fullMobileNumber is tested first, so country is read only in country mode, where
            // onCreate gave it a value.
            if (!fullMobileNumber && !PhoneValidator.validate(activity, mobile, countryCode, country.getMobilePattern())) {
                return;
            }
            String smsCode = view.getSmsCode();
            if (!CaptchaValidator.checkCaptcha(activity, smsCode, voiceCodeEnable)) {
                return;
            }

            params.put("mobile", countryCode + mobile);
            params.put("smscode", smsCode);
            if (!TextUtils.isEmpty(verifyToken)) {
                params.put("vt", verifyToken);
            }
        }
        // Sets rpcInProgress and shows the RPC timer before the request goes out, so repeat taps
        // return at the check above.
        startRpcTimer();
        requestRpc(params);
    }

    /**
     * Checks the phone and typed code, then signs in with the Login API; results come back through
     * loginListener.
     */
    public final void submitLogin() {
        ClientChecks.check(activity);
        if (view == null) {
            return;
        }
        if (loading) {
            return;
        }
        //判断输入手机号是否符合规范
        if (!fullMobileNumber && !PhoneValidator.validate(activity, mobile, countryCode, mobilePattern)) {
            return;
        }
        String smsCode = view.getSmsCode();
        if (!CaptchaValidator.checkCaptcha(activity, smsCode, voiceCodeEnable)) {
            return;
        }
        // loading becomes true before the request, so a second tap returns at the loading check.
        showLoading();
        Login login = new Login(activity, ClientAuthKey.getInstance(), loginListener);
        // After a slide captcha both token and vd are set and login() sends them; otherwise
        // loginBySmsCode sends the captcha values from launch.
        if (!TextUtils.isEmpty(captchaToken) && !TextUtils.isEmpty(captchaVd) && !TextUtils.isEmpty("YOUR_CAPTCHA_APP_ID")) {
            login.login(countryCode + mobile, "", smsCode, captchaVd, captchaToken, "YOUR_CAPTCHA_APP_ID", false, headType, secType, userInfoFields, "");
        } else {
            login.loginBySmsCode(countryCode + mobile, smsCode, captchaSc, captchaUc, headType, secType, userInfoFields);
        }
    }

    /**
     * Success end point: saves the last phone and country, the platform name and the country code,
     * then gives the result to callbackListener or to the activity.
     */
    @Override
    public void onLoginInfo(UserTokenInfo info) {
        if (accountHandler != null) {
            if (fullMobileNumber) {
                // In full-number mode the country is looked up from the number and its code
                // removed, e.g. "+15551234" with code "+1" is stored as "5551234"; no match stores
                // nothing.
                Country matchedCountry = CountryLoader.getCountryByMobile(activity, mobile);
                if (matchedCountry != null) {
                    String accountWithoutCountyCode = mobile.replace(matchedCountry.getCountryCode(), "");
                    accountHandler.post(new LastPhoneAccount(accountWithoutCountyCode, matchedCountry));
                }
            } else {
                accountHandler.post(new LastPhoneAccount(mobile, country));
            }
        }
        new LeakPwdDialog(activity).savePlatformName(platformName);
        // Skipped in full-number mode, where countryCode is empty.
        if (!TextUtils.isEmpty(countryCode)) {
            new CountryHelper(activity).saveCountryCode(countryCode);
        }
        cancelLoadingTimer();
        // A listener that returns true takes over the result, and returnUserInfo is not called.
        if (callbackListener != null && callbackListener.onLoginSuccess(activity, info)) {
            return;
        }
        activity.returnUserInfo(info);
    }

    public final void cancelSendTimer() {
        DialogUtil.dismissDialog(activity, smsTimer);
    }

    /**
     * Unregisters the old receiver before registering a new one, so repeated calls replace it
     * rather than add another.
     */
    public final void initSmsReceiver() {
        SmsReceiverHelper.unregister(activity, smsReceiver);
        smsReceiver = SmsReceiverHelper.register(activity, new SmsCodeReceiver.SmsCodeFiller() {
            @Override
            public void fillSmsCode(String code) {
                // The SMS can arrive after the view is detached, so the fill is skipped when view
                // is null.
                if (view != null) {
                    view.fillSmsCode(code);
                }
            }
        });
        view.showSendSmsCountDown120s();
    }

    /**
     * which 0 sends a text code; which 1 opens the voice-code confirmation; other values do
     * nothing.
     */
    public final void showSendSmsDialog() {
        AlertDialogHelper.getInstance().show(activity,
                ResourceUtils.getString(activity, StringRes.SEND_SMS_CONFIRM_TITLE),
                ResourceUtils.getString(activity, StringRes.SEND_SMS_CONFIRM_MESSAGE),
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
                ResourceUtils.getString(activity, StringRes.SEND_SMS_CONFIRM_BUTTON),
                ResourceUtils.getString(activity, StringRes.SEND_SMS_CANCEL_BUTTON));
    }

    /**
     * which 0 sends a voice code; which 1 only closes the dialog.
     */
    public final void showVoiceCodeDialog() {
        AlertDialogHelper.getInstance().show(activity,
                ResourceUtils.getString(activity, StringRes.VOICE_CODE_CONFIRM_TITLE),
                ResourceUtils.getString(activity, StringRes.VOICE_CODE_CONFIRM_MESSAGE),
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
                ResourceUtils.getString(activity, StringRes.VOICE_CODE_BUTTON),
                ResourceUtils.getString(activity, StringRes.VOICE_CODE_CANCEL_BUTTON));
    }

    public final void cancelLoadingTimer() {
        DialogUtil.dismissDialog(activity, loadingTimer);
    }

    /**
     * Marks the RPC as running and shows its timer dialog; rpcListener or cancelling the dialog
     * clears the flag.
     */
    public void startRpcTimer() {
        rpcInProgress = true;
        loadingTimer = DialogFactory.getInstance().createTimer(activity, 9, rpcTimerListener);
    }

    /**
     * Cancelling clears rpcInProgress, so a new request can start even if the old one has not
     * answered.
     */
    public final Dialog2.DialogListener rpcTimerListener = new Dialog2.DialogListener() {
        @Override
        public void onCancel(Dialog dialog) {
            dialog.dismiss();
            rpcInProgress = false;
        }
    };

    /**
     * Marks a login as running and stores the dialog in loadingTimer for cancelLoadingTimer.
     */
    @Override
    public void showLoading() {
        loading = true;
        loadingTimer = DialogFactory.getInstance().createTimer(activity,
                1, loadingListener);
    }

    public final void handleError(int errorType, int errorCode, String errorMessage, JSONObject jsonObject) {
        // callbackListener may handle the error itself by returning true; otherwise the mapped
        // message is shown as a toast.
        if (callbackListener != null && callbackListener.onRpcResult(errorType, errorCode, errorMessage)) {
            return;
        }
        MessageNotifier.getInstance().show(activity,
                ErrorMessages.getMessage(activity, errorType, errorCode, errorMessage));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (helper != null) {
            helper.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            captchaToken = data.getStringExtra("token");
            captchaVd = data.getStringExtra("vd");
            // Retries the SMS login, which now takes the captcha branch because token and vd are
            // set.
            submitLogin();
        }
    }

    @Override
    public void startPage(Bundle args, int requestCode) {
        openPageForResult("qihoo_account_bind_mobile", args, requestCode);
    }

    /**
     * Builds the launch args for a plain SMS screen; the keys match the ones onCreate reads, and a
     * LOGIN tag also sets the platform name to "SMS".
     */
    public static Bundle buildSmsArgs(CaptchaType fromTag,
                                      Country country, String captchaSmsMobile, String captchaSmsVt) {
        Bundle captchaArgs = new Bundle();
        captchaArgs.putSerializable("key.from_tag", fromTag);
        captchaArgs.putParcelable("key.sms.country", country);
        captchaArgs.putString("key.sms.mobile", captchaSmsMobile);
        captchaArgs.putString("key.sms.vt", captchaSmsVt);
        if (CaptchaType.LOGIN == fromTag) {
            captchaArgs.putString("key.complete.user_info.platform_name", "SMS");
        }
        return captchaArgs;
    }

    /**
     * Same as buildSmsArgs, plus the uc and sc values that onCreate reads into captchaUc and
     * captchaSc.
     */
    public static Bundle buildSmsCaptchaArgs(CaptchaType fromTag,
                                             Country country, String captchaSmsMobile,
                                             String captchaSmsVt, String uc, String sc) {
        Bundle captchaArgs = new Bundle();
        captchaArgs.putSerializable("key.from_tag", fromTag);
        captchaArgs.putParcelable("key.sms.country", country);
        captchaArgs.putString("key.sms.mobile", captchaSmsMobile);
        captchaArgs.putString("key.sms.vt", captchaSmsVt);
        captchaArgs.putString("key.sms.captcha_uc", uc);
        captchaArgs.putString("key.sms.captcha_sc", sc);
        if (CaptchaType.LOGIN == fromTag) {
            captchaArgs.putString("key.complete.user_info.platform_name", "SMS");
        }
        return captchaArgs;
    }

    /**
     * Third-party launch args; the platform name is always set from the caller, with no LOGIN
     * check.
     */
    public static Bundle buildThirdPartyArgs(CaptchaType fromTag,
                                             Country country, String captchaSmsMobile,
                                             String captchaSmsVt, String platform,
                                             String accessToken, String openId) {
        Bundle args = new Bundle();
        args.putSerializable("key.from_tag", fromTag);
        args.putParcelable("key.sms.country", country);
        args.putString("key.sms.mobile", captchaSmsMobile);
        args.putString("key.sms.vt", captchaSmsVt);
        args.putString("key.complete.user_info.platform_name", platform);
        args.putString("key.complete.user_info.access_token", accessToken);
        args.putString("key.complete.user_info.open_id", openId);
        return args;
    }

    /**
     * Third-party launch args that also carry the captcha values for the first send.
     */
    public static Bundle buildThirdPartyCaptchaArgs(CaptchaType fromTag, Country
            country, String captchaSmsMobile,
                                                    String captchaSmsVt, String uc,
                                                    String sc, String platform,
                                                    String accessToken, String openId) {
        Bundle args = new Bundle();
        args.putSerializable("key.from_tag", fromTag);
        args.putParcelable("key.sms.country", country);
        args.putString("key.sms.mobile", captchaSmsMobile);
        args.putString("key.sms.vt", captchaSmsVt);
        args.putString("key.sms.captcha_uc", uc);
        args.putString("key.sms.captcha_sc", sc);
        args.putString("key.complete.user_info.platform_name", platform);
        args.putString("key.complete.user_info.access_token", accessToken);
        args.putString("key.complete.user_info.open_id", openId);
        return args;
    }

    /**
     * Full-number launch args with no country, so onCreate leaves countryCode and mobilePattern
     * empty and skips phone validation.
     */
    public static Bundle buildFullMobileArgs(CaptchaType fromTag,
                                             boolean isFullMobileNumber,
                                             String captchaSmsMobile,
                                             String captchaSmsVt) {
        Bundle captchaArgs = new Bundle();
        captchaArgs.putSerializable("key.from_tag", fromTag);
        captchaArgs.putBoolean("isfullmobilenumber", isFullMobileNumber);
        captchaArgs.putString("key.sms.mobile", captchaSmsMobile);
        captchaArgs.putString("key.sms.vt", captchaSmsVt);
        if (CaptchaType.LOGIN == fromTag) {
            captchaArgs.putString("key.complete.user_info.platform_name", "SMS");
        }
        return captchaArgs;
    }

    /**
     * Builds auto-login args under keys that nothing in this class reads.
     */
    public static Bundle buildAutoLoginArgs(String account, Country country) {
        Bundle captchaArgs = new Bundle();
        captchaArgs.putString("_quc_subpage_auto_login_account", account);
        captchaArgs.putParcelable("_quc_subpage_auto_login_country", country);
        captchaArgs.putBoolean("_quc_subpage_auto_login", true);
        return captchaArgs;
    }

    @Override
    public void onError(int errorType, int errorCode, String errorMessage, JSONObject jsonObject) {
        handleError(errorType, errorCode, errorMessage, jsonObject);
    }

    @Override
    public void onDismiss(UserTokenInfo info) {
    }

    @Override
    public void startWebPage(Bundle args, int requestCode) {
        showViewForResult("qihoo_account_web_view", args, requestCode);
    }

    @Override
    public void onLoginError(LoginError loginError, UserTokenInfo loginInfo, int requestCode) {
        args.putParcelable("silentInfo", loginError);
        args.putString("qihoo_account_q", loginInfo.q);
        args.putString("qihoo_account_t", loginInfo.t);
        args.putString("qihoo_account_qid", loginInfo.qid);
        args.putString("qihoo_account_revalidate_phone", loginInfo.mMobile);
        args.putString("qihoo_account_revalidate_email", loginInfo.mLoginEmail);
        openPageForResult("qihoo_account_silent_view", args, requestCode);
    }

    /**
     * Kept in a field so the dialog's own click handler can dismiss it.
     */
    public Dialog forceChangeDialog = null;
}
