package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import sdk.account.base.core.api.CaptchaLoader;
import sdk.account.base.core.api.SmsCodeLogin;
import sdk.account.base.core.api.SmsCodeSender;
import sdk.account.base.core.api.listener.CaptchaListener;
import base.LoginListener;
import sdk.account.base.core.api.listener.SmsSendListener;
import sdk.account.base.core.api.model.Captcha;
import sdk.account.base.core.api.model.UserTokenInfo;
import sdk.account.base.core.api.support.ClientAuthConfig;
import sdk.account.base.core.api.support.response.SmsSendResult;
import sdk.account.base.ui.common.AccountCallbackListener;
import account.login.StringRes;
import sdk.account.base.ui.common.dialog.AccountDialog;
import sdk.account.base.ui.common.presenter.ActionListener;
import presenter.BasePresenter;
import certification.LoginResultHandler;
import resource.ResourceUtils;
import sdk.account.base.ui.common.stat.InputRecord;
import util.CaptchaValidator;
import util.DialogFactory;
import util.DialogUtil;
import util.ErrorMessages;
import sdk.account.base.ui.common.tools.KeyboardHelper;
import sdk.account.base.ui.common.tools.PhoneFormatter;
import util.PhoneValidator;
import util.SmsCodeReceiver;
import sdk.account.base.ui.common.tools.SmsObserverRegistry;
import util.MessageNotifier;
import sdk.account.base.ui.common.views.ISmsPhoneVerifyView;

import org.json.JSONObject;

/**
 * 短信验证码界面P层
 */
public class SmsPhoneVerifyPersenter extends BasePresenter<ISmsPhoneVerifyView> implements LoginResultHandler.Callback {

    public LoginResultHandler sendSmsController;
    public SmsCodeSender smsSender;
    public AccountCallbackListener callbackListener;

    // 标志验证码是否正在发送
    public boolean sending = false;

    // 验证码信息
    public Captcha captchaInfo = null;

    // 标志图片验证码是否正在下载
    public boolean countingDown = false;

    // 手机号和国家区号
    public String mobileNumber;
    public String countryCode;
    public SmsCodeReceiver smsCodeWatcher;
    // 发送短信时显示的对话框
    public AccountDialog verifyController;

    // 短信发送成功后返回的token
    public String captchaToken = null;
    public String lastSmsKey = "";
    public String headIconSize;
    public String loginSecType;
    public String userInfoFields;

    public boolean loading = false;

    public AccountDialog pendingDialog = null;

    public String countryRegion = "";

    public boolean voiceCodeEnabled = false;

    public final AccountDialog.CancelListener resendDialogListener = new AccountDialog.CancelListener() {
        @Override
        public void onCancel(Dialog dialog) {
            sending = false;
            dialog.dismiss();
        }
    };

    public final SmsSendListener sendSmsCallback = new SmsSendListener() {
        @Override
        public void onSendSuccess(SmsSendResult response) {
            sending = false;
            closeSendingDialog();
            MessageNotifier.getInstance().show(context, ResourceUtils.getString(context, StringRes.qihoo_accounts_toast_sms_send_success));
            String sdt = response.token;
            captchaToken = sdt;
            captchaInfo = null;
            startSmsCodeListening();
        }

        @Override
        public void onCaptchaRequired() {
            sending = false;
            closeSendingDialog();
            MessageNotifier.getInstance().show(context, ResourceUtils.getString(context, StringRes.qihoo_accounts_toast_captcha_prompt));
            refreshCaptcha();
        }

        @Override
        public void onSendError(int errorType, int errorCode, String responseText) {
            sending = false;
            closeSendingDialog();
            if (!ErrorMessages.skipsCaptchaRefresh(errorCode)) {
                refreshCaptcha();
            }
            MessageNotifier.getInstance().show(context, ErrorMessages.getMessage(context, errorType, errorCode, responseText));
        }

        @Override
        public void onCaptchaInvalid() {
            sending = false;
            closeSendingDialog();
            refreshCaptcha();
            MessageNotifier.getInstance().show(context, ResourceUtils.getString(context, StringRes.qihoo_accounts_login_error_captcha));
        }
    };

    @Override
    public void closeLoading() {
        loading = false;
        closeLoadingDialog();
    }

