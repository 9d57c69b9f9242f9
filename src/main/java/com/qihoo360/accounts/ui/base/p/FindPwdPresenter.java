/*
 * Drives a screen that resets a phone account's password through an SMS or voice code. A send
 * request checks the phone number, asks the server whether the account exists, then sends the
 * code. If the server asks for a captcha, it routes through an image captcha view or a
 * slide-captcha web page, and the web page's result resends the code. A reset then checks the new
 * password with the server, submits code and password, and turns the reply into a user token that
 * finishes login. The sending and resetting flags block duplicate requests. verifyToken, token and
 * verifyData pick which send form is used.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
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
import com.qihoo360.accounts.api.auth.p.model.UserJsonInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.base.utils.MD5Util;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;

import account.login.LoginCallback;
import account.login.StringRes;

import account.ui.ResetPasswordSmsView;

import captcha.CaptchaType;

import resource.ResourceUtils;

import model.Country;

import presenter.BasePresenter;
import base.Callback2;

import util.AlertDialogHelper;
import util.ClientChecks;
import util.CaptchaValidator;
import util.ConfirmListener;
import util.CountryLoader;
import util.DialogFactory;
import util.DialogUtil;
import util.ErrorMessages;
import util.MessageNotifier;
import util.PasswordEncryptor;
import util.PasswordValidator;
import util.PhoneValidator;
import util.SmsCodeReceiver;
import util.SmsReceiverHelper;

import store.LastPhoneAccount;
import store.LastPhoneStore;
import store.CountryHelper;
import store.LeakPwdDialog;

import dialog.Dialog2;

import java.util.HashMap;

import org.json.JSONObject;

public class FindPwdPresenter extends BasePresenter<ResetPasswordSmsView> {

    /**
     * The bundle given to onCreate, kept so checkAccount can add a title and url to it before
     * showing the web view.
     */
    public Bundle args;
    public SendSmsCode smsSender;
    public SmsCodeReceiver smsReceiver;
    public LastPhoneStore checkPhone;
    public String mobile;
    public String countryCode;
    public Country country;
    /**
     * Sent as autoLogin in the reset request.
     */
    public String autoLogin = "1";
    public LoginCallback callbackListener;
    public String headType;
    public String userInfoFields;
    /**
     * Passed as the user type of the reset request.
     */
    public String userType = "user";
    public String captchaUc;
    public String captchaSc;
    /**
     * Comes from the bundle or from a successful send result; while it is non-null and no
     * slide-captcha token is set, sendSmsCode sends with it instead of the captcha values.
     */
    public String verifyToken = null;
    /**
     * Set, together with verifyData, only from the result of request 10000; when both are
     * non-empty, sendSmsCode uses the slide-captcha send form.
     */
    public String token;
    public String verifyData;
    public String qid;
    public CountryHelper countryHelper;
    public String qParam;
    public String tParam;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        this.args = state;
        try {
            // If the stored object is not a LoginCallback, the cast fails and the listener stays
            // null, so finishLogin goes straight to returnUserInfo.
            callbackListener = (LoginCallback) state.getSerializable("qihoo_account_callback_listener");
        } catch (Exception ignored) {
            callbackListener = null;
        }
        headType = state.getString("user_head_icon_size");
        if (TextUtils.isEmpty(headType)) headType = CoreConstant.HeadType.DEFAULT;
        userInfoFields = state.getString("user_info_fields");
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
        }

        checkPhone = new LastPhoneStore(activity);
        countryHelper = new CountryHelper(activity);

        mobile = state.getString("key.sms.mobile", "");

        // Country is chosen in this order: a parcel in the bundle, then a saved code wrapped with
        // an empty name and a generic 5 to 15 digit pattern, then the loader's default.
        if (state.getParcelable("key.sms.country") != null) {
            country = state.getParcelable("key.sms.country");
            countryCode = country.getCode();
        } else if (!TextUtils.isEmpty(countryHelper.getSavedCode())) {
            country = new Country("", countryHelper.getSavedCode(), "\\s*[0-9]{5,15}", "");
            countryCode = country.getCode();
        } else {
            country = CountryLoader.getDefault(activity);
            countryCode = country.getCode();
        }
        captchaUc = state.getString("key.sms.captcha_uc");
        captchaSc = state.getString("key.sms.captcha_sc");
        verifyToken = state.getString("key.sms.vt");
        voiceCodeEnabled = state.getBoolean("qihoo_account_voice_code_enable", false);
        // startSmsReceiver also starts the 120 second countdown on the view, so view is already
        // used here.
        startSmsReceiver();
        qid = state.getString("qihoo_account_qid");
        qParam = state.getString("qihoo_account_q");
        tParam = state.getString("qihoo_account_t");
    }

    @Override
    public void onDestroy() {
        DialogUtil.close(sendDialog);
        DialogUtil.close(resetDialog);
        SmsReceiverHelper.unregister(activity, smsReceiver);
        SmsReceiverHelper.clear();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request 241 restarts the receiver whatever the result code is.
        if (requestCode == 241) {
            startSmsReceiver();
        }
        // 10000 is the request code openCaptchaWebView starts; once it succeeds, the token and vd
        // extras are stored and the code is sent again for the same number.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            token = data.getStringExtra("token");
            verifyData = data.getStringExtra("vd");
            sendSmsCode(country.getCode() + mobile);
        }
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        view.setSendSmsListener(new Callback2() {
            @Override
            public void call() {
                // With voice codes enabled, the user first picks SMS or voice in a dialog;
                // otherwise an SMS code is requested at once.
                if (voiceCodeEnabled) {
                    showVoiceDialog();
                } else {
                    requestSmsCode(false);
                }
                QHStatManager.getInstance().onEvent("mobileRePwdSms_sendCode_button");
            }
        });

        view.setResetPasswordListener(new Callback2() {
            @Override
            public void call() {
                resetPassword();
                QHStatManager.getInstance().onEvent("emailRePwdSms_submit_button");
            }
        });
    }

    public final void requestSmsCode(boolean usingVoice) {
        // Recorded before any early return, because sendSmsCode, the send listener and showCaptcha
        // all read it later.
        voiceRequested = usingVoice;
        ClientChecks.check(activity);
        if (sending) return;
        if (country == null) return;
        if (!PhoneValidator.validate(activity, mobile, countryCode, country.getPattern())) {
            return;
        }
        sending = true;
        sendDialog = DialogFactory.getInstance().show(activity, 5, dialogListener);
        // The account is the country code joined to the number, for example "+86" and
        // "13800000000" give "+8613800000000".
        checkAccount(country.getCode() + mobile);
    }

    /**
     * Runs the account-check RPC. Success goes straight on to sendSmsCode with the same account.
     * Errors clear sending and the progress dialog before reporting.
     */
    public final void checkAccount(String account) {
        new QucRpc(activity, ClientAuthKey.getInstance(), new IQucRpcListener() {

            @Override
            public void onRpcSuccess(RpcResponseInfo rpcResponseInfo) {
                sendSmsCode(account);
            }

            @Override
            public void onRpcError(int errorType, int errorCode, String errorMessage, RpcResponseInfo responseInfo) {
                sending = false;
                dismissSendDialog();
                // The parser below always builds a CheckAccountInfo, so this cast holds; the title
                // and url come from its errdetail.
                if (errorCode == 1040503) {
                    // open the page named in the error details
                    CheckAccountInfo checkAccountInfo = (CheckAccountInfo) responseInfo;
                    args.putString("title", ErrDetail.getTitle(checkAccountInfo.errDetail));
                    args.putString("url", ErrDetail.getJumpTo(checkAccountInfo.errDetail));
                    showView("qihoo_account_web_view", args);
                } else {
                    showSmsError(errorType, errorCode, errorMessage);
                }
            }

        }).request(ApiMethodConstant.CHECK_ACCOUNT, new HashMap<String, String>() {{
            // The account is trimmed before it is sent.
            put("account", account.trim());
        }}, null, null, new QucRpc.RpcParserListener() {

            // Gives the RPC a CheckAccountInfo, so the error callback can read errdetail.
            @Override
            public RpcResponseInfo parser(String response) {
                CheckAccountInfo checkAccountInfo = new CheckAccountInfo();
                checkAccountInfo.from(response);
                return checkAccountInfo;
            }

        });
    }

    /**
     * Adds the errdetail object to the fields the base response reads.
     */
    public class CheckAccountInfo extends RpcResponseInfo {
        public ErrDetail errDetail;

        @Override
        public void from(JSONObject json) {
            super.from(json);
            this.errDetail = new ErrDetail();
            // optJSONObject gives null when errdetail is absent; parse then leaves title and
            // jumpTo null.
            this.errDetail.parse(json.optJSONObject("errdetail"));
        }
    }

    public static class ErrDetail {
        public String jumpTo;
        public String title;

        public static String getJumpTo(ErrDetail errDetail) {
            return errDetail.jumpTo;
        }

        public static String getTitle(ErrDetail errDetail) {
            return errDetail.title;
        }

        public void parse(JSONObject errDetail) {
            if (errDetail != null) {
                // Inside a present errdetail, optString yields an empty string for a missing key.
                this.jumpTo = errDetail.optString("jump_to");
                this.title = errDetail.optString("title");
            }
        }
    }

    /**
     * Opens the slide-captcha page with the Q, T and qid values read in onCreate; its result comes
     * back to onActivityResult under request code 10000.
     */
    public final void openCaptchaWebView() {
        Intent intent = new Intent(activity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", this.qParam);
        intent.putExtra("T", this.tParam);
        intent.putExtra("qid", this.qid);
        activity.startActivityForPlugin(this, intent, 10000);
    }

    public final Dialog2.DialogListener dialogListener = new Dialog2.DialogListener() {

        @Override
        public void onCancel(Dialog dialog) {
            // Only the flag is reset here, which lets a new send request start.
            sending = false;
            //取消发送验证码
            dialog.dismiss();
        }

    };

    /**
     * Each callback first clears sending and dismisses the progress dialog, so the send button
     * works again whatever the outcome.
     */
    public final ISendSmsCodeListener smsCodeListener = new ISendSmsCodeListener() {

        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo resultInfo) {
            sending = false;
            dismissSendDialog();
            // The toast names the kind of code that was requested.
            if (voiceRequested) {
                MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.voiceCodeSent));
            } else {
                MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.smsCodeSent));
            }
            // Kept so a later resend can use the token instead of captcha values.
            verifyToken = resultInfo.vt;
            startSmsReceiver();
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            sending = false;
            dismissSendDialog();
            showCaptcha(country, mobile);
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            sending = false;
            dismissSendDialog();
            openCaptchaWebView();
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            sending = false;
            dismissSendDialog();
            // Shows the captcha again, then tells the user the last one was wrong.
            showCaptcha(country, mobile);
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.wrongCaptcha));
        }

        @Override
        public void onSmsCodeError(int errorType, int errorCode, String errorMessage) {
            sending = false;
            dismissSendDialog();
            MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, errorType, errorCode, errorMessage));
        }

    };

    public final Dialog2.DialogListener resetDialogListener = new Dialog2.DialogListener() {

        // Cancel closes the dialog and lets a new reset start.
        @Override
        public void onCancel(Dialog dialog) {
            dialog.dismiss();
            resetting = false;
        }

    };

    /**
     * Handles the reset RPC. Success clears the flag and dialog, then finishes login from the
     * reply. Errors are shown and logged as a stat event.
     */
    public final IQucRpcListener resetRpcListener = new IQucRpcListener() {

        @Override
        public void onRpcSuccess(RpcResponseInfo resultInfo) {
            resetting = false;
            dismissResetDialog();
            onResetSuccess(resultInfo);
            QHStatManager.getInstance().onEvent("mobileRePwdSms_submitSuccess_jk");
        }

        @Override
        public void onRpcError(int errorType, int errorCode, String errorMessage, RpcResponseInfo responseInfo) {
            resetting = false;
            dismissResetDialog();
            showError(errorType, errorCode, errorMessage);
            HashMap<String, String> events = new HashMap();
            // For example, type 2, code 5 and message "x" give "onSmsCodeError :
            // errorcode=5,errorType=2,errorMsg=x".
            events.put("error", "onSmsCodeError : errorcode=" + errorCode + ",errorType=" + errorType + ",errorMsg=" + errorMessage);
            QHStatManager.getInstance().onEvent("mobileRePwdSms_submitFail_jk", events);
        }

    };

    public final void dismissSendDialog() {
        DialogUtil.dismiss(activity, sendDialog);
    }

    public final void showSmsError(int errorType, int errorCode, String errorMessage) {
        String msg = errorMessage;
        // These two codes show the send-too-often text in place of the server message.
        if (errorCode == 1660 || errorCode == 1105) {
            msg = ResourceUtils.getString(activity, StringRes.sendTooOften);
        }
        MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, errorType, errorCode, msg));
    }

    public final void startSmsReceiver() {
        // Unregisters any earlier receiver first, so only one receiver is registered at a time.
        SmsReceiverHelper.unregister(activity, smsReceiver);
        smsReceiver = SmsReceiverHelper.register(activity, new SmsCodeReceiver.SmsCodeFiller() {
            @Override
            public void fillSmsCode(String smsCode) {
                // An SMS can arrive after the view is gone, so the fill is skipped when view is
                // null.
                if (view != null) {
                    view.fillSmsCodeET(smsCode);
                }
            }
        });
        view.showSendSmsCountDown120s();
    }

    public final void sendSmsCode(String account) {
        // The sender is built once and reused for later sends, so the voice flag is set again on
        // every call.
        if (smsSender == null) {
            smsSender = new SendSmsCode.Builder(activity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .smsScene(CoreConstant.SmsScene.SMS_SCENE_FINDPWD)
                    .condition(CoreConstant.SmsCondition.CONDITION_ACCOUNT_EXIST)
                    .listener(smsCodeListener).build();
        }
        smsSender.setVoiceEnable(voiceRequested);
        String appId = "YOUR_APP_ID";
        // There are three send forms. Slide-captcha token and vd come first. Otherwise verifyToken
        // is used when it is set. Otherwise the image captcha values are sent, and these may be
        // null.
        if (!TextUtils.isEmpty(token)
                && !TextUtils.isEmpty(verifyData)
                && !TextUtils.isEmpty(appId)) {
            smsSender.send(account, verifyData, token, appId, verifyToken);
        } else {
            if (verifyToken != null) {
                smsSender.send(account, verifyToken);
            } else {
                smsSender.send(account, captchaSc, captchaUc);
            }
        }
    }

    /**
     * True while a check or send is in flight; requestSmsCode returns early while it is set.
     */
    public boolean sending = false;
    public Dialog2 sendDialog;

    /**
     * Checks run in order: view present, no reset in progress, country known, then phone, code and
     * password valid. Any failure returns without changing state. Only then is the progress dialog
     * shown and the password checked by the server.
     */
    public final void resetPassword() {
        ClientChecks.check(activity);
        if (view == null) {
            return;
        }
        if (resetting) {
            return;
        }
        if (country == null) {
            return;
        }
        if (!PhoneValidator.validate(activity, mobile, countryCode, country.getPattern())) {
            return;
        }
        String captcha = view.getSmsCode();
        // The code check is told whether voice codes are enabled.
        if (!CaptchaValidator.validate(activity, captcha, voiceCodeEnabled)) {
            return;
        }
        final String newPwd = view.getNewPassword();
        if (!PasswordValidator.validate(activity, newPwd)) {
            return;
        }
        resetting = true;
        resetDialog = DialogFactory.getInstance()
                .show(activity, 5, resetDialogListener);
        new CheckPwd(activity, ClientAuthKey.getInstance(), new ICheckPwdListener() {
            @Override
            public void onSuccess() {
                submitPasswordReset(newPwd, captcha);
            }

            @Override
            public void onError(int errorType, int errorCode, String errorMessage) {
                resetting = false;
                dismissResetDialog();
                MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, errorType, errorCode, errorMessage));
            }
        }).check(mobile, newPwd);
    }

    /**
     * Sends the reset with the full account, the SMS code and the MD5 of the new password. The
     * reply goes to resetRpcListener.
     */
    public final void submitPasswordReset(final String newPwd, final String captcha) {
        new QucRpc(activity, ClientAuthKey.getInstance(), resetRpcListener).request(ApiMethodConstant.FIND_ACCOUNT_PWD, new HashMap<String, String>() {{
            put("account", countryCode + mobile);
            put("smscode", captcha);
            put("newpwd", MD5Util.getMD5code(newPwd));
            put("autoLogin", autoLogin);
            put("head_type", headType);
            put("fields", userInfoFields);
        }}, null, null, CoreConstant.ResponseDataType.RESPONSE_JSONOBJECT, userType);
    }

    public final void onResetSuccess(RpcResponseInfo resultInfo) {
        // The account used for the token is the country code plus the number, the same as in the
        // reset request.
        UserTokenInfo userToken = parseUserToken(countryCode + mobile, resultInfo);
        finishLogin(userToken);
    }

    public final UserTokenInfo parseUserToken(String account, RpcResponseInfo resultInfo) {
        // With no JSON in the reply, the screen goes back and null is returned, so finishLogin
        // does nothing.
        if (resultInfo.getJsonObject() == null) {
            activity.goBack();
            return null;
        }
        UserJsonInfo userJson = new UserJsonInfo("user");
        userJson.from(resultInfo.getOriginalData());
        userJson.updateUserCookie(resultInfo.getCookies());
        // The token is built with the encrypted account string.
        final UserTokenInfo userToken = userJson.toUserTokenInfo(PasswordEncryptor.encrypt(account));
        return userToken;
    }

    public final void finishLogin(final UserTokenInfo userToken) {
        if (userToken == null) {
            return;
        }

        // The leak-password dialog gets a different key for "+86" than for other country codes.
        if ("+86".equals(countryCode)) {
            new LeakPwdDialog(activity).show("default_360");
        } else {
            new LeakPwdDialog(activity).show("PhonePwd");
        }


        if (checkPhone != null) {
            // Saves the number and country so they can be offered next time.
            checkPhone.save(new LastPhoneAccount(mobile, country));
        }
        // A callback that returns true has handled the login, so the user info is not returned to
        // the activity.
        if (callbackListener != null && callbackListener.onLoginSuccess(activity, userToken)) {
            return;
        }
        activity.returnUserInfo(userToken);
    }

    public final void showError(int errorType, int errorCode, String errorMessage) {
        MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, errorType, errorCode, errorMessage));
    }

    /**
     * Set from the bundle; it chooses whether the send button opens the choice dialog, and it is
     * passed to the code check.
     */
    public boolean voiceCodeEnabled = false;

    public final void dismissResetDialog() {
        DialogUtil.dismiss(activity, resetDialog);
    }

    public Dialog2 resetDialog;

    /**
     * True from the moment the reset dialog opens until the password check or reset reply ends it,
     * or the dialog is cancelled.
     */
    public boolean resetting = false;

    public final void showVoiceDialog() {
        AlertDialogHelper.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.sendCodeDialogTitle),
                ResourceUtils.getString(activity, StringRes.sendCodeDialogMessage), new ConfirmListener() {
                    @Override
                    public void onClick(Dialog dialog, int which) {
                        // Choice 0 requests an SMS code; choice 1 opens showEmailDialog; any other
                        // value does nothing.
                        switch (which) {
                            case 0:
                                dialog.dismiss();
                                requestSmsCode(false);
                                break;
                            case 1:
                                dialog.dismiss();
                                showEmailDialog();
                                break;
                            default:
                                break;
                        }
                    }
                },
                ResourceUtils.getString(activity, StringRes.sendCodeDialogSms),
                ResourceUtils.getString(activity, StringRes.sendCodeDialogVoice));
    }

    public final void showEmailDialog() {
        AlertDialogHelper.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.voiceDialogTitle),
                ResourceUtils.getString(activity, StringRes.voiceDialogMessage), new ConfirmListener() {
                    @Override
                    public void onClick(Dialog dialog, int which) {
                        // Choice 0 requests a voice code; choice 1 only closes the dialog.
                        switch (which) {
                            case 0:
                                dialog.dismiss();
                                requestSmsCode(true);
                                break;
                            case 1:
                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                },
                ResourceUtils.getString(activity, StringRes.voiceDialogConfirm),
                ResourceUtils.getString(activity, StringRes.voiceDialogCancel));
    }

    public final void showCaptcha(Country countryInfo, String phone) {
        Bundle captchaBundle = CaptchaVerifyPresenter.buildSmsArgs(CaptchaType.FINDPWD, countryInfo, phone);
        // The bundle carries the voice flag, so the captcha screen asks for the same kind of code.
        captchaBundle.putBoolean("key.source.verify", true);
        captchaBundle.putBoolean("key.need.voice", voiceRequested);
        captchaBundle.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.FINDPASSMS.name());
        view.showCaptchaView(captchaBundle);
    }

    /**
     * Set on every requestSmsCode call, and read when sending, when reporting success, and when
     * building the captcha bundle.
     */
    public boolean voiceRequested = false;

}
