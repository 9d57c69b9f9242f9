/*
 * Drives the change-password-by-SMS page. sendSmsCode checks the number, builds a SendSmsCode
 * sender on first use and asks for a code. On success it registers an SMS receiver that fills the
 * code field. modifyPassword checks the code and the new password, runs CheckPwd, then calls
 * requestModify with the account's Q/T. The success path goes through onModified and
 * finishModified. Busy flags, captchaData and verifyToken work as on the email page. The static
 * requestModify and finishModified are also used by ModifyPwdEmailPresenter.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.Captcha;
import com.qihoo360.accounts.api.auth.CheckPwd;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.i.ICheckPwdListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.base.utils.MD5Util;

import java.util.HashMap;

import account.login.StringRes;
import account.ui.ResetPasswordByMobileView;
import base.Callback2;
import dialog.Dialog2;
import model.Country;
import presenter.BasePresenter;
import resource.ResourceUtils;
import util.CaptchaValidator;
import util.ClientChecks;
import util.DialogFactory;
import util.DialogUtil;
import util.ErrorMessages;
import util.MessageNotifier;
import util.PasswordEncryptor;
import util.PasswordValidator;
import util.PhoneValidator;
import util.SmsCodeReceiver;
import util.SmsReceiverHelper;

/**
 * Changing the password of the signed-in account (its Q/T) with an SMS code to its mobile (the
 * bound one the arguments give, else one typed). The page closes with the account's new Q/T.
 */
public class ModifyPwdPresenter extends BasePresenter<ResetPasswordByMobileView> {
    /**
     * Q and T of the signed-in account, passed to requestModify as cookies.
     */
    public String accountQ;
    public String accountT;
    /**
     * Bound number from the arguments; getMobile returns it as given, without adding a country
     * code.
     */
    public String defaultMobile;
    /**
     * Pattern used to validate a typed number. It is replaced by the chosen country's pattern in
     * onActivityResult.
     */
    public String phoneRegex = Country.ANY_MOBILE;
    /**
     * Set from the arguments: whether the country picker is shown and country results are
     * accepted.
     */
    public boolean supportOversea;
    /**
     * Passed to CaptchaValidator when the SMS code is checked.
     */
    public boolean voiceCodeEnable;
    public String verifyToken;
    /**
     * Full number, with country code, of the last send; starts empty.
     */
    public String lastMobile = "";
    /**
     * Non-null from a captcha load until the next successful send; while set, sends carry the
     * typed captcha and its sc value.
     */
    public CaptchaData captchaData;
    public boolean captchaLoading = false;
    public boolean sending = false;
    public boolean modifying = false;
    /**
     * Created on the first send and reused for later sends.
     */
    public SendSmsCode smsSender;
    /**
     * Receiver registered after each successful send; it is unregistered before a new one is
     * registered and in onDestroy.
     */
    public SmsCodeReceiver smsReceiver;
    public Dialog2 sendDialog;
    public Dialog2 modifyDialog;

    /**
     * Cancel only clears the flag and closes the dialog; the request already sent is not touched
     * here.
     */
    public final Dialog2.DialogListener sendDialogListener = new Dialog2.DialogListener() {
        @Override
        public void onCancel(Dialog dialog) {
            sending = false;
            dialog.dismiss();
        }
    };

    /**
     * Also re-enables the confirm button disabled by modifyPassword.
     */
    public final Dialog2.DialogListener modifyDialogListener = new Dialog2.DialogListener() {
        @Override
        public void onCancel(Dialog dialog) {
            modifying = false;
            dialog.dismiss();
            view.setBtnEnable(true);
        }
    };