    public final void sendSmsCode() {
        KeyboardHelper.hide(context);
        if (view == null) {
            return;
        }

        if (sending) {
            return;
        }
        String mobileNumber = this.mobileNumber;
        //相关参数合法性校验
        if (!PhoneValidator.isValidPhone(context, mobileNumber, countryCode, countryRegion)) {
            return;
        }

        String captcha = "";
        if (captchaInfo != null) {
            captcha = view.getCaptcha();
        }
        String captchaSession = "";
        if (captchaInfo != null && !TextUtils.isEmpty(captcha)) {
            captchaSession = captchaInfo.session;
        }
        if (captchaInfo != null && !CaptchaValidator.isValidCaptcha(context, captcha)) {
            return;
        }
        sending = true;
        verifyController = DialogFactory.getInstance().show(context, 5,
                resendDialogListener);
        if (smsSender == null) {
            SmsCodeSender.Builder builder = new SmsCodeSender.Builder(
                    context);
            builder.setAuthKey(ClientAuthConfig.getAuthKey());
            builder.setRegion("0");
            builder.setChannel("0");
            builder.setListener(sendSmsCallback);
            smsSender = builder.build();
        }
        String smsKey = countryCode + mobileNumber;
        if (!smsKey.equals(lastSmsKey)) {
            lastSmsKey = smsKey;
            captchaToken = null;
        }
        if (captchaToken != null) {
            smsSender.sendWithToken(smsKey, captchaToken);
        } else {
            smsSender.sendWithCaptcha(smsKey, captchaSession, captcha);
        }
    }

    public final void startSmsCodeListening() {
        SmsObserverRegistry.unregister(context, smsCodeWatcher);
        smsCodeWatcher = SmsObserverRegistry.register(
                context, new SmsCodeReceiver.SmsCodeListener() {
            @Override
            public void fillSmsCode(String smsCode) {
                if (view != null) {
                    view.fillSmsCode(smsCode);
                }
            }
        });
        view.showSendSmsCountDown120s();
    }

    public final LoginListener verifyCallback = new LoginListener() {
        @Override
        public void onLoginSuccess(UserTokenInfo bindPhoneEntity) {
            loading = false;
            bindPhoneEntity.mobile = PhoneFormatter.format(
                    countryCode + mobileNumber);

            if (sendSmsController == null) {
                sendSmsController = new LoginResultHandler(context, SmsPhoneVerifyPersenter.this);
            }
            sendSmsController.handle(bindPhoneEntity);
        }

        @Override
        public void onCaptchaInvalid() {
            loading = false;
            closeLoadingDialog();
            refreshCaptcha();
            MessageNotifier.getInstance().show(context, ResourceUtils.getString(context, StringRes.qihoo_accounts_login_error_captcha));
        }

        @Override
        public void onCaptchaRequired() {
            loading = false;
            closeLoadingDialog();
            refreshCaptcha();
        }

        @Override
        public void onLoginFailedWithDescription(int errorType, String error_description, JSONObject errData) {

        }

        @Override
        public void onLoginError(int errorType, int errorCode, String responseText, JSONObject responseJson) {
            loading = false;
            closeLoadingDialog();
            handleError(errorType, errorCode, responseText, responseJson);
        }

        @Override
        public void onAuthCodeReceived(String qid, String auth_code) {

        }
    };

    @Override
    public void onViewReady() {
        view.setSendSmsListener(new ActionListener() {
            @Override
            public void call() {
                sendSmsCode();
            }
        });
        view.setLoginListener(new ActionListener() {
            @Override
            public void call() {
                doLogin();
            }
        });
    }

    public final void closeLoadingDialog() {
        DialogUtil.close(context, pendingDialog);
    }

    public final void closeSendingDialog() {
        DialogUtil.close(context, verifyController);
    }

    public final void refreshCaptcha() {
        if (context == null) {
            return;
        }
        if (countingDown) {
            return;
        }
        countingDown = true;
        new CaptchaLoader(context, ClientAuthConfig.getAuthKey(), captchaCallback).load();
    }

    public final CaptchaListener captchaCallback = new CaptchaListener() {
        @Override
        public void onCaptchaLoaded(Captcha captchaInfo) {
            countingDown = false;
            showCaptcha(captchaInfo);
        }

        @Override
        public void onCaptchaFailed(int errorCode) {
            countingDown = false;
            showCaptchaError(errorCode);
        }
    };

