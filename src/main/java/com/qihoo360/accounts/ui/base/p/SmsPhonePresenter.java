/*
 * Drives the SMS login screen: it validates the typed phone number, asks the server to check it,
 * then requests an SMS code and opens the SMS verify view with the returned token. The send button
 * in bindListeners starts checkPhoneNumber, whose CheckPhone listener calls sendSmsCode on success
 * or on an unknown result. The SendSmsCode listener branches three ways: to the SMS verify view,
 * to a captcha view, or to a slide-captcha web view. The web view returns through onActivityResult
 * with request code 10000, and its token and device value trigger one more send. onCreate restores
 * the country and number from the last login or from auto-login arguments, with +86 always allowed
 * even when overseas numbers are off.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.CheckPhone;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ICheckPhoneListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;

import account.login.LoginCallback;
import account.login.StringRes;

import model.Country;

import base.Callback2;
import presenter.BasePresenter;

import resource.ResourceUtils;

import store.LastPhoneAccount;
import store.LastPhoneStore;
import store.CountryHelper;
import store.LeakPwdDialog;

import captcha.CaptchaType;

import util.ClientChecks;
import util.CountryLoader;
import util.DialogFactory;
import util.DialogUtil;
import util.ErrorMessages;
import util.MessageNotifier;
import util.PhoneValidator;

import account.ui.PhoneNumberInputView;

import dialog.Dialog2;

public class SmsPhonePresenter extends BasePresenter<PhoneNumberInputView> {

    /**
     * Set from the last account, the stored country code, auto-login arguments or the country
     * picker, and passed to the captcha and SMS verify views.
     */
    public Country selectedCountry;

    /**
     * token and verifyDevice come from the captcha web view result and are used for a single send;
     * qid, query and tValue are read from the arguments in onCreate and forwarded to that web
     * view.
     */
    public String token, verifyDevice, qid, query, tValue, countryCode;

    public CheckPhone phoneChecker;

    public SendSmsCode smsSender;

    public LastPhoneStore accountStore;

    public CountryHelper phoneStore;

    public Dialog2 loadingDialog;

    /**
     * checkingPhone blocks a second check while one is in flight; hideLoading or cancelling the
     * dialog clears it.
     */
    public boolean checkingPhone = false, supportOversea;

    /**
     * Holds the vt from the last successful send so later sends of the same number can reuse it.
     */
    public String captchaVerifyToken = null;

    /**
     * Country code plus number of the last send, compared in sendSmsCode to detect a changed
     * number.
     */
    public String lastPhoneKey = "";

    public String sentPhoneNumber;

    /**
     * The default accepts optional leading whitespace followed by 5 to 15 digits, so "12345"
     * passes and "1234" fails; it is replaced by the selected country's pattern.
     */
    public String phonePattern = "\\s*[0-9]{5,15}";

    public LoginCallback callbackListener;

    public final Dialog2.DialogListener dialogCancelListener = new Dialog2.DialogListener() {

        @Override
        public void onCancel(Dialog dialog) {
            // Cancelling only clears the guard so the user can tap send again.
            checkingPhone = false;
            dialog.dismiss();
        }
    };

    public final ICheckPhoneListener checkPhoneListener = new ICheckPhoneListener() {

        @Override
        public void onError(int errorType, int errorCode, String message) {
            hideLoading();
            MessageNotifier.getInstance().showMessage(activity, ErrorMessages.getErrorMessage(activity, errorType, errorCode, message));
            if (callbackListener != null) {
                callbackListener.onRpcError(errorType, errorCode, message);
            }
        }

        @Override
        public void onSuccess() {
            // The number passed the server check, so sending starts at once; the loading dialog
            // stays up until the send listener closes it.
            sendSmsCode();
        }

        @Override
        public void onResultUnKnow() {
            // An unknown check result is treated the same as success and still sends the code.
            onSuccess();
        }


    };

    public final ISendSmsCodeListener sendSmsCodeListener = new ISendSmsCodeListener() {

        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo resultInfo) {
            hideLoading();
            MessageNotifier.getInstance().showMessage(activity, ResourceUtils.getString(activity, StringRes.smsCodeSent));
            // Kept so that a resend for the same number can pass this vt back through the
            // five-argument send.
            captchaVerifyToken = resultInfo.vt;
            showSmsVerifyView(selectedCountry, sentPhoneNumber, captchaVerifyToken);
        }

        @Override
        public void onSmsCodeError(int errorType, int errorCode, String message) {
            hideLoading();
            if (callbackListener != null) {
                callbackListener.onRpcError(errorType, errorCode, message);
            }
            MessageNotifier.getInstance().showMessage(activity, ErrorMessages.getErrorMessage(activity, errorType, errorCode, message));
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            hideLoading();
            // The captcha view gets whatever number is in the input field at this moment.
            showCaptchaVerifyView(selectedCountry, view.getPhoneNumber());
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            hideLoading();
            showCaptchaVerifyView(selectedCountry, view.getPhoneNumber());
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            hideLoading();
            // The slide-captcha page reports back through onActivityResult with request code
            // 10000.
            openCaptchaWebView();
        }


    };

    public final void checkPhoneNumber() {
        ClientChecks.check(activity);
        if (this.view == null) {
            return;
        }
        if (checkingPhone) {
            return;
        }
        String phone = view.getPhoneNumber();
        String country = view.getCountryCode();
        // Validation uses the countryCode field, which is set from selectedCountry, while the
        // server check below sends the view's country code.
        if (!PhoneValidator.isValidPhone(activity, phone, countryCode, phonePattern)) {
            return;
        }
        // Set before the dialog is shown, so repeated taps return early at the guard above.
        checkingPhone = true;
        loadingDialog = DialogFactory.getInstance().showDialog(activity, 5, dialogCancelListener);
        // Created once and reused for later checks.
        if (phoneChecker == null) {
            phoneChecker = new CheckPhone(activity, ClientAuthKey.getInstance(), checkPhoneListener);
        }
        phoneChecker.check(country, phone);
    }

    public final void hideLoading() {
        checkingPhone = false;
        DialogUtil.closeDialog(activity, loadingDialog);
    }

    public final void sendSmsCode() {
        // Built once and reused, configured for the login scene without an account-existence
        // check.
        if (smsSender == null) {
            smsSender = new SendSmsCode.Builder(activity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .condition(CoreConstant.SmsCondition.CONDITION_NOT_CHECK_ACCOUNT)
                    .smsScene(CoreConstant.SmsScene.SMS_SCENE_LOGIN)
                    .listener(sendSmsCodeListener)
                    .build();
        }
        sentPhoneNumber = view.getPhoneNumber();
        // For example, code "+86" and number "123456" give "+86123456", which is both the sent
        // value and the key compared below.
        String phone = view.getCountryCode() + sentPhoneNumber;
        // A different number clears the stored vt, so a token from an earlier number is never sent
        // with this one.
        if (!phone.equals(lastPhoneKey)) {
            lastPhoneKey = phone;
            captchaVerifyToken = null;
        }
        // The verify branch is taken only when both token and verifyDevice came back from the web
        // view.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(verifyDevice) || TextUtils.isEmpty("YOUR_APP_ID")) {
            smsSender.send(phone);
        } else {
            smsSender.send(phone, verifyDevice, token, "YOUR_APP_ID", captchaVerifyToken);
            // Cleared after one use, so later sends take the plain path unless the web view
            // returns new values.
            token = null;
            verifyDevice = null;
        }
    }

    public final void openCaptchaWebView() {
        Intent intent = new Intent(activity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", query);
        intent.putExtra("T", tValue);
        intent.putExtra("qid", qid);
        // The request code 10000 is the one matched in onActivityResult.
        activity.startActivityForPlugin(this, intent, 10000);
    }

    public final void showCaptchaVerifyView(Country country, String phone) {
        Bundle args = CaptchaVerifyPresenter.buildSmsArgs(CaptchaType.LOGIN, country, phone);
        args.putBoolean("key.need.voice", false);
        args.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.LOGINSMS.name());
        view.showCaptchaView(args);
    }

    public final void showSmsVerifyView(Country country, String phone, String vt) {
        Bundle args = SmsVerifyPresenter.buildSmsArgs(CaptchaType.LOGIN, country, phone, vt);
        view.showSMSView(args);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 17 is the request code used by the country action in bindListeners; the picked country
        // arrives in the "data" extra.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            this.selectedCountry = data.getParcelableExtra("data");
            // Without overseas support, the pick is stored but the view, pattern and countryCode
            // stay as they were.
            if (supportOversea) {
                view.updateSelectedCountryInfo(selectedCountry.getCountryCode(), selectedCountry.getCountryName());
                phonePattern = selectedCountry.getPattern();
                countryCode = selectedCountry.getCountryCode();
            }
        }
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            // After the slide captcha, the returned token and vd make sendSmsCode take its verify
            // branch.
            token = data.getStringExtra("token");
            verifyDevice = data.getStringExtra("vd");
            sendSmsCode();
        }

    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        // Paired with onPageEnd in onDestroy.
        QHStatManager.getInstance().onPageStart("login_sms_page");
        // args must not be null. A listener that is missing or of the wrong type leaves
        // callbackListener null.
        try {
            callbackListener = (LoginCallback) args.getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            callbackListener = null;
        }

        this.supportOversea = args.getBoolean("support_oversea_type", false);

        //是否显示国家码
        view.showCountrySelectView(supportOversea);

        boolean showLastAccount = args.getBoolean("show_last_account");

        accountStore = new LastPhoneStore(activity);

        LastPhoneAccount lastAccount = accountStore.getLastAccount();

        phoneStore = new CountryHelper(activity);

        String lastLoginType = new LeakPwdDialog(activity).getLastLoginType();

        // The last account is restored only when the flag is set, the last login type was "SMS"
        // and a stored account exists.
        if (showLastAccount && "SMS".equals(lastLoginType) && lastAccount != null) {
            selectedCountry = lastAccount.getCountry();
            phonePattern = selectedCountry.getPattern();
            countryCode = selectedCountry.getCountryCode();
            String savePhone = lastAccount.getPhone();
            // An empty saved phone keeps the restored country without updating the view.
            if (!TextUtils.isEmpty(savePhone)) {
                // +86 is always accepted; any other code needs overseas support or falls back to
                // the default country.
                if (supportOversea || "+86".equals(countryCode)) {
                    view.setLastLoginPhoneNumber(selectedCountry.getCountryCode(), selectedCountry.getCountryName(), savePhone);
                } else {//不支持海外手机号时，重置为默认国家
                    selectedCountry = CountryLoader.getDefaultCountry(activity);
                    phonePattern = selectedCountry.getPattern();
                    countryCode = selectedCountry.getCountryCode();
                }
            }
        } else if (!TextUtils.isEmpty(phoneStore.getLastCountryCode())) {
            // If no last SMS account applies, the last stored country code is used with the
            // default 5–15 digit pattern.
            selectedCountry = new Country("", phoneStore.getLastCountryCode(), "\\s*[0-9]{5,15}", "");
            phonePattern = selectedCountry.getPattern();
            countryCode = selectedCountry.getCountryCode();
            if (supportOversea || "+86".equals(countryCode)) {
                view.setLastLoginPhoneNumber(selectedCountry.getCountryCode(), selectedCountry.getCountryName(), "");
            } else {//不支持海外手机号时，重置为默认国家
                selectedCountry = CountryLoader.getDefaultCountry(activity);
                phonePattern = selectedCountry.getPattern();
                countryCode = selectedCountry.getCountryCode();
            }
        }
        // Auto-login arguments override what was restored above; any exception is swallowed, so
        // the qid, q and t reads below still run.
        try {
            String autoLoginName = args.getString("_quc_subpage_auto_login_account");
            Country autoLoginCountry = args.getParcelable("_quc_subpage_auto_login_country");
            boolean autoLogin = args.getBoolean("_quc_subpage_auto_login");
            if (!TextUtils.isEmpty(autoLoginName)) {
                view.setPhoneNumber(autoLoginName);
            }
            if (autoLoginCountry != null) {
                selectedCountry = autoLoginCountry;
                phonePattern = selectedCountry.getPattern();
                countryCode = selectedCountry.getCountryCode();
                if (supportOversea || "+86".equals(countryCode)) {
                    view.updateSelectedCountryInfo(autoLoginCountry.getCountryCode(), autoLoginCountry.getCountryName());
                } else {//不支持海外手机号时，重置为默认国家
                    selectedCountry = CountryLoader.getDefaultCountry(activity);
                    phonePattern = selectedCountry.getPattern();
                    countryCode = selectedCountry.getCountryCode();
                }
            }
            if (autoLogin && !TextUtils.isEmpty(autoLoginName)) {
                // Runs once the main queue goes idle, after onCreate and view setup finish;
                // returning false removes the handler, so it fires only once. It calls sendSmsCode
                // directly, which skips validation, the server check and the loading dialog.
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {

                    @Override
                    public boolean queueIdle() {
                        sendSmsCode();
                        return false;
                    }

                });
            }
        } catch (Exception e) {

        }
        qid = args.getString("qihoo_account_qid");
        query = args.getString("qihoo_account_q");
        tValue = args.getString("qihoo_account_t");
    }

    @Override
    public void onDestroy() {
        // Dismissed first so the loading dialog is not left showing after the page is gone.
        DialogUtil.dismissDialog(loadingDialog);
        super.onDestroy();
        QHStatManager.getInstance().onPageEnd("login_sms_page");
    }

    @Override
    public void bindListeners() {
        view.setCountryAction(new Callback2() {
            @Override
            public void call() {
                // Opens the country picker; its result comes back under request code 17.
                showViewForResult("qihoo_account_select_country", null, 17);
                QHStatManager.getInstance().onEvent("smsLogin_region_button");
            }
        });
        view.setSendSmsListener(new Callback2() {
            @Override
            public void call() {
                // The send button always goes through the phone check, never straight to
                // sendSmsCode.
                checkPhoneNumber();
            }
        });
    }

}
