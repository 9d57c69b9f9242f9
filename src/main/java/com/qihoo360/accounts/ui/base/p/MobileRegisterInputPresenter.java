/*
 * Runs the phone-number step of registration: it validates the number, requests a registration SMS
 * code and routes each result to the verify view, a captcha, an error message or a dialog offering
 * login with an already registered number. onCreate keeps the incoming bundle and an initial
 * country, and onResume wires the view's country, send and email-register actions.
 * onActivityResult feeds back the chosen country, captcha results and error data. The sending
 * flag, smsToken, lastPhone, token and verifyData are shared by sendSmsCode, smsCodeListener and
 * onActivityResult, and together decide which form of send is used.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;

import account.login.DialogButton;
import account.login.StringRes;

import java.util.HashMap;

import resource.ResourceUtils;

import util.ClientChecks;
import util.CountryLoader;
import util.DialogHelper;
import util.DialogUtil;
import util.DialogFactory;
import util.ErrorMessages;
import util.PhoneValidator;
import util.SmsReceiverHelper;
import util.MessageNotifier;

import store.CountryHelper;

import account.ui.PhoneRegisterView;

import presenter.BasePresenter;
import base.Callback2;

import model.Country;

import captcha.CaptchaType;

import dialog.Dialog2;

public class MobileRegisterInputPresenter extends BasePresenter<PhoneRegisterView> {

    /**
     * True from the start of a send until a listener callback or cancelling the loading dialog
     * resets it; sendSmsCode ignores taps while it is set.
     */
    public boolean sending = false;
    public Dialog2 loadingDialog;
    public Dialog verifyDialog;
    public SendSmsCode smsCodeSender;
    public CountryHelper countryCodeProvider;
    public Country selectedCountry;
    /**
     * The "vt" from the last successful send, reused when resending to the same full number and
     * cleared when the number changes.
     */
    public String smsToken = null;
    /**
     * verifyData and token are set from the web captcha result (request 10000) and cleared after
     * the send that uses them.
     */
    public String verifyData;
    public String token;
    /**
     * Starts as "", so the first full number always counts as a change.
     */
    public String lastPhone = "";
    /**
     * The number as typed when the send began, so the verify view shows the number that got the
     * code even if the field was edited since.
     */
    private String sentPhoneNumber;
    public Bundle arguments;
    /**
     * Optional leading whitespace, then 5 to 15 digits; replaced by the selected country's
     * pattern.
     */
    public String phonePattern = "\\s*[0-9]{5,15}";
    public boolean supportOversea;
    public boolean enabled = true;

    /**
     * Cancelling the loading dialog clears sending, so the user can tap send again.
     */
    public final Dialog2.DialogListener dialogDismissListener = new Dialog2.DialogListener() {
        @Override
        public void onCancel(Dialog dialog) {

            sending = false;
            dialog.dismiss();
        }
    };


    /**
     * Every callback first clears sending and closes the loading dialog, then picks the next step.
     */
    public final ISendSmsCodeListener smsCodeListener = new ISendSmsCodeListener() {
        @Override
        public void onSmsCodeError(int errorType, int errorCode, String errorMsg) {
            sending = false;
            hideLoading();
            handleSmsError(errorType, errorCode, errorMsg);

            HashMap<String, String> errorHashMap = new HashMap<String, String>();
            errorHashMap.put("error", "onSmsCodeError : errorcode=" + errorCode + ",errorType=" + errorType + ",errorMsg=" + errorMsg);
            QHStatManager.getInstance().onEvent("mobileRegister_getSmsFail_jk", errorHashMap); // 注册-获取验证码-失败
        }

        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo info) {
            sending = false;
            hideLoading();

            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.smsCodeSent));
            smsToken = info.vt;
            // Uses the number that was sent, captured when the request was made.
            showVerifyView(selectedCountry, sentPhoneNumber);

            QHStatManager.getInstance().onEvent("mobileRegister_getSmsSuccess_jk"); // 注册-获取验证码-成功
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            sending = false;
            hideLoading();

            // Captcha callbacks use the number now in the field, unlike the success path.
            showSlideCaptcha(selectedCountry, view.getPhoneNumber());
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            sending = false;
            hideLoading();

            showSlideCaptcha(selectedCountry, view.getPhoneNumber());
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.captchaWrong));
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            sending = false;
            hideLoading();

            // The web captcha's result comes back to onActivityResult with request code 10000 and
            // triggers another send.
            openCaptchaWebView();
        }
    };

    public final void sendSmsCode() {
        // The keyboard is hidden even when a check below ends the call.
        ClientChecks.hideSoftInput(activity);

        if (view == null) {
            return;
        }

        if (sending) {
            return;
        }

        // An unchecked protocol box shows the message mapped to server error 201010, and nothing
        // is sent.
        if (!view.isProtocolChecked()) {
            MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, ErrorMessages.TYPE_SERVER, 201010, ""));
            return;
        }

        final String phoneNumber = view.getPhoneNumber();

        if (!PhoneValidator.isValid(activity, phoneNumber, view.getCountryCode(), phonePattern)) {
            return;
        }

        // sending is set and the number captured before the dialog and request, so a second tap
        // during the request is ignored.
        sending = true;
        sentPhoneNumber = phoneNumber;

        loadingDialog = DialogFactory.getInstance().showLoadingDialog(activity, 5, dialogDismissListener);

        // E.g. country code "+86" and number "1234567" give "+861234567", the value compared with
        // lastPhone and sent.
        String fullPhoneNumber = view.getCountryCode() + phoneNumber;

        // Built once and reused, configured for the registration scene and for numbers with no
        // existing account.
        if (smsCodeSender == null) {
            smsCodeSender = new SendSmsCode.Builder(activity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .condition(CoreConstant.SmsCondition.CONDITION_ACCOUNT_NOT_EXIST)
                    .smsScene(CoreConstant.SmsScene.SMS_SCENE_REG)
                    .listener(smsCodeListener)
                    .build();
        }

        // A different full number drops the old vt: after "+861234567", a send to "+861234568"
        // goes out without it.
        if (!fullPhoneNumber.equals(lastPhone)) {
            lastPhone = fullPhoneNumber;
            smsToken = null;
        }

        // token and verifyData are only assigned from the web captcha result. While both are set,
        // this branch is taken ahead of the vt-only resend; they are cleared once sent.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(verifyData) && !TextUtils.isEmpty("YOUR_CAPTCHA_APP_ID")) {
            smsCodeSender.send(fullPhoneNumber, verifyData, token, "YOUR_CAPTCHA_APP_ID", smsToken);
            token = null;
            verifyData = null;
        } else if (smsToken != null) {
            smsCodeSender.send(fullPhoneNumber, smsToken);
        } else {
            smsCodeSender.send(fullPhoneNumber);
        }
    }

    public final void openCaptchaWebView() {
        Intent webIntent = new Intent(activity, CaptchaWebViewActivity.class);
        webIntent.putExtra("app_id", "YOUR_CAPTCHA_APP_ID");
        webIntent.putExtra("url", "");
        webIntent.putExtra("Q", "");
        webIntent.putExtra("T", "");
        webIntent.putExtra("qid", "");
        // Request code 10000 is what onActivityResult matches to read the captcha token and
        // resend.
        activity.startActivityForPlugin(this, webIntent, 10000);

    }

    /**
     * Colours the whole account in the view's register-account colour and places it between the
     * prefix and middle text, with the suffix straight after the middle.
     */
    public final CharSequence buildPhoneSpan(String userName) {
        SpannableString accountSpan = new SpannableString(userName);
        accountSpan.setSpan(new ForegroundColorSpan(view.getRegisterAccountColor()),
                0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        String prefix = ResourceUtils.getString(activity, StringRes.registeredPrefix);
        String middle = ResourceUtils.getString(activity, StringRes.registeredMiddle);
        String suffix = ResourceUtils.getString(activity, StringRes.registeredSuffix);
        builder.append(prefix);
        builder.append(accountSpan);
        builder.append(middle);
        builder.append(suffix);

        return builder;
    }

    public final void handleSmsError(int errorType, int errorCode, String errorMsg) {

        // Error 1106 opens the already-registered dialog instead of a message; any other code
        // shows the message ErrorMessages maps it to.
        if (errorCode == 1106) {
            showRegisteredPhoneDialog(errorType, errorCode);
        } else {

            if (!ErrorMessages.isKnownError(errorCode)) {
                MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, errorType, errorCode, errorMsg));
            } else {
                MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, errorType, errorCode, errorMsg));
            }
        }

    }

    public final void showRegisteredPhoneDialog(final int errorType, final int errorCode) {
        // The message uses the number currently in the field, joined with the country code.
        CharSequence message = buildPhoneSpan(view.getCountryCode() + view.getPhoneNumber());
        verifyDialog = DialogHelper.getInstance().showDialog(this.activity, new DialogHelper.DialogCallback() {
            @Override
            public void onClick(Dialog dialog, int index) {
                // Close and cancel only dismiss; the login button leads to a login screen with the
                // number filled in.
                if (index == DialogButton.dialogClose || index == DialogButton.dialogCancel) {
                    dialog.dismiss();

                } else if (index == DialogButton.dialogLogin) {

                    DialogUtil.closeDialog(activity, verifyDialog);
                    // selectedCountry is still null when onCreate found no country code and none
                    // was picked, so the default country is used for the login arguments.
                    if (selectedCountry == null) {
                        selectedCountry = CountryLoader.getDefaultCountry(activity);
                    }
                    arguments.putString("_quc_subpage_auto_login_account", view.getPhoneNumber());
                    boolean isPwdLoginHide = arguments.getBoolean("qihoo_is_hide_sms_login",false);
                    boolean isHidePhonePwdLogin = arguments.getBoolean("qihoo_is_hide_phone_pwd_login",false);
                    // Both flags set leads to the general login view, the SMS-login flag alone to
                    // phone-password login, and otherwise the view picks the login page.
                    if (isPwdLoginHide) {
                        if (isHidePhonePwdLogin){
                            Bundle bundle = QihooAccountLoginPresenter.createAutoLoginBundle(view.getPhoneNumber(),"");
                            // putAll runs after the login bundle is built, so any same key in
                            // arguments overwrites the value just created.
                            bundle.putAll(arguments);
                            switchView("qihoo_account_login_view",bundle);
                        }else{
                            Bundle bundle = PhonePasswordLoginPresenter.createLoginArgs(selectedCountry, view.getPhoneNumber(), "");
                            bundle.putAll(arguments);
                            switchView("qihoo_account_phone_pwd_login_view", bundle);
                        }
                    } else {
                        view.jumpToLoginPage(arguments);
                    }
                }
            }
        }, 2, errorType, 201013, message);
    }

    public final void showSlideCaptcha(Country selectedCountry, String phoneNumber) {
        Bundle bundle = CaptchaVerifyPresenter.buildSmsArgs(CaptchaType.REGISTER,
                selectedCountry,
                phoneNumber);
        // Only the captcha view gets voice disabled and the REGISTERSMS verify mode;
        // showVerifyView passes just the base SMS arguments.
        bundle.putBoolean("key.need.voice", false);
        bundle.putString("qihoo_account_verify_mode",
                CaptchaVerifyPresenter.VerifyMode.REGISTERSMS.name());

        view.showCaptchaView(bundle);
    }

    public final void showVerifyView(Country selectedCountry, String phoneNumber) {

        Bundle verifyArgs = CaptchaVerifyPresenter.buildSmsArgs(CaptchaType.REGISTER,
                selectedCountry, phoneNumber);

        view.showVerifyView(verifyArgs);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // The request codes are distinct, so at most one branch runs; 17 is the country picker
        // started from onResume.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            Country country = resultData.getParcelableExtra("data");
            selectedCountry = country;

            view.updateSelectedCountryInfo(country.getCountryCode(), country.getCountryName());

            // The picked country's pattern replaces phonePattern, so later validation follows that
            // country.
            phonePattern = country.getPattern();
        }

        if (requestCode == 15 && resultCode == Activity.RESULT_OK) {

            int errorType = resultData.getIntExtra("errorType", 0);
            int errorCode = resultData.getIntExtra("errorCode", 0);

            showRegisteredPhoneDialog(errorType, errorCode);
        }

        // The captcha result is stored and sendSmsCode runs again, now taking the captcha branch,
        // which clears both values.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            token = resultData.getStringExtra("token");
            verifyData = resultData.getStringExtra("vd");

            sendSmsCode();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        arguments = savedInstanceState;
        countryCodeProvider = new CountryHelper(activity);
        // Defaults to false when the key is absent and decides whether the country selector is
        // shown.
        supportOversea = arguments.getBoolean("support_oversea_type", false);
        view.showCountrySelectView(supportOversea);

        // A known country code gets a country with the default pattern, so phonePattern stays the
        // default; otherwise selectedCountry stays null.
        if (!TextUtils.isEmpty(countryCodeProvider.getCountryCode())) {
            selectedCountry = new Country("", countryCodeProvider.getCountryCode(), "\\s*[0-9]{5,15}", "");

            view.updateSelectedCountryInfo(selectedCountry.getCountryCode(), selectedCountry.getCountryName());

            phonePattern = selectedCountry.getPattern();
        }
    }

    @Override
    public void onPause() {
        // Both dialogs are dismissed and the SMS receiver released, so nothing stays shown or
        // listening while paused.
        DialogUtil.dismissDialog(loadingDialog);

        SmsReceiverHelper.release();
        DialogUtil.dismissDialog(verifyDialog);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Callbacks are set again on every resume.
        view.setCountryAction(new Callback2() {
            @Override
            public void call() {
                showViewForResult("qihoo_account_select_country", null, 17);

                QHStatManager.getInstance().onEvent("mobileRegister_zone_button");
            }
        });

        view.setSendSmsListener(new Callback2() {
            @Override
            public void call() {
                sendSmsCode();
                QHStatManager.getInstance().onEvent("mobileRegister_getSms_button"); // 注册-获取验证码 
            }
        });

        view.showEmailRegisterLink(new Callback2() {
            @Override
            public void call() {
                showView("qihoo_account_email_register_input", arguments);
            }
        });
    }

    public final void hideLoading() {
        DialogUtil.closeDialog(activity, loadingDialog);
    }

}