    @Override
    public void onDestroy() {
        DialogUtil.release(verifyController);
        DialogUtil.release(pendingDialog);
        SmsObserverRegistry.unregister(context, smsCodeWatcher);
        SmsObserverRegistry.clear();
        super.onDestroy();
    }

    public final void doLogin() {
        KeyboardHelper.hide(context);
        if (view == null) {
            return;
        }
        if (loading) {
            return;
        }
        if (!view.isProtocolChecked()) {
            MessageNotifier.getInstance().show(context, ErrorMessages.getMessage(context, 10002, 201010, ""));
            return;
        }
        String mobileNumber = this.mobileNumber;
        //相关参数合法性校验
        if (!PhoneValidator.isValidPhone(context, mobileNumber, countryCode, countryRegion)) {
            return;
        }

        String captcha = "";
        if (captchaInfo != null) {
            captcha = this.view.getCaptcha();
        }
        String captchaSession = "";
        if (captchaInfo != null && !TextUtils.isEmpty(captcha)) {
            captchaSession = captchaInfo.session;
        }
        if (captchaInfo != null && !CaptchaValidator.isValidCaptcha(context, captcha)) {
            return;
        }

        String verifyCode = this.view.getSmsCode();
        if (!CaptchaValidator.isValidSmsCode(context, verifyCode, voiceCodeEnabled)) {
            return;
        }

        showLoading();
        new SmsCodeLogin(context, ClientAuthConfig.getAuthKey(), verifyCallback)
                .login(
                        countryCode + mobileNumber,
                        verifyCode,
                        captchaSession,
                        captcha,
                        headIconSize,
                        loginSecType,
                        userInfoFields
                );
    }

    public final AccountDialog.CancelListener cancelDialogListener = new AccountDialog.CancelListener() {
        @Override
        public void onCancel(Dialog dialog) {
            loading = false;
        }
    };

    @Override
    public void showLoading() {
        loading = true;
        pendingDialog = DialogFactory.getInstance().show(context, 1,
                cancelDialogListener);
    }

    @Override
    public void onVerifyFinished(UserTokenInfo bindPhoneEntity) {

    }

    @Override
    public void onVerifySuccess(UserTokenInfo bindPhoneEntity) {
        closeLoadingDialog();
        if (callbackListener != null
                && callbackListener.handleLoginSuccess(context, bindPhoneEntity)) {
            return;
        }
        context.onAccountVerified(bindPhoneEntity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            callbackListener = (AccountCallbackListener) savedInstanceState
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
            String mobileNumber = savedInstanceState.getString("qihoo_account_verify_mobile");
            String countryCode = savedInstanceState.getString("qihoo_account_verify_mobile_country_code");
            if (TextUtils.equals(countryCode, "+86")) {
                countryRegion = "";
            } else {
                countryRegion = "";
            }
            new InputRecord("unknow", countryCode, countryRegion, "unknow");
            // 如果用户有默认的手机号信息传递，那么就直接发送验证码
            if (!TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(mobileNumber)) {
                sendSmsCode();
            }
        } catch (Exception e) {
            // IGNORE
        }
    }

    public final void showCaptchaError(int errorCode) {
        MessageNotifier.getInstance().show(context, ErrorMessages.getMessage(context, 10002, errorCode, ""));
    }

    public final void showCaptcha(final Captcha captchaInfo) {
        this.captchaInfo = captchaInfo;
        byte[] data = captchaInfo.imageData;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inSampleSize = 1;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
                    data.length, options);
            bitmap.setDensity(240);
            view.showCaptcha(bitmap,
                    new ActionListener() {
                        @Override
                        public void call() {
                            refreshCaptcha();
                        }
                    });
        } catch (Throwable e) {
            // IGNORE
        }
    }

    public final void handleError(int errorType, int errorCode, String error, JSONObject errData) {
        boolean canReSendSmsForSmsInvalid = (callbackListener != null && callbackListener.handleError(errorType, errorCode, error));
        if (canReSendSmsForSmsInvalid) {
            return;
        }
        MessageNotifier.getInstance().show(context, ErrorMessages.getMessage(context, errorType, errorCode, error));
    }

    @Override
    public void onVerifyError(int errorType, int errorCode, String error, JSONObject errData) {
        if (captchaInfo != null) {
            refreshCaptcha();
        }
        handleError(errorType, errorCode, error, errData);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (sendSmsController != null) {
            sendSmsController.onActivityResult(requestCode, resultCode, data);
        }
    }
}
