/*
 * Completes a third-party sign-in by optionally binding a mobile number. onCreate reads the OAuth
 * token, platform and SMS state from the page Bundle and installs the view callbacks. It then
 * checks whether the number already has an account, which decides whether a password field is
 * shown. sendSmsCode sends an SMS or voice code; its listener stores the verify token or opens a
 * captcha page. submitUserInfo validates the input, optionally checks the password, then calls
 * requestOAuthLogin, whose listener finishes the sign-in or asks for a password. The checking and
 * smsSending flags, with the checkTask and smsTask dialogs, stop duplicate requests while one is
 * running.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.CheckPwd;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ICheckPwdListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.base.utils.MD5Util;

import captcha.CaptchaType;

import dialog.Dialog2;

import java.util.HashMap;
import java.util.Map;

import account.login.StringRes;

import com.qihoo360.accounts.api.auth.p.model.UserJsonInfo;

import base.Callback2;

import model.Country;

import resource.ResourceUtils;

import store.LeakPwdDialog;

import util.AlertDialogHelper;
import util.CaptchaValidator;
import util.ClientChecks;
import util.ConfirmListener;
import util.CountryLoader;
import util.DialogFactory;
import util.DialogUtil;
import util.ErrorMessages;
import util.MessageNotifier;
import util.PasswordEncryptor;
import util.PasswordValidator;
import util.PhoneValidator;

import account.ui.CompletePasswordView;

public class CompleteUserInfoPresenter
    extends BaseLoginPresenter<CompletePasswordView> {

    /**
     * OAuth credentials and platform name, copied from the Bundle in onCreate and put into the
     * params of every login request that submitUserInfo builds.
     */
    public String accessToken;
    public String openId;
    /**
     * Defaults hold only until onCreate, which overwrites these and restores the default when the
     * Bundle value is empty.
     */
    public String headType = CoreConstant.HeadType.DEFAULT;
    public String userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
    public String platformName;

    /**
     * accountChecking keeps checkAccountExist from overlapping itself. passwordRequired controls
     * the password field and whether submit validates and pre-checks the password.
     */
    public boolean accountChecking = false;
    public boolean passwordRequired = false;
    /**
     * voiceEnable comes from the Bundle and makes the send button offer an SMS-or-voice choice.
     * needVoice records the mode of the latest send call; the success toast and the captcha
     * arguments use it.
     */
    public boolean voiceEnable = false;
    public boolean needVoice = false;

    // 获取验证码信息
    public String countryCode;
    public String mobile;
    public String captchaUc;
    public String captchaSc;
    /**
     * Starts from the Bundle and is replaced by each successful send. It is passed back on resends
     * and sent as "vt" on submit when non-empty.
     */
    public String verifyToken;
    public Country country;

    /**
     * checking covers a whole submit (password check plus login); smsSending covers one code send.
     * Each is set before its request and cleared by the matching cancel method or by cancelling
     * its dialog.
     */
    public boolean checking;
    public boolean smsSending;

    public Dialog2 checkTask;
    public Dialog2 smsTask;

    /**
     * Created on the first successful login response and reused after that.
     */
    public AccountTokenPresenter infoHelper;

    /**
     * Only this error code from the account-existence check hides the password field. Other errors
     * leave passwordRequired as it was.
     */
    public final int passwordErrorCode;

    public CompleteUserInfoPresenter() {
        passwordErrorCode = 1037;
    }

    /**
     * Cancelling the send-progress dialog only dismisses it and clears smsSending, so another send
     * is allowed.
     */
    public final Dialog2.DialogListener smsDialogListener
            = new Dialog2.DialogListener() {
        @Override
        public void onCancel(Dialog dialog) {
            dialog.dismiss();
            smsSending = false;
        }
    };

    /**
     * Cancelling the submit-progress dialog only dismisses it and clears checking, so the user can
     * submit again.
     */
    public final Dialog2.DialogListener checkDialogListener
            = new Dialog2.DialogListener() {
        @Override
        public void onCancel(Dialog dialog) {
            dialog.dismiss();
            checking = false;
        }
    };

    /**
     * Receives the UserJsonInfo produced by the parser in requestOAuthLogin.
     */
    public final IQucRpcListener rpcListener = new IQucRpcListener() {

        @Override
        public void onRpcError(int errorType, int errorCode, String message,
                               RpcResponseInfo responseInfo) {
            cancelCheckRequest();
            // Error display is left to the inherited handleRpcError; the trailing null and 0 are
            // passed as they stand.
            handleRpcError(errorType, errorCode, message, null, 0);
        }

        @Override
        public void onRpcSuccess(RpcResponseInfo responseInfo) {
            checking = false;
            UserJsonInfo info = (UserJsonInfo) responseInfo;
            // An empty requireInfo means sign-in is finished. Otherwise the presenter turns on the
            // password field so the user can enter one and submit again.
            if (TextUtils.isEmpty(info.getRequireInfo())) {
                UserTokenInfo tokenInfo = info.getUserTokenInfo();

                // Computed even when mobile is empty, but used only when it is not. Example: with
                // mobile set, the account name is the encryption of countryCode followed by
                // mobile. With mobile "" (the onCreate default) it is the nickname, or the
                // username when the nickname is empty.
                String encryptedAccount = PasswordEncryptor.encrypt(countryCode + mobile);

                tokenInfo.mAccountName =
                    TextUtils.isEmpty(mobile) ? (TextUtils.isEmpty(tokenInfo.mNickname) ? tokenInfo.mUsername :
                            tokenInfo.mNickname) :
                        encryptedAccount;
                tokenInfo.mPlatformName = platformName;

                // The platform name is saved before the token is handed to infoHelper.
                new LeakPwdDialog(activity).savePlatformName(platformName);
                if (infoHelper == null) {
                    infoHelper = new AccountTokenPresenter(activity, CompleteUserInfoPresenter.this);
                }
                infoHelper.handleUserInfo(tokenInfo);
            } else {
                passwordRequired = true;
                view.showPasswordView(passwordRequired);
            }

            // Runs on both branches, so the submit dialog closes and checking is cleared either
            // way.
            cancelCheckRequest();
        }

    };

    public final ISendSmsCodeListener smsCodeListener =
            new ISendSmsCodeListener() {

                @Override
                public void onSmsCodeSuccess(DownSmsResultInfo info) {
                    // The dialog is closed first. The stored token is then reused by later resends
                    // and by submit.
                    cancelSmsRequest();
                    if (needVoice) {
                        MessageNotifier.getInstance().showToast(activity,
                                ResourceUtils.getString(activity, StringRes.nchly_account_snd_success_voice));
                    } else {
                        MessageNotifier.getInstance().showToast(activity,
                                ResourceUtils.getString(activity, StringRes.nchly_account_snd_success));
                    }
                    verifyToken = info.vt;
                    if (view != null) {
                        view.showSmsCountdown();
                    }
                }

                @Override
                public void onSmsCodeError(int errorType, int errorCode,
                                           String message) {
                    cancelSmsRequest();
                    MessageNotifier.getInstance().showToast(activity,
                        ErrorMessages
                            .getErrorMessage(activity, errorType,
                                errorCode,
                                message));
                }

                @Override
                public void onSmsCodeNeedCaptcha() {
                    // All three captcha cases open the captcha page with the current country and
                    // mobile. Only a wrong captcha also shows a retry toast.
                    cancelSmsRequest();
                    showCaptchaView(country, mobile);
                }

                @Override
                public void onSmsCodeNeedSlideCaptcha() {
                    cancelSmsRequest();
                    showCaptchaView(country, mobile);
                }

                @Override
                public void onSmsCodeWrongCaptcha() {
                    cancelSmsRequest();
                    showCaptchaView(country, mobile);
                    MessageNotifier.getInstance().showToast(activity,
                        ResourceUtils.getString(activity,
                            StringRes.nchly_account_snd_fail_select_captcha_retry));
                }
            };

    /**
     * Clears the send flag and closes smsTask; both send callbacks and the captcha paths use it.
     */
    public final void cancelSmsRequest() {
        smsSending = false;
        DialogUtil.dismissDialog(activity, smsTask);
    }

    /**
     * Also called from the login and password-check error paths, and after a successful login
     * response.
     */
    public void cancelCheckRequest() {
        checking = false;
        DialogUtil.dismissDialog(activity, checkTask);
    }

    /**
     * Returns quietly when a check is running, the view or country is missing, or the number fails
     * the country's pattern. Only a valid number sets accountChecking before the request.
     */
    public final void checkAccountExist() {
        if (accountChecking || view == null || country == null) return;

        if (PhoneValidator
            .isValidPhone(activity, mobile, country
                .getPattern())) {
            accountChecking = true;
        } else {
           return;
        }

        QucRpc rpc = new QucRpc(activity,
            ClientAuthKey.getInstance(),
            new IQucRpcListener() {

                @Override
                public void onRpcSuccess(RpcResponseInfo responseInfo) {
                    accountChecking = false;
                    // errno 0 makes the password field visible and any other errno hides it. The
                    // result is shown without a null check on view.
                    if (responseInfo.errno == 0) {
                        passwordRequired = true;
                    } else {
                        passwordRequired = false;
                    }
                    view.showPasswordView(passwordRequired);
                }

                @Override
                public void onRpcError(int errorType, int errorCode,
                                       String message,
                                       RpcResponseInfo responseInfo) {
                    accountChecking = false;
                    // Errors other than passwordErrorCode only clear accountChecking.
                    if (errorCode == passwordErrorCode) {
                        passwordRequired = false;
                        if (view != null) {
                            view.showPasswordView(passwordRequired);
                        }
                    }
                }
            });

        Map<String, String> params = new HashMap<String, String>() {
            {
                // Built from country.getCountryCode(), which onCreate also copies into
                // countryCode. "type" is sent as "2".
                put("account", country.getCountryCode() + mobile);
                put("type", "2");
            }
        };
        rpc.request(ApiMethodConstant.CHECK_ACCOUNT_EXIST,
            params, null,
            CoreConstant.ResponseDataType.RESPONSE_STRING);
    }

    public final void sendSmsCode(boolean voice) {
        // Set before the guards, so a rejected call still changes the mode that later toasts and
        // captcha arguments use.
        needVoice = voice;
        // 参数有效性检测
        ClientChecks.check(activity);

        if (view == null) {
            return;
        }
        // Guards in order: no view, a send already running, no country, then a number that fails
        // the code-and-pattern check.
        if (smsSending) {
            return;
        }
        if (country == null) {
            return;
        }
        if (!PhoneValidator
            .isValidPhoneWithCode(activity, mobile, countryCode, country
                .getPattern())) {
               return;
        }

        // The flag and dialog are set just before the request, so each early return above leaves
        // them untouched.
        smsSending = true;
        smsTask = DialogFactory.getInstance()
            .createDialog(activity,
                4,
                smsDialogListener);
        SendSmsCode client = new SendSmsCode.Builder(activity)
                .clientAuthKey(ClientAuthKey.getInstance())
                .smsScene(
                        CoreConstant.SmsScene.SMS_SCENE_BIND_OAUTH_MOBILE)
                .condition(
                    CoreConstant.SmsCondition.CONDITION_NOT_CHECK_ACCOUNT)
                .listener(smsCodeListener).build();
        client.setVoiceEnable(needVoice);
        // captchaSc, captchaUc and verifyToken are passed as they stand, including null or stale
        // values from the Bundle or an earlier send.
        client.send(country.getCountryCode() + mobile, captchaSc, captchaUc, verifyToken);
    }

    /**
     * The response is parsed into a UserJsonInfo; a parse failure yields null from the parser.
     */
    public final void requestOAuthLogin(Map<String, String> params) {
        // A custom parser is used instead of a response data type, so rpcListener receives a
        // UserJsonInfo it can cast.
        QucRpc rpc = new QucRpc(activity, ClientAuthKey.getInstance(),
            rpcListener);
        rpc.request(
                ApiMethodConstant.O_AUTH_LOGIN_NEW,
                params,
                null,
            null,
                        new QucRpc.RpcParserListener() {

                            @Override
                            public RpcResponseInfo parser(String responseString) {
                                UserJsonInfo info = new UserJsonInfo();
                                if (info.from(responseString))
                                    return info;
                                else
                                    return null;
                            }

                        }
        );
    }

    /**
     * skipFill must be non-null because equals is called on it. Only "0" (the value the complete
     * button passes) adds and validates mobile, SMS code and password. Any other value sends just
     * the OAuth fields.
     */
    public final void submitUserInfo(final String skipFill) {

        // 参数有效性检测
        ClientChecks.check(activity);

        if (view == null) {
            return;
        }
        if (checking) {
            return;
        }
        if (country == null) {
            return;
        }

        // These six fields go into every request; the mobile fields are added only below.
        final Map<String, String> params = new HashMap<>();
        params.put("platform", platformName);
        params.put("skip_fill", skipFill);
        params.put("access_token", accessToken);
        params.put("openid", openId);
        params.put("head_type", headType);
        params.put("fields", userInfoFields);
        if (skipFill.equals("0")) {
            if (!PhoneValidator.isValidPhoneWithCode(activity, mobile, countryCode,
                country.getPattern())) {

                    return;
            }

            final String smsCode = view.getSmsCode();

            // voiceEnable is passed along, so the code check can depend on whether voice codes are
            // offered.
            if (!CaptchaValidator.isValidSmsCode(activity, smsCode, voiceEnable)) {
                return;
            }
            final String password = view.getPassword();
            if (passwordRequired) {
                if (!PasswordValidator
                    .isValidPassword(activity, password)) {
                        return;
                }
            }

            params.put("mobile", country.getCountryCode() + mobile);
            // A non-empty password is hashed and sent even when passwordRequired is false, since
            // only its validation depends on that flag.
            if (!TextUtils.isEmpty(password)) {
                params.put("password",
                        MD5Util.getMD5code(password));
            }
            params.put("smscode", smsCode);
            if (!TextUtils.isEmpty(verifyToken)) {
                params.put("vt", verifyToken);
            }
        }

        // Started only after all validation, so every early return leaves checking false and shows
        // no dialog.
        startCheckRequest();
        // 先检查密码
        if (passwordRequired && skipFill.equals("0")) {
            CheckPwd pwdClient = new CheckPwd(activity, ClientAuthKey.getInstance(),
                    new ICheckPwdListener() {

                        @Override
                        public void onSuccess() {
                            requestOAuthLogin(params);
                        }

                        @Override
                        public void onError(int errorType, int errorCode,
                                            String message) {
                            checking = false;
                            cancelCheckRequest();
                            MessageNotifier.getInstance().showToast(
                                activity,
                                ErrorMessages
                                    .getErrorMessage(
                                        activity,
                                        errorType,
                                        errorCode,
                                        message)
                            );
                        }

                    });
            // Checks the plain mobile without the country code and the raw password, read again
            // from the view.
            pwdClient.check(mobile, view.getPassword());
        } else {
            requestOAuthLogin(params);
        }

    }

    /**
     * Wires the view buttons to this presenter; onCreate calls it before reading the Bundle.
     */
    public final void setPresenterListeners() {
        view.setSendSmsCodeListener(new Callback2() {

            @Override
            public void call() {
                // With voice enabled the user picks SMS or voice first; otherwise an SMS code is
                // sent directly.
                if (voiceEnable) {
                    showSmsCodeDialog();
                } else {
                    sendSmsCode(false);
                }
            }
        });
        view.setCompleteUserInfoListener(new Callback2() {

            @Override
            public void call() {
                submitUserInfo("0");
            }
        });
    }

    /**
     * The dialog is kept in checkTask so cancelCheckRequest and onPause can close it.
     */
    public void startCheckRequest() {
        checking = true;
        checkTask = DialogFactory
            .getInstance().createDialog(activity,
                9,
                checkDialogListener);
    }

    /**
     * 短信验证码对话框
     */
    public final void showSmsCodeDialog() {
        AlertDialogHelper
            .getInstance()
            .showDialog(
                activity,
                ResourceUtils.getString(activity,
                StringRes.nchly_load_dialog_sms_tip),
                ResourceUtils.getString(activity, StringRes.
                    nchly_dialog_select_send_mode),
                new ConfirmListener() {

                    @Override
                    public void onClick(Dialog dialog, int result) {
                        // Result 0 sends an SMS code at once. Result 1 opens a second confirmation
                        // before a voice code. Other results do nothing here.
                        if (result == 0) {
                            dialog.dismiss();
                            sendSmsCode(false);
                        } else if (result == 1) {
                            dialog.dismiss();
                            showVoiceCodeConfirm();
                        }
                    }
                },
                ResourceUtils.getString(activity,
                    StringRes.nchly_global_text_send_sms),
                ResourceUtils.getString(activity,
                    StringRes.nchly_dialog_btn_text_send_voice));

    }

    /**
     * 语音验证码对话框
     */
    public final void showVoiceCodeConfirm() {
        AlertDialogHelper
            .getInstance()
            .showDialog(
                activity,
                ResourceUtils.getString(activity,
                    StringRes.nchly_dialog_vc_title),
                ResourceUtils.getString(activity,
                    StringRes.nchly_dialog_vc_hint),
                new ConfirmListener() {

                    @Override
                    public void onClick(Dialog dialog, int result) {
                        // Result 0 sends the voice code; result 1 only closes the dialog.
                        if (result == 0) {
                            dialog.dismiss();
                            sendSmsCode(true);
                        } else if (result == 1) {
                            dialog.dismiss();
                        }
                    }
                },
                ResourceUtils
                    .getString(activity,
                        StringRes.nchly_dialog_btn_text_cancel),
                ResourceUtils
                    .getString(activity,
                        StringRes.nchly_dialog_btn_text_confirm_send));
    }

    public final void showCaptchaView(Country country, String mobile) {
        // The args come from CaptchaVerifyPresenter for the COMPLETE_INFO type. The flags added
        // after them include the current needVoice.
        Bundle data = CaptchaVerifyPresenter.buildSmsArgs(CaptchaType.COMPLETE_INFO, country, mobile);
        data.putBoolean("key.source.verify", true);
        data.putBoolean("key.need.voice", needVoice);
        view.showCaptchaView(data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 14 the SMS countdown restarts, provided the view still exists.
        if (requestCode == 14) {
            if (view != null) {
                view.showSmsCountdown();
            }
        }
    }

    @Override
    public void onCreate(Bundle data) {
        super.onCreate(data);

        setPresenterListeners();

        // data must be non-null. Token, openid and platform have no fallback and may stay null.
        accessToken = data.getString("_quc_subpage_access_token");
        openId = data.getString("_quc_subpage_open_id");
        platformName = data.getString("_quc_subpage_platform_name");

        headType = data.getString("user_head_icon_size");
        if (TextUtils.isEmpty(headType)) {
            headType = CoreConstant.HeadType.DEFAULT;
        }

        // Lookup order: "oauth_user_info_fields", then "user_info_fields", then the default.
        userInfoFields = data.getString("oauth_user_info_fields");
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = data.getString("user_info_fields");
        }
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
        }

        // A country from the Bundle wins over the default country; countryCode is always taken
        // from whichever is chosen.
        if (data.getParcelable("key.sms.country") != null) {
            country = data
                .getParcelable("key.sms.country");
            countryCode = country.getCountryCode();
        } else {
            country = CountryLoader.getDefaultCountry(activity);
            countryCode = country.getCountryCode();
        }

        captchaUc = data
            .getString("key.sms.captcha_uc");
        captchaSc = data
            .getString("key.sms.captcha_sc");
        verifyToken = data
            .getString("key.sms.vt");
        // mobile defaults to "" rather than null, which the account-name choice on login relies
        // on.
        mobile = data.getString("key.sms.mobile",
            "");
        voiceEnable =
            data.getBoolean(
            "qihoo_account_voice_code_enable", false);

        // The countdown starts as soon as the page opens, before any send from this presenter.
        view.showSmsCountdown();

        // 界面初始化之后，就开始检查该账号是否存在
        checkAccountExist();
    }

    @Override
    public void onPause() {
        // Both progress dialogs are released on pause; the busy flags are not cleared here.
        DialogUtil.releaseDialog(checkTask);
        DialogUtil.releaseDialog(smsTask);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
