/*
 * Runs the picture-captcha step that comes before an SMS or email code is sent for login,
 * registration, password recovery, profile completion, phone binding or phone change. onCreate
 * reads the arguments Bundle, which the static builders fill, and then loads a captcha image. The
 * view's send action goes through verifyMode to one do* method. Each do* method checks its input,
 * sets sending, shows a progress dialog and sends either the stored verifyToken or the captcha sc
 * plus the user's answer. Listener callbacks clear sending, close the dialog, and then either open
 * the verify view or refresh the captcha and report the error.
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
import com.qihoo360.accounts.api.util.QHStatManager;

import java.util.HashMap;
import java.util.Map;

import account.login.StringRes;

import dialog.Dialog2;
import dialog.Dialog2.DialogListener;

import model.Country;

import org.json.JSONObject;

import presenter.BasePresenter;
import base.Callback2;

import request.EmsRequester;
import request.EmsRequester.EmsListener;
import request.EmsRequester.EmsRequesterBuilder;
import request.EmsResult;

import resource.ResourceUtils;

import captcha.CaptchaType;

import util.CaptchaValidator;
import util.ClientChecks;
import util.CountryLoader;
import util.DialogFactory;
import util.DialogUtil;
import util.ErrorMessages;
import util.MessageNotifier;
import util.PhoneValidator;

import account.ui.CaptchaVerifyView;

public class CaptchaVerifyPresenter extends BasePresenter<CaptchaVerifyView> {

    /**
     * Shared by the login, register, find-password and bind-phone SMS paths. It is built only when
     * null, so the scene and condition of whichever path runs first stay fixed for the life of the
     * presenter.
     */
    public SendSmsCode smsSender;

    /**
     * Null means no captcha image is loaded, and the do* methods then send no answer.
     * showCaptchaImage sets it. Both SMS success callbacks clear it, so later sends go without a
     * captcha until a new image arrives.
     */
    public CaptchaData captchaData = null;

    public CaptchaType fromTag = CaptchaType.LOGIN;
    /**
     * Replaced in onCreate by the country's pattern, or by "" when the full number is given.
     */
    public String phoneRegex = "\\s*[0-9]{5,15}";
    public String mobile = "";
    public String email = "";
    public String countryCode = "";
    public Country country;

    public Bundle arguments;
    /**
     * Stops double submits. Each do* method sets it before sending. Every sender callback clears
     * it, and so does cancelling a dialog built with dialogListener.
     */
    public boolean sending = false;
    /**
     * Keeps captcha fetches to one at a time. requestCaptcha sets it and each captchaListener
     * callback clears it.
     */
    public boolean captchaLoading = false;
    public Dialog dialog;

    public String platformName = "";
    public String accessToken = "";
    public String openId = "";

    /**
     * Picks the do* method in bindListeners. onCreate reads it from "qihoo_account_verify_mode"
     * and defaults to LOGINSMS.
     */
    public VerifyMode verifyMode = VerifyMode.LOGINSMS;

    public Dialog2 dialogTask;

    /**
     * The names must match the strings passed under "qihoo_account_verify_mode", because onCreate
     * resolves them with valueOf. LOGINEMAIL is routed to no action.
     */
    public static enum VerifyMode {
        LOGINSMS, LOGINEMS, LOGINEMAIL, FINDPASSMS, FINDPASEMAIL, REGISTERSMS, REGISTEREMAIL,
        COMPLETESMS, COMPLETEEMAIL, MODIFYPHONE, MODIFYPHONEEMS, BINDPHONE
    }

    /**
     * Holds the number the current verifyToken was issued for, as country code plus mobile. It
     * starts null, so the first equals check in a register, bind or find-password send always
     * fails and clears the token.
     */
    public String lastMobile;
    /**
     * Works like lastMobile for email sends, compared with equalsIgnoreCase.
     */
    public String lastEmail = "";
    /**
     * 已返回的vt，存在时发送不再需要图片验证码。
     */
    public String verifyToken = null;
    /**
     * When true, onCreate blanks countryCode and phoneRegex, so mobile is sent exactly as given
     * and doLoginSms skips phone validation.
     */
    public boolean fullMobileNumber = false;

    /**
     * Each builder writes keys that onCreate reads back. None of them sets
     * "qihoo_account_verify_mode" or "key.need.voice", so a caller must add those itself or the
     * defaults apply.
     */
    public static Bundle buildEmailArgs(CaptchaType key, String email) {
        Bundle args = new Bundle();
        args.putSerializable("key.from_tag", key);
        args.putString("key.email", email);
        return args;
    }

    /**
     * "Q" and "T" become accountQ and accountT, which only doModifyPhoneSms sends, in place of a
     * phone number.
     */
    public static Bundle buildTokenArgs(CaptchaType key, String q, String t) {
        Bundle args = new Bundle();
        args.putSerializable("key.from_tag", key);
        args.putString("Q", q);
        args.putString("T", t);
        return args;
    }

    public static Bundle buildSmsArgs(CaptchaType key, Country country, String mobile) {
        Bundle args = new Bundle();
        args.putSerializable("key.from_tag", key);
        args.putParcelable("key.sms.country", country);
        args.putString("key.sms.mobile", mobile);
        return args;
    }

    /**
     * The platform name, access token and open id travel on to SmsVerifyPresenter through the
     * COMPLETE_INFO branch of smsListener.
     */
    public static Bundle buildCompleteArgs(CaptchaType fromTag, Country country, String mobile, String platformName, String accessToken, String openId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key.from_tag", fromTag);
        bundle.putParcelable("key.sms.country", country);
        bundle.putString("key.sms.mobile", mobile);
        bundle.putString("key.complete.user_info.platform_name", platformName);
        bundle.putString("key.complete.user_info.access_token", accessToken);
        bundle.putString("key.complete.user_info.open_id", openId);
        return bundle;
    }

    public static Bundle buildMobileArgs(CaptchaType key, boolean isfullmobile, String mobile) {
        Bundle args = new Bundle();
        args.putSerializable("key.from_tag", key);
        args.putBoolean("isfullmobilenumber", isfullmobile);
        args.putString("key.sms.mobile", mobile);
        return args;
    }

    /**
     * Account credentials read from "Q" and "T". They default to "" when the keys are missing.
     */
    public String accountQ;
    public String accountT;

    @Override
    public void onCreate(Bundle params) {
        super.onCreate(params);
        this.arguments = params;
        // Reads happen in order inside one try. An exception ends them silently, so later fields
        // keep their defaults. For example, an unknown verify-mode name makes valueOf throw, and
        // then accountQ and accountT are never read.
        try {
            voiceEnable = params.getBoolean("key.need.voice", false);
            // getSerializable returns null when the key is absent, and a null fromTag falls
            // through to the else branch of smsListener.
            fromTag = (CaptchaType) params.getSerializable("key.from_tag");
            mobile = params.getString("key.sms.mobile", "");
            email = params.getString("key.email", "");
            fullMobileNumber = params.getBoolean("isfullmobilenumber", false);
            platformName = params.getString("key.complete.user_info.platform_name");
            accessToken = params.getString("key.complete.user_info.access_token");
            openId = params.getString("key.complete.user_info.open_id");
            country = params.getParcelable("key.sms.country");
            if (fullMobileNumber) {
                countryCode = "";
                phoneRegex = "";
            } else {
                // With no country passed in, the default from CountryLoader supplies both the code
                // prefix and the validation pattern.
                if (null == country) {
                    country = CountryLoader.getDefaultCountry(activity);
                }
                countryCode = country.getCountryCode();
                phoneRegex = country.getPattern();
            }
            verifyMode = VerifyMode.valueOf(params.getString(
                    "qihoo_account_verify_mode", VerifyMode.LOGINSMS.name()));
            accountQ = params.getString("Q", "");
            accountT = params.getString("T", "");
        } catch (Exception e) {
        }
        // Runs even when parsing failed. requestCaptcha itself returns early without an activity.
        requestCaptcha();
        QHStatManager.getInstance().onPageStart("pic_captcha_page");
    }

    @Override
    public void onPause() {
        // Closes both the progress dialog and the stored dialog so neither outlives the page. The
        // page-end event pairs with the onPageStart in onCreate.
        DialogUtil.dismiss(dialogTask);
        DialogUtil.dismiss(dialog);
        super.onPause();
        QHStatManager.getInstance().onPageEnd("pic_captcha_page");
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        if (null == view) {
            return;
        }
        // The single send button handles every flow, and verifyMode picks which request it makes.
        view.setSendSmsListener(new Callback2() {
            @Override
            public void call() {
                switch (verifyMode) {
                    case LOGINSMS:
                        doLoginSms();
                        break;
                    case LOGINEMS:
                        doLoginEms();
                        break;
                    case LOGINEMAIL:
                        break;
                    case FINDPASSMS:
                        doFindPwdSms();
                        break;
                    case FINDPASEMAIL:
                        doFindPwdEmail();
                        break;
                    case REGISTEREMAIL:
                        doRegisterEmail();
                        break;
                    case REGISTERSMS:
                        doRegisterSms();
                        break;
                    case COMPLETESMS:
                        doCompleteSms();
                        break;
                    case COMPLETEEMAIL:
                        doCompleteEmail();
                        break;
                    case MODIFYPHONE:
                        doModifyPhoneSms();
                        break;
                    case MODIFYPHONEEMS:
                        doModifyPhoneEms();
                        break;
                    case BINDPHONE:
                        doBindPhone();
                        break;
                    default:
                        doLoginSms();
                        break;
                }
            }
        });
    }

    /**
     * Both error overloads only clear the loading flag and show a server-type message by code. The
     * three-argument form drops its type and message.
     */
    public final ICaptchaListener captchaListener = new ICaptchaListener() {
        @Override
        public void onCaptchaSuccess(CaptchaData result) {
            captchaLoading = false;
            showCaptchaImage(result);
        }

        @Override
        public void onCaptchaError(int errorCode) {
            captchaLoading = false;
            showErrorCode(errorCode);
        }

        @Override
        public void onCaptchaError(int errorType, int errorCode, String errorMessage) {
            captchaLoading = false;
            showErrorCode(errorCode);
        }
    };

    /**
     * Kept apart from smsSender because its scene is mobile modification with an account-exists
     * condition, and it sends accountQ and accountT instead of a number.
     */
    public SendSmsCode modifyPhoneSender;

    /**
     * No phone or email is checked, since the account is identified by Q and T. verifyToken is
     * never reset here, so once one exists every later call sends it instead of the captcha.
     */
    public final void doModifyPhoneSms() {
        ClientChecks.check(activity);

        if (null == view) {
            return;
        }

        if (sending) {
            return;
        }

        String sc = "";
        String captcha = "";

        if (null != captchaData) {
            captcha = view.getCaptcha();
        }

        // sc goes with the answer only when the user typed something. An empty answer leaves sc as
        // "".
        if (null != captchaData && !TextUtils.isEmpty(captcha)) {
            sc = captchaData.sc;
        }

        // The answer is checked after sc is read, and only when an image is showing.
        if (null != captchaData) {
            if (!CaptchaValidator.isValid(activity, captcha)) {
                return;
            }
        }

        sending = true;
        // The dialog is built with dialogListener, so cancelling it clears sending and allows a
        // new send.
        dialogTask = DialogFactory.getInstance().showDialog(activity, 5, dialogListener);

        if (null == modifyPhoneSender) {
            modifyPhoneSender = new SendSmsCode.Builder(activity)
                    .condition(CoreConstant.SmsCondition.CONDITION_ACCOUNT_EXIST)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .smsScene(CoreConstant.SmsScene.SMS_SCENE_MODIFY_MOBILE)
                    .listener(smsListener)
                    .build();
        }
        if (null != verifyToken) {
            modifyPhoneSender.send(accountQ, accountT, null, null, verifyToken);
        } else {
            modifyPhoneSender.send(accountQ, accountT, sc, captcha, null);
        }
    }

    /**
     * Handles replies for every send made through smsSender or modifyPhoneSender. Success opens
     * the code-entry page; each failure path resets state and fetches a fresh captcha.
     */
    final public ISendSmsCodeListener smsListener = new ISendSmsCodeListener() {
        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo result) {
            if (null == view) {
                return;
            }

            sending = false;
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.smsCodeSent));
            // This token lets the next send skip the picture captcha, until a change of number or
            // email clears it.
            verifyToken = result.vt;
            String sc = "";
            String uc = "";
            // The answer is read again from the view, so the verify page gets the same uc and sc
            // the request used, with sc only when uc is non-empty.
            if (null != captchaData) {
                uc = view.getCaptcha();
            }

            if (null != captchaData && !TextUtils.isEmpty(uc)) {
                sc = captchaData.sc;
            }

            Bundle args = null;
            // LOGIN and every other tag except COMPLETE_INFO build the same arguments.
            // COMPLETE_INFO adds the third-party platform name, access token and open id.
            if (CaptchaType.LOGIN.equals(fromTag)) {
                args = SmsVerifyPresenter.buildSmsCaptchaArgs(fromTag, country, mobile, verifyToken, uc, sc);
            } else if (CaptchaType.COMPLETE_INFO.equals(fromTag)) {
                args = SmsVerifyPresenter.buildThirdPartyCaptchaArgs(fromTag, country, mobile, verifyToken, uc, sc,
                        platformName, accessToken, openId);
            } else {
                args = SmsVerifyPresenter.buildSmsCaptchaArgs(fromTag, country, mobile, verifyToken, uc, sc);
            }

            // Merging into the original arguments keeps keys such as Q, T and the verify mode.
            // Keys in args overwrite matching ones.
            if (null != arguments) {
                arguments.putAll(args);
                view.showVerifyView(arguments);
            } else {
                view.showVerifyView(args);
            }
            // Clearing the image data means a return to this page sends without a captcha, relying
            // on verifyToken.
            captchaData = null;
            dismissRequest();
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            sending = false;
            dismissRequest();
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.captchaRequired));
            requestCaptcha();
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            sending = false;
            dismissRequest();
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.captchaRequired));
            requestCaptcha();
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            sending = false;
            dismissRequest();
            // A new image is requested before the message is shown, so the wrong answer is
            // replaced.
            requestCaptcha();
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.captchaWrong));
        }

        @Override
        public void onSmsCodeError(int errorType, int errorCode, String errorMsg) {
            sending = false;
            dismissRequest();

            // 圖驗錯誤時不刷新驗圖
            if (!ErrorMessages.isCaptchaError(errorCode)) {
                requestCaptcha();
            }
            // showError may pop or close the page, depending on the code.
            showError(errorType, errorCode, errorMsg);
        }
    };

    public final void dismissRequest() {
        // Used by every callback to close the progress dialog opened by the do* methods.
        DialogUtil.closeDialog(activity, dialogTask);
    }

    /**
     * Shared by the modify-phone, login, register and find-password email paths. Like smsSender,
     * the first path to build it fixes its condition.
     */
    public EmsRequester emsSender;
    /**
     * Callbacks for all email-code sends, including the per-call sender in doCompleteEmail.
     */
    public final EmsListener emsListener = new EmsListener() {

        @Override
        public void onError(int errorType, int errorCode, String errorMessage) {
            sending = false;
            dismissRequest();
            // Errors go through showError, which ends or leaves the page. Unlike the SMS path, no
            // new captcha is fetched.
            showError(errorType, errorCode, errorMessage);
        }

        @Override
        public void onSuccess(EmsResult result) {
            sending = false;
            dismissRequest();
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.emailCodeSent));
            // Unlike the SMS success path, captchaData is kept. The token, the user's answer uc
            // and the sc are written straight into the shared arguments, which then open the
            // verify view.
            verifyToken = result.vt;
            String sc = "";
            String uc = "";
            if (null != captchaData) {
                uc = view.getCaptcha();
            }
            if (null != captchaData && !TextUtils.isEmpty(uc)) {
                sc = captchaData.sc;
            }

            arguments.putString("key.sms.captcha_uc", uc);
            arguments.putString("key.sms.captcha_sc", sc);
            arguments.putString("key.sms.vt", verifyToken);
            view.showVerifyView(arguments);
        }

        @Override
        public void onWrongCaptcha() {
            sending = false;
            dismissRequest();
            requestCaptcha();
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.captchaWrong));
        }

        @Override
        public void onNeedCaptcha() {
            sending = false;
            dismissRequest();
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.captchaRequired));
            requestCaptcha();
        }

        @Override
        public void onNeedSlideCaptcha() {
            sending = false;
            dismissRequest();
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.captchaRequired));
            requestCaptcha();
        }
    };

    /**
     * Sends an email code for changing the phone number, to the email given at creation. It resets
     * the token when the email differs from lastEmail.
     */
    public final void doModifyPhoneEms() {
        ClientChecks.check(activity);
        if (sending) {
            return;
        }

        if (null == view) {
            return;
        }

        String emailAddress = email;
        if (!PhoneValidator.isEmailValid(activity, emailAddress)) {
            return;
        }

        String sc = "";
        String captcha = "";
        if (null != captchaData) {
            captcha = view.getCaptcha();
        }
        if (null != captchaData && !TextUtils.isEmpty(captcha)) {
            sc = captchaData.sc;
        }
        if (null != captchaData) {
            if (!CaptchaValidator.isValid(activity, captcha)) {
                return;
            }
        }

        sending = true;
        // Cancelling this dialog runs dismissListener, which resets captchaLoading, not sending.
        dialogTask = DialogFactory.getInstance().showDialog(activity, 5, dismissListener);

        if (null == emsSender) {
            emsSender = new EmsRequesterBuilder(activity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .method(ApiMethodConstant.SEND_EMS_CODE_NEW)
                    .condition(CoreConstant.EmsCondition.CONDITION_ACCOUNT_EXIST)
                    .listener(emsListener)
                    .build();
        }

        if (!emailAddress.equalsIgnoreCase(lastEmail)) {
            lastEmail = emailAddress;
            verifyToken = null;
        }
        // With a token the captcha fields go as null. Otherwise sc and the answer go, and the
        // token slot is null.
        if (null != verifyToken) {
            emsSender.send(emailAddress, null, null, null, null, verifyToken);
        } else {
            emsSender.send(emailAddress, null, null, sc, captcha, null);
        }
    }

    /**
     * Sends an email login code. It never compares against lastEmail, so a stored token is reused
     * whatever email is in use.
     */
    public final void doLoginEms() {
        ClientChecks.check(activity);
        if (null == view) {
            return;
        }

        if (sending) {
            return;
        }

        if (!PhoneValidator.isEmailValid(activity, email)) {
            return;
        }

        String sc = "";
        String captcha = "";
        if (null != captchaData) {
            captcha = view.getCaptcha();
        }

        if (null != captchaData && !TextUtils.isEmpty(captcha)) {
            sc = captchaData.sc;
        }
        if (null != captchaData) {
            if (!CaptchaValidator.isValid(activity, captcha)) {
                return;
            }
        }

        sending = true;
        dialogTask = DialogFactory.getInstance().showDialog(activity, 5, dialogListener);

        if (null == emsSender) {
            emsSender = new EmsRequesterBuilder(activity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .condition(CoreConstant.SmsCondition.CONDITION_NOT_CHECK_ACCOUNT)
                    .method(ApiMethodConstant.SEND_EMS_CODE_NEW).listener(emsListener).build();
        }

        if (null != verifyToken) {
            emsSender.send(email, null, null, null, null, verifyToken);
        } else {
            emsSender.send(email, null, null, sc, captcha, null);
        }
    }

    /**
     * Sends an SMS login code. It has no lastMobile check, so any stored verifyToken is sent for
     * the current number.
     */
    public final void doLoginSms() {
        ClientChecks.check(activity);
        if (null == view) {
            return;
        }

        if (sending) {
            return;
        }
        // Validation is skipped only when the full number was given, because then there is no
        // country pattern to check against.
        if (!fullMobileNumber && !PhoneValidator.isPhoneValid(activity, mobile, countryCode, phoneRegex)) {
            return;
        }

        String sc = "";
        String captcha = "";
        if (null != captchaData) {
            captcha = view.getCaptcha();
        }

        if (null != captchaData && !TextUtils.isEmpty(captcha)) {
            sc = captchaData.sc;
        }
        if (null != captchaData) {
            if (!CaptchaValidator.isValid(activity, captcha)) {
                return;
            }
        }

        sending = true;
        dialogTask = DialogFactory.getInstance().showDialog(activity, 5, dialogListener);
        if (smsSender == null) {
            smsSender = new SendSmsCode.Builder(activity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .condition(CoreConstant.SmsCondition.CONDITION_NOT_CHECK_ACCOUNT)
                    .smsScene(CoreConstant.SmsScene.SMS_SCENE_LOGIN)
                    .listener(smsListener).build();
        }
        // Set before every send because the sender may be shared with another flow.
        smsSender.setVoiceEnable(voiceEnable);
        // The country code is prefixed as-is. With fullMobileNumber it is "", so mobile is sent
        // unchanged.
        String mobileNumber = countryCode + mobile;
        if (null != verifyToken) {
            smsSender.send(mobileNumber, verifyToken);
        } else {
            smsSender.send(mobileNumber, sc, captcha);
        }
    }

    /**
     * 注册发邮件的处理，要求帐号不存在。
     */
    public final void doRegisterEmail() {
        // Checks the email, then sends a code with the account-not-exist condition if this call is
        // the one that builds emsSender, reusing the token when the email is unchanged.
        ClientChecks.check(activity);
        if (sending) {
            return;
        }

        if (null == view) {
            return;
        }

        String emailAddress = email;
        if (!PhoneValidator.isEmailValid(activity, emailAddress)) {
            return;
        }

        String sc = "";
        String captcha = "";
        if (null != captchaData) {
            captcha = view.getCaptcha();
        }
        if (null != captchaData && !TextUtils.isEmpty(captcha)) {
            sc = captchaData.sc;
        }
        if (null != captchaData) {
            if (!CaptchaValidator.isValid(activity, captcha)) {
                return;
            }
        }

        sending = true;
        // This dialog uses dismissListener, like the other email paths except login and
        // completion.
        dialogTask = DialogFactory.getInstance().showDialog(activity, 5, dismissListener);

        if (null == emsSender) {
            emsSender = new EmsRequesterBuilder(activity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .method(ApiMethodConstant.SEND_EMS_CODE_NEW)
                    .condition(CoreConstant.EmsCondition.CONDITION_ACCOUNT_NOT_EXIST)
                    .listener(emsListener).build();
        }

        if (!emailAddress.equalsIgnoreCase(lastEmail)) {
            lastEmail = emailAddress;
            verifyToken = null;
        }
        if (null != verifyToken) {
            emsSender.send(emailAddress, null, null, null, null, verifyToken);
        } else {
            emsSender.send(emailAddress, null, null, sc, captcha, null);
        }
    }

    /**
     * Sends a registration SMS. The phone is always checked against phoneRegex, even when
     * fullMobileNumber blanked it.
     */
    public final void doRegisterSms() {
        ClientChecks.check(activity);
        if (sending) {
            return;
        }

        if (null == view) {
            return;
        }

        if (!PhoneValidator.isPhoneValid(activity, mobile, countryCode, phoneRegex)) {
            return;
        }

        String sc = "";
        String captcha = "";
        if (null != captchaData) {
            captcha = view.getCaptcha();
        }

        if (null != captchaData && !TextUtils.isEmpty(captcha)) {
            sc = captchaData.sc;
        }
        if (null != captchaData) {
            if (!CaptchaValidator.isValid(activity, captcha)) {
                return;
            }
        }

        sending = true;
        dialogTask = DialogFactory.getInstance().showDialog(activity, 5, dialogListener);
        if (smsSender == null) {
            smsSender = new SendSmsCode.Builder(activity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .condition(CoreConstant.SmsCondition.CONDITION_ACCOUNT_NOT_EXIST)
                    .smsScene(CoreConstant.SmsScene.SMS_SCENE_REG)
                    .listener(smsListener).build();
        }
        smsSender.setVoiceEnable(voiceEnable);
        String mobileNumber = countryCode + mobile;
        // A new number, or the first send, drops the token so the captcha is used again.
        if (!mobileNumber.equals(lastMobile)) {
            this.lastMobile = mobileNumber;
            verifyToken = null;
        }
        if (null != verifyToken) {
            smsSender.send(mobileNumber, verifyToken);
        } else {
            smsSender.send(mobileNumber, sc, captcha);
        }
    }

    /**
     * Sends a profile-completion SMS through a fresh sender each time, with bindSmsListener, whose
     * success keeps the current page arguments unchanged.
     */
    public final void doCompleteSms() {
        ClientChecks.check(activity);
        if (null == view) {
            return;
        }

        if (sending) {
            return;
        }

        // Uses the country's pattern directly, not phoneRegex, so it needs a non-null country.
        if (!PhoneValidator.isPhoneValid(activity, mobile, countryCode, country.getPattern())) {
            return;
        }

        String sc = "";
        String captcha = "";
        if (null != captchaData) {
            captcha = view.getCaptcha();
        }

        // Unlike most paths, sc is taken whenever an image is loaded, even if the answer is empty.
        if (null != captchaData) {
            sc = captchaData.sc;
        }
        if (null != captchaData) {
            if (!CaptchaValidator.isValid(activity, captcha)) {
                return;
            }
        }

        if (null != captchaData) {
            if (!CaptchaValidator.isValid(activity, captcha)) {
                return;
            }
        }

        sending = true;
        // Dialog style 4 is used only by the two completion paths. Every other path uses 5.
        dialogTask = DialogFactory.getInstance().showDialog(activity, 4, dialogListener);
        SendSmsCode bindSmsSender = new SendSmsCode.Builder(activity)
                .clientAuthKey(ClientAuthKey.getInstance())
                .smsScene(CoreConstant.SmsScene.SMS_SCENE_BIND_OAUTH_MOBILE)
                .condition(CoreConstant.SmsCondition.CONDITION_NOT_CHECK_ACCOUNT)
                .listener(bindSmsListener).build();
        bindSmsSender.setVoiceEnable(voiceEnable);
        String mobileNumber = countryCode + mobile;
        // The token is also dropped when lastMobile is null or empty.
        if (TextUtils.isEmpty(lastMobile) || !mobileNumber.equals(lastMobile)) {
            this.lastMobile = mobileNumber;
            this.verifyToken = null;
        }

        // The four-argument send passes the captcha and the token together, and the token may be
        // null.
        bindSmsSender.send(mobileNumber, sc, captcha, verifyToken);
    }

    /**
     * Password recovery by SMS takes two requests. It first checks that the account exists, and
     * only on success sends the code through sendFindPwdCode. sending stays true across both.
     */
    public final void doFindPwdSms() {
        ClientChecks.check(activity);
        if (sending) {
            return;
        }

        if (null == view) {
            return;
        }

        if (!PhoneValidator.isPhoneValid(activity, mobile, countryCode, phoneRegex)) {
            return;
        }

        // Only the answer is checked here. sendFindPwdCode reads the answer and sc again when it
        // sends.
        String captcha = "";
        if (null != captchaData) {
            captcha = view.getCaptcha();
        }

        if (null != captchaData) {
            if (!CaptchaValidator.isValid(activity, captcha)) {
                return;
            }
        }

        sending = true;
        dialogTask = DialogFactory.getInstance().showDialog(activity, 5, dialogListener);
        checkAccountExists(countryCode + mobile);
    }

    /**
     * Sends a completion email through a new sender with no account check. Like doCompleteSms, it
     * sends sc whenever an image is loaded.
     */
    public final void doCompleteEmail() {
        ClientChecks.check(activity);
        if (null == view) {
            return;
        }
        if (sending) {
            return;
        }

        String emailAddress = email;
        if (!PhoneValidator.isEmailValid(activity, emailAddress)) {
            return;
        }

        String sc = "";
        String captcha = "";
        if (null != captchaData) {
            captcha = view.getCaptcha();
        }

        // Here sc does not depend on whether the answer is empty.
        sc = null != captchaData ? captchaData.sc : "";
        if (null != captchaData) {
            if (!CaptchaValidator.isValid(activity, captcha)) {
                return;
            }
        }

        if (null != captchaData) {
            if (!CaptchaValidator.isValid(activity, captcha)) {
                return;
            }
        }
        sending = true;
        dialogTask = DialogFactory.getInstance().showDialog(activity, 4, dialogListener);

        EmsRequester completeEmsSender = new EmsRequesterBuilder(activity)
                .clientAuthKey(ClientAuthKey.getInstance())
                .method(ApiMethodConstant.SEND_EMS_CODE_NEW)
                .condition(CoreConstant.EmsCondition.CONDITION_NOT_CHECK_ACCOUNT)
                .listener(emsListener).build();

        if (!emailAddress.equalsIgnoreCase(lastEmail)) {
            lastEmail = emailAddress;
            verifyToken = null;
        }
        if (null != verifyToken) {
            completeEmsSender.send(emailAddress, null, null, null, null, verifyToken);
        } else {
            completeEmsSender.send(emailAddress, null, null, sc, captcha, null);
        }
    }

    /**
     * Sends a recovery email code, with an account-exists condition if this call is the one that
     * builds emsSender.
     */
    public final void doFindPwdEmail() {
        ClientChecks.check(activity);
        if (sending) {
            return;
        }

        if (null == view) {
            return;
        }

        String emailAddress = email;
        if (!PhoneValidator.isEmailValid(activity, emailAddress)) {
            return;
        }

        String sc = "";
        String captcha = "";
        if (null != captchaData) {
            captcha = view.getCaptcha();
        }
        if (null != captchaData && !TextUtils.isEmpty(captcha)) {
            sc = captchaData.sc;
        }
        if (null != captchaData) {
            if (!CaptchaValidator.isValid(activity, captcha)) {
                return;
            }
        }

        sending = true;
        dialogTask = DialogFactory.getInstance().showDialog(activity, 5, dismissListener);

        if (null == emsSender) {
            emsSender = new EmsRequesterBuilder(activity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .method(ApiMethodConstant.SEND_EMS_CODE_NEW)
                    .condition(CoreConstant.EmsCondition.CONDITION_ACCOUNT_EXIST)
                    .listener(emsListener)
                    .build();
        }

        if (!emailAddress.equalsIgnoreCase(lastEmail)) {
            lastEmail = emailAddress;
            verifyToken = null;
        }
        if (null != verifyToken) {
            emsSender.send(emailAddress, null, null, null, null, verifyToken);
        } else {
            emsSender.send(emailAddress, null, null, sc, captcha, null);
        }
    }

    /**
     * Asks the server whether the account exists. The custom parser returns an
     * ErrorDetailResponse, so the error callback can read errdetail.
     */
    public final void checkAccountExists(final String account) {
        QucRpc rpc = new QucRpc(activity, ClientAuthKey.getInstance(), new IQucRpcListener() {

            @Override
            public void onRpcSuccess(RpcResponseInfo result) {
                // Success sends the SMS. The progress dialog stays open until smsListener closes
                // it.
                sendFindPwdCode(account);
            }

            @Override
            public void onRpcError(int errorType, int errorCode, String errorMessage,
                                   RpcResponseInfo result) {
                sending = false;
                dismissRequest();

                // 需要跳转时打开errdetail中的网页
                if (1040503 == errorCode) {
                    // The cast works because the parser passed to rpc.request below always builds
                    // an ErrorDetailResponse.
                    ErrorDetailResponse errorDetailResponse = (ErrorDetailResponse) result;
                    arguments.putString("title", errorDetailResponse.errorDetail.title);
                    arguments.putString("url", errorDetailResponse.errorDetail.jumpTo);
                    showView("qihoo_account_web_view", arguments);
                } else {
                    showRpcError(errorType, errorCode, errorMessage);
                }
            }

        });

        // Double-brace initialisation creates an anonymous HashMap subclass. Trimming the account
        // drops stray spaces.
        Map<String, String> params = new HashMap<String, String>() {
            {
                put("account", account.trim());
            }
        };

        rpc.request(ApiMethodConstant.CHECK_ACCOUNT, params, null, null,
                new QucRpc.RpcParserListener() {

                    @Override
                    public RpcResponseInfo parser(String rawData) {
                        ErrorDetailResponse response = new ErrorDetailResponse();
                        response.from(rawData);
                        return response;
                    }
                });

    }

    /**
     * Read from "key.need.voice" in onCreate and applied to each SMS sender before it sends.
     */
    public boolean voiceEnable = false;

    /**
     * Receives the combined country code and number. The parameter hides the mobile field, so
     * lastMobile stores the combined form, as in the register and bind paths.
     */
    public final void sendFindPwdCode(String mobile) {
        if (null == view) {
            return;
        }
        String uc = "";
        String sc = "";
        uc = null != captchaData ? view.getCaptcha() : "";
        // sc is sent only alongside a non-empty answer, as in most other paths.
        sc = null != captchaData && !TextUtils.isEmpty(uc) ? captchaData.sc : "";
        if (null != captchaData) {
            if (!CaptchaValidator.isValid(activity, uc)) {
                return;
            }
        }

        // The find-password scene is used only if this path builds smsSender first.
        if (null == smsSender) {
            smsSender = new SendSmsCode.Builder(activity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .smsScene(CoreConstant.SmsScene.SMS_SCENE_FINDPWD)
                    .condition(CoreConstant.SmsCondition.CONDITION_ACCOUNT_EXIST)
                    .listener(smsListener).build();
        }
        smsSender.setVoiceEnable(voiceEnable);
        if (!mobile.equals(lastMobile)) {
            this.lastMobile = mobile;
            verifyToken = null;
        }
        if (null != verifyToken) {
            smsSender.send(mobile, verifyToken);
        } else {
            smsSender.send(mobile, sc, uc);
        }

    }

    /**
     * Codes 1106 and 201 close this page with RESULT_OK and hand errorType, errorCode and
     * errorMessage back to the caller in the Intent. Any other code shows a message and goes back.
     */
    public final void showError(int errorType, int errorCode, String errorMessage) {

        switch (errorCode) {
            case 1106:
            case 201: {
                Intent intent = new Intent();
                intent.putExtra("errorType", errorType);
                intent.putExtra("errorCode", errorCode);
                intent.putExtra("errorMessage", errorMessage);
                activity.popPage(Activity.RESULT_OK, intent);
            }
            return;
        }

        MessageNotifier.getInstance().show(activity,
                ErrorMessages.getMessage(activity, errorType, errorCode, errorMessage));
        activity.goBack();
    }

    /**
     * Looks the text up as a server error with an empty message, so the wording comes from the
     * code alone.
     */
    public final void showErrorCode(int errorCode) {
        MessageNotifier.getInstance().show(
                activity,
                ErrorMessages.getMessage(activity, ErrorMessages.TYPE_SERVER, errorCode,
                        ""));
    }

    /**
     * Stores the data before decoding, so sends ask for an answer even if the image fails to show.
     */
    public final void showCaptchaImage(final CaptchaData result) {
        this.captchaData = result;
        byte[] bytes = result.bytes;

        Bitmap bm = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // ARGB_8888 at sample size 1 decodes the full image without quality loss. Marking it
            // high density makes the view scale it as a high-density bitmap.
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts.inSampleSize = 1;
            bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
            bm.setDensity(DisplayMetrics.DENSITY_HIGH);

            // The refresh callback fetches a new image and logs the refresh-button event.
            view.showCaptcha(bm, new Callback2() {
                @Override
                public void call() {
                    requestCaptcha();
                    QHStatManager.getInstance().onEvent("picCaptcha_refreshCaptcha_button");
                }
            });
        } catch (Throwable e) {
        }
    }

    /**
     * A new Captcha request object is made on each call. The captchaLoading guard drops repeat
     * calls until captchaListener answers.
     */
    public final void requestCaptcha() {
        if (null == activity) {
            return;
        }
        if (captchaLoading) {
            return;
        }
        captchaLoading = true;
        Captcha captcha = new Captcha(activity, ClientAuthKey.getInstance(), captchaListener);
        captcha.getCaptcha();
    }

    /**
     * For codes 1660 and 1105, the server's message is replaced by the local account tip. Unlike
     * showError, the page stays open.
     */
    public final void showRpcError(int errorType, int errorCode, String errorMessage) {
        if (1660 == errorCode
                || 1105 == errorCode) {
            errorMessage = ResourceUtils.getString(activity, StringRes.accountErrorTip);
        }
        MessageNotifier.getInstance().show(
                activity,
                ErrorMessages.getMessage(activity, errorType, errorCode, errorMessage));
    }

    /**
     * Used only by doCompleteSms. Success opens the verify view with the original arguments, and
     * the new token is kept only in verifyToken.
     */
    public final ISendSmsCodeListener bindSmsListener = new ISendSmsCodeListener() {

        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo result) {
            sending = false;
            dismissRequest();
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.smsCodeSent));
            verifyToken = result.vt;
            captchaData = null;
            view.showVerifyView(arguments);
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            sending = false;
            dismissRequest();
            requestCaptcha();
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.captchaWrong));
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            sending = false;
            dismissRequest();
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.captchaRequired));
            requestCaptcha();
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            sending = false;
            dismissRequest();
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.captchaRequired));
            requestCaptcha();
        }

        @Override
        public void onSmsCodeError(int errorType, int errorCode, String errorMsg) {
            sending = false;
            dismissRequest();
            // Any send error shows the message and leaves the page, with no captcha refresh.
            MessageNotifier.getInstance().show(
                    activity,
                    ErrorMessages.getMessage(activity, errorType, errorCode, errorMsg));
            activity.goBack();
        }
    };

    /**
     * Sends a bind-phone SMS with no phone validation. If it builds smsSender, the
     * account-not-exist condition and mobile-modify scene stay for the other paths.
     */
    public final void doBindPhone() {
        ClientChecks.check(activity);
        if (null == view) {
            return;
        }

        if (sending) {
            return;
        }
        String sc = "";
        String captcha = "";
        if (null != captchaData) {
            captcha = view.getCaptcha();
        }

        if (null != captchaData && !TextUtils.isEmpty(captcha)) {
            sc = captchaData.sc;
        }
        if (null != captchaData) {
            if (!CaptchaValidator.isValid(activity, captcha)) {
                return;
            }
        }

        sending = true;
        dialogTask = DialogFactory.getInstance().showDialog(activity, 5, dialogListener);
        if (smsSender == null) {
            smsSender = new SendSmsCode.Builder(activity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .condition(CoreConstant.SmsCondition.CONDITION_ACCOUNT_NOT_EXIST)
                    .listener(smsListener)
                    .smsScene(CoreConstant.SmsScene.SMS_SCENE_MODIFY_MOBILE).build();
        }
        smsSender.setVoiceEnable(voiceEnable);

        String mobileNumber = countryCode + mobile;
        if (!mobileNumber.equals(lastMobile)) {
            this.lastMobile = mobileNumber;
            verifyToken = null;
        }
        if (verifyToken != null) {
            smsSender.send(mobileNumber, verifyToken);
        } else {
            smsSender.send(mobileNumber, sc, captcha);
        }
    }

    /**
     * Cancel handler for the dialogs of the three email paths other than login and completion. It
     * resets captchaLoading and closes the dialog.
     */
    final public DialogListener dismissListener =
            new DialogListener() {
                @Override
                public void onCancel(Dialog dialog) {
                    captchaLoading = false;
                    dialog.dismiss();
                }
            };

    /**
     * Cancel handler for every other progress dialog. It clears sending so the user can send
     * again.
     */
    final public DialogListener dialogListener =
            new DialogListener() {
                @Override
                public void onCancel(Dialog dialog) {
                    sending = false;
                    dialog.dismiss();
                }
            };


    /**
     * An inner class, so it is created through the presenter, as the parser in checkAccountExists
     * does. It adds the "errdetail" object to the usual response fields.
     */
    public class ErrorDetailResponse extends RpcResponseInfo {

        public ErrorDetail errorDetail;

        @Override
        public void from(JSONObject result) {
            super.from(result);
            // errorDetail is always allocated, so a missing "errdetail" leaves its fields null
            // rather than the object itself.
            errorDetail = new ErrorDetail();
            errorDetail.parse(result.optJSONObject("errdetail"));
        }

    }

    public class ErrorDetail {
        public String jumpTo;
        public String title;

        /**
         * With a null object, nothing is set. Otherwise optString turns absent keys into "".
         */
        public void parse(JSONObject obj) {
            if (null != obj) {
                jumpTo = obj.optString("jump_to");
                title = obj.optString("title");
            }
        }

    }
}