    /**
     * Each outcome clears sending and closes the progress dialog before anything else.
     */
    public final ISendSmsCodeListener smsCodeListener = new ISendSmsCodeListener() {
        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo info) {
            sending = false;
            DialogUtil.dismiss(activity, sendDialog);
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.smsCodeSent));
            // Token kept for resends to the same number; dropping captchaData makes the next send
            // go without a captcha.
            verifyToken = info.vt;
            captchaData = null;
            // The previous receiver is removed first, so repeated sends leave only one registered.
            SmsReceiverHelper.unregister(activity, smsReceiver);
            smsReceiver = SmsReceiverHelper.register(activity, new SmsCodeReceiver.SmsCodeFiller() {
                @Override
                public void fillSmsCode(String smsCode) {
                    // The SMS can arrive after the view is gone, so the fill is skipped when view
                    // is null.
                    if (view != null) {
                        view.fillSmsCodeET(smsCode);
                    }
                }
            });
            view.showSendSmsCountDown120s();
        }

        @Override
        public void onSmsCodeError(int errorType, int errorCode, String errorMessage) {
            sending = false;
            DialogUtil.dismiss(activity, sendDialog);
            MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, errorType, errorCode, errorMessage));
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            sending = false;
            DialogUtil.dismiss(activity, sendDialog);
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.SMS_NEED_CAPTCHA));
            // Loads a captcha; the next send must then include it.
            requestCaptcha();
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            sending = false;
            DialogUtil.dismiss(activity, sendDialog);
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.CAPTCHA_WRONG));
            requestCaptcha();
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            sending = false;
            DialogUtil.dismiss(activity, sendDialog);
            // Same as the other captcha cases but without a message.
            requestCaptcha();
        }
    };

    public final ICaptchaListener captchaListener = new ICaptchaListener() {
        @Override
        public void onCaptchaSuccess(CaptchaData data) {
            captchaLoading = false;
            captchaData = data;
            // Nothing is shown if the bytes do not decode. The refresh callback reloads through
            // requestCaptcha, which ignores calls while a load is running.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data.bytes, 0, data.bytes.length);
            if (bitmap != null) {
                view.showCaptcha(bitmap, new Callback2() {
                    @Override
                    public void call() {
                        requestCaptcha();
                    }
                });
            }
        }

        @Override
        public void onCaptchaError(int errorCode) {
            captchaLoading = false;
            MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, ErrorMessages.TYPE_SERVER, errorCode, ""));
        }

        @Override
        public void onCaptchaError(int errorType, int errorCode, String errorMessage) {
            captchaLoading = false;
            MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, errorType, errorCode, errorMessage));
        }
    };

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        accountQ = args.getString("qihoo_account_q");
        accountT = args.getString("qihoo_account_t");
        defaultMobile = args.getString("default_phone_number");
        // Both booleans default to false when absent, which hides the country picker.
        voiceCodeEnable = args.getBoolean("qihoo_account_voice_code_enable", false);
        supportOversea = args.getBoolean("support_oversea_type", false);
        view.showCountrySelectView(supportOversea);
        if (!TextUtils.isEmpty(defaultMobile)) {
            // The masked number is shown; defaultMobile keeps the full one for the request.
            view.setMobile(PasswordEncryptor.maskPhone(defaultMobile));
        }
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        view.setSendSmsListener(new Callback2() {
            @Override
            public void call() {
                sendSmsCode();
            }
        });
        view.setResetPasswordListener(new Callback2() {
            @Override
            public void call() {
                modifyPassword();
            }
        });
        view.setCountryAction(new Callback2() {
            @Override
            public void call() {
                // Request code 17 is the one onActivityResult checks to read the chosen country.
                showViewForResult("qihoo_account_select_country", null, 17);
            }
        });
        view.setOnTitleBarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.goBack();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A country result is applied only when overseas support is on. The new pattern takes
        // effect on the next getMobile call.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK && supportOversea) {
            Country country = data.getParcelableExtra("data");
            view.updateSelectedCountryInfo(country.getCountryCode(), country.getCountryName());
            phoneRegex = country.getPattern();
        }
    }

    @Override
    public void onDestroy() {
        DialogUtil.dismissDialog(sendDialog);
        DialogUtil.dismissDialog(modifyDialog);
        // The SMS receiver is removed along with the dialogs, so it cannot fill a view that is
        // gone.
        SmsReceiverHelper.unregister(activity, smsReceiver);
        super.onDestroy();
    }

    /** The number the code goes to: the bound one, else the typed one with its country code; null when invalid. */
    public final String getMobile() {
        // A null answer from isBindMobile counts as not bound.
        if (Boolean.TRUE.equals(view.isBindMobile())) {
            return defaultMobile;
        }
        String mobile = view.getCurrentMobile();
        if (!PhoneValidator.isValid(activity, mobile, view.getCountryCode(), phoneRegex)) {
            return null;
        }
        // The country code is put directly in front of the typed number; for example, "+1" and
        // "5550100" give "+15550100".
        return view.getCountryCode() + mobile;
    }

    public final void sendSmsCode() {
        ClientChecks.check(activity);
        // Does nothing when the view is gone or a send is already under way.
        if (view == null || sending) {
            return;
        }
        String mobile = getMobile();
        if (mobile == null) {
            return;
        }
        String captcha = captchaData != null ? view.getCaptcha() : "";
        // The captcha text is checked only while a captcha is loaded.
        if (captchaData != null && !CaptchaValidator.isValid(activity, captcha)) {
            return;
        }
        // State is set only after every check passes, so rejected input leaves the page free to
        // retry.
        sending = true;
        sendDialog = DialogFactory.getInstance().showDialog(activity, 5, sendDialogListener);
        if (smsSender == null) {
            smsSender = new SendSmsCode.Builder(activity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .condition(CoreConstant.SmsCondition.CONDITION_ACCOUNT_EXIST)
                    .smsScene(CoreConstant.SmsScene.SMS_SCENE_FINDPWD)
                    .listener(smsCodeListener)
                    .build();
        }
        // The comparison uses the whole number, country code included, so switching country with
        // the same digits also clears the token.
        if (!mobile.equals(lastMobile)) {
            lastMobile = mobile;
            verifyToken = null;
        }
        // Three cases. With a captcha, the send carries its sc, the typed text and any token.
        // Otherwise it carries the token from an earlier send to this number, if there is one.
        // Otherwise it carries only the number.
        if (captchaData != null) {
            smsSender.send(mobile, captchaData.sc, captcha, verifyToken);
        } else if (verifyToken != null) {
            smsSender.send(mobile, verifyToken);
        } else {
            smsSender.send(mobile);
        }
    }

    public final void requestCaptcha() {
        // Stops overlapping captcha loads; both captchaListener error callbacks and its success
        // callback clear the flag.
        if (captchaLoading) {
            return;
        }
        captchaLoading = true;
        new Captcha(activity, ClientAuthKey.getInstance(), captchaListener).getCaptcha();
    }

    public final void modifyPassword() {
        ClientChecks.check(activity);
        // Same guard as sendSmsCode, keyed on modifying.
        if (view == null || modifying) {
            return;
        }
        final String mobile = getMobile();
        if (mobile == null) {
            return;
        }
        final String smsCode = view.getSmsCode();
        // Checks only the form of the code; voiceCodeEnable is passed through to the validator.
        if (!CaptchaValidator.isValidSmsCode(activity, smsCode, voiceCodeEnable)) {
            return;
        }
        final String newPassword = view.getNewPassword();
        if (!PasswordValidator.isValid(activity, newPassword)) {
            return;
        }
        modifying = true;
        // The button is disabled and the dialog shown before the asynchronous check.
        // onModifyError, onModified or the cancel listener undo them.
        view.setBtnEnable(false);
        modifyDialog = DialogFactory.getInstance().showDialog(activity, 9, modifyDialogListener);
        // CheckPwd runs on the number and new password first; only its success sends the reset,
        // and its failure shares onModifyError.
        new CheckPwd(activity, ClientAuthKey.getInstance(), new ICheckPwdListener() {
            @Override
            public void onSuccess() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("account", mobile);
                params.put("smscode", smsCode);
                // The request carries the MD5 digest of the new password, not the typed text.
                params.put("newpwd", MD5Util.getMD5code(newPassword));
                requestModify(activity, params, accountQ, accountT, modifyListener);
            }

            @Override
            public void onError(int errorType, int errorCode, String errorMessage) {
                onModifyError(errorType, errorCode, errorMessage);
            }
        }).check(mobile, newPassword);
    }

    public final IQucRpcListener modifyListener = new IQucRpcListener() {
        @Override
        public void onRpcSuccess(RpcResponseInfo info) {
            // Clears the busy state, then closes the page through finishModified.
            onModified(info);
        }

        @Override
        public void onRpcError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info) {
            onModifyError(errorType, errorCode, errorMessage);
        }
    };

    /**
     * Shared by CheckPwd and RPC failures. It restores the button and flag so the user can retry,
     * then shows the error message.
     */
    public final void onModifyError(int errorType, int errorCode, String errorMessage) {
        modifying = false;
        DialogUtil.dismiss(activity, modifyDialog);
        view.setBtnEnable(true);
        MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, errorType, errorCode, errorMessage));
    }

    public final void onModified(RpcResponseInfo info) {
        modifying = false;
        DialogUtil.dismiss(activity, modifyDialog);
        view.setBtnEnable(true);
        finishModified(activity, info);
    }

    /** Resets the password of the account of the Q/T with a code sent to it. */
    public static void requestModify(Activity activity, HashMap<String, String> params, String q, String t,
                                     IQucRpcListener listener) {
        // Q and T travel as cookies while the code and new password go as parameters, both to
        // FIND_ACCOUNT_PWD.
        HashMap<String, String> cookies = new HashMap<String, String>();
        cookies.put(CoreConstant.PARAM_Q, q);
        cookies.put(CoreConstant.PARAM_T, t);
        new QucRpc(activity, ClientAuthKey.getInstance(), listener).request(ApiMethodConstant.FIND_ACCOUNT_PWD, params, cookies);
    }

    /** The password is changed: the page closes with the account's new Q/T. */
    public static void finishModified(account.login.BaseLoginActivity activity, RpcResponseInfo info) {
        MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.modify_pwd_success));
        Intent intent = new Intent();
        // The new Q/T are read from the response cookies and returned to the caller under the
        // setting keys.
        intent.putExtra("qihoo_accounts_setting_q", info.getCookies().get(CoreConstant.PARAM_Q));
        intent.putExtra("qihoo_accounts_setting_t", info.getCookies().get(CoreConstant.PARAM_T));
        activity.finishWithResult(Activity.RESULT_OK, intent);
    }
}
