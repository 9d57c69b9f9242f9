/*
 * Runs the phone-number step of password recovery. It checks the entered number against the
 * current country pattern, asks the server whether the account exists, then requests an SMS code
 * and opens the verification view. Control runs from the send callback in bindListeners through
 * sendSmsIfValid, checkAccount and sendSmsCode. The answer comes back through smsCodeListener,
 * which may send the user to a picture captcha dialog or to a slide-captcha web page, and that
 * page's result re-enters through onActivityResult. The sending flag, shared by all these paths,
 * stops a second tap from starting a parallel request, and onCreate must run before any send
 * because it fills extras, the country and the captcha parameters.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;

import account.login.StringRes;
import account.ui.PhoneOtherWaysView;

import captcha.CaptchaType;

import resource.ResourceUtils;

import model.Country;

import presenter.BasePresenter;
import base.Callback2;

import org.json.JSONObject;

import util.ClientChecks;
import util.DialogFactory;
import util.DialogUtil;
import util.ErrorMessages;
import util.MessageNotifier;
import util.PhoneValidator;
import util.SmsReceiverHelper;

import store.CountryHelper;

import dialog.Dialog2;

import java.util.HashMap;

public class FindPwdInputPresenter extends BasePresenter<PhoneOtherWaysView> {
    /**
     * Stays null until onCreate finds a local country code or the user picks a country; it is
     * passed as is to the captcha and verify views.
     */
    private Country selectedCountry;
    private SendSmsCode smsSender;
    private Bundle extras;
    private Dialog2 loadingDialogTask;
    private CountryHelper countryHelper;
    private boolean supportOversea;
    private final int DEFAULT_REQUEST_CODE = 241;
    private String qid;
    private String captchaQ;
    private String captchaT;
    /**
     * Filled only from the slide-captcha page result; sendSmsCode uses them for one request and
     * then nulls them, so later sends go out without them.
     */
    private String captchaToken, captchaVd;
    /**
     * Set just before the account check starts; cleared by every smsCodeListener callback, by a
     * checkAccount error, or by cancelling the loading dialog.
     */
    private boolean sending = false;
    /**
     * Token returned by a successful send; it is reused on a resend to the same account and reset
     * when the account changes.
     */
    private String verifyToken = null;
    /**
     * Holds the full account string (country code plus number) from the last send, not just the
     * number.
     */
    private String lastPhone = "";
    /**
     * Captured at send time, without the country code, so the verify view shows the number
     * actually sent even if the field is edited during the request.
     */
    private String sentPhoneNumber;
    /**
     * Default pattern is optional leading whitespace then 5 to 15 digits, so "12345" passes and
     * "1234" fails; a picked country's pattern replaces it.
     */
    private String phoneRegex = "\\s*[0-9]{5,15}";

    /**
     * Only clears the flag and closes the dialog; a response that arrives later still reaches
     * smsCodeListener.
     */
    private final Dialog2.DialogListener loadingDismissListener = new Dialog2.DialogListener() {
        @Override
        public void onCancel(Dialog dialog) {
            sending = false;
            dialog.dismiss();
        }
    };

    /**
     * Each callback clears sending and hides the loading dialog before it shows anything, so the
     * user can send again afterwards.
     */
    private final ISendSmsCodeListener smsCodeListener = new ISendSmsCodeListener() {
        @Override
        public void onSmsCodeError(int errorType, int code, String message) {
            sending = false;
            dismissLoading();
            MessageNotifier.getInstance().show(activity, ErrorMessages.format(activity, errorType, code, message));
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            sending = false;
            dismissLoading();
            // Uses whatever is in the phone field now, together with the selected country, to
            // build the picture captcha request.
            showCaptchaDialog(getSelectedCountry(), view.getPhoneNumber());
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            sending = false;
            dismissLoading();
            openCaptchaWebView();
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            sending = false;
            dismissLoading();
            showCaptchaDialog(getSelectedCountry(), view.getPhoneNumber());
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.captchaError));
        }

        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo result) {
            sending = false;
            dismissLoading();
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.smsCodeSent));
            // Stored so that sendSmsCode passes it on the next resend to the same account.
            verifyToken = result.vt;
            showVerifyView(getSelectedCountry(), sentPhoneNumber);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == DEFAULT_REQUEST_CODE && resultCode == 1) {
        } else if (requestCode == 17
                && resultCode == Activity.RESULT_OK && supportOversea) {
            // result of the country selection page
            Country country = data
                    .getParcelableExtra("data");
            selectedCountry = country;
            // Request code 17 is the one bindListeners uses to open country selection; this branch
            // runs only when oversea support was enabled in onCreate.
            view.updateSelectedCountryInfo(country.getName(),
                    country.getCode());
            // From here on, validation in sendSmsIfValid follows the chosen country's own pattern.
            phoneRegex = country.getPattern();
        }

        // Request code 10000 comes from openCaptchaWebView; the send is retried at once, and the
        // non-empty token and vd make sendSmsCode take its captcha branch.
        if (requestCode == 10000
                && resultCode == Activity.RESULT_OK) {
            captchaToken = data.getStringExtra("token");
            captchaVd = data.getStringExtra("vd");
            sendSmsIfValid();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same bundle is handed to the other-input, web and captcha views, and checkAccount
        // writes title and url into it, so it must not be null.
        extras = savedInstanceState;
        countryHelper = new CountryHelper(activity);
        supportOversea = savedInstanceState.getBoolean("support_oversea_type", false);
        view.showCountrySelectView(supportOversea);
        String localCountryCode = countryHelper.getLocalCountryCode();
        if (!TextUtils.isEmpty(localCountryCode)) {
            // A country built from the local code gets an empty name and the default digit
            // pattern.
            selectedCountry = new Country("", localCountryCode, "\\s*[0-9]{5,15}", "");
            view.updateSelectedCountryInfo(selectedCountry.getName(),
                    selectedCountry.getCode());
            phoneRegex = selectedCountry.getPattern();
        }

        qid = savedInstanceState.getString("qihoo_account_qid");
        captchaQ = savedInstanceState.getString("qihoo_account_q");
        captchaT = savedInstanceState.getString("qihoo_account_t");
    }


    @Override
    public void onDestroy() {
        DialogUtil.closeDialog(loadingDialogTask);
        SmsReceiverHelper.release();
        super.onDestroy();
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        view.setSendSmsListener(new Callback2() {
            @Override
            public void call() {
                sendSmsIfValid();
                QHStatManager.getInstance().onEvent(
                        "mobileRePwd_getSms_button");
            }
        });

        view.setCountryAction(new Callback2() {
            @Override
            public void call() {
                showViewForResult("qihoo_account_select_country",
                        null, 17);
                QHStatManager.getInstance().onEvent(
                        "mobileRePwd_zone_button");
            }
        });
        view.setOtherWaysAction(new Callback2() {
            @Override
            public void call() {
                openOtherInput();
                QHStatManager.getInstance().onEvent("mobileRePwd_emailReset_button");
            }
        });
    }

    private void sendSmsIfValid() {
        // Runs before the sending guard. A failed validation returns with sending still false, so
        // the user can correct the number and tap again.
        ClientChecks.check(activity);
        if (sending) {
            return;
        }
        String phoneNumber = view.getPhoneNumber();
        String countryCode = view.getCountryCode();
        // The country code comes from the view here, not from selectedCountry.
        if (!PhoneValidator.isPhoneValid(activity, phoneNumber,
                countryCode, phoneRegex)) {
            return;
        }
        sending = true;
        sentPhoneNumber = phoneNumber;
        loadingDialogTask = DialogFactory.getInstance().showDialog(activity, 5, loadingDismissListener);
        // The account is the country code and number joined with no separator, for example "86"
        // and "1234567" give "861234567".
        checkAccount(view.getCountryCode() + phoneNumber);
    }

    /**
     * The existence check must succeed before any SMS is requested; on success the same account
     * string goes to sendSmsCode unchanged.
     */
    private void checkAccount(final String account) {
        QucRpc rpc = new QucRpc(activity, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo rpcResponseInfo) {
                sendSmsCode(account);
            }

            @Override
            public void onRpcError(int errorType, final int code, final String message, final RpcResponseInfo rpcResponseInfo) {
                sending = false;
                dismissLoading();
                if (code == 1040503) {
                    // the server asks to continue on a web page given in the error details
                    ErrorResponseInfo errorResponse = (ErrorResponseInfo) rpcResponseInfo;
                    extras.putString("title", errorResponse.errorDetail.getTitle());
                    extras.putString("url", errorResponse.errorDetail.getJumpTo());
                    showView("qihoo_account_web_view", extras);
                } else {
                    showSmsError(errorType, code, message);
                }
            }
        });
        HashMap<String, String> fields = new HashMap<String, String>() {
            {
                put("account", account.trim());
            }
        };
        rpc.request(ApiMethodConstant.CHECK_ACCOUNT, fields, null, null,
                new QucRpc.RpcParserListener() {
                    @Override
                    public RpcResponseInfo parser(String result) {
                        ErrorResponseInfo info = new ErrorResponseInfo();
                        info.from(result);
                        return info;
                    }
                });
    }

    private void dismissLoading() {
        DialogUtil.dismissDialog(activity, loadingDialogTask);
    }

    private void sendSmsCode(String account) {
        // Built once and reused, so every send shares smsCodeListener and the find-password scene
        // and condition.
        if (smsSender == null) {
            smsSender = new SendSmsCode.Builder(activity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .smsScene(CoreConstant.SmsScene.SMS_SCENE_FINDPWD)
                    .condition(CoreConstant.SmsCondition.CONDITION_ACCOUNT_EXIST)
                    .listener(smsCodeListener)
                    .build();
        }

        // A different account invalidates the previous token, so the new number starts without
        // one.
        if (!account.equals(lastPhone)) {
            lastPhone = account;
            verifyToken = null;
        }

        // Captcha values are spent on a single request and nulled right after, so a plain resend
        // does not reuse them.
        if ((!TextUtils.isEmpty(captchaToken) && !TextUtils.isEmpty(captchaVd))
                && !TextUtils.isEmpty("YOUR_CAPTCHA_APP_ID")) {
            smsSender.send(account, captchaVd, captchaToken, "YOUR_CAPTCHA_APP_ID", verifyToken);
            captchaToken = null;
            captchaVd = null;
        } else {
            if (verifyToken != null) {
                smsSender.send(account, verifyToken);
            } else {
                smsSender.send(account);
            }
        }
    }

    private void openOtherInput() {
        showView("qihoo_account_find_pwd_other_input", extras);
    }

    private void openCaptchaWebView() {
        Intent intent = new Intent(activity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_CAPTCHA_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", captchaQ);
        intent.putExtra("T", captchaT);
        intent.putExtra("qid", qid);
        activity.startActivityForPlugin(this, intent,
                10000);
    }


    private void showSmsError(int errorType, int code, String msg) {
        // For these two codes the server message is replaced by the restricted-SMS string before
        // formatting.
        if (code == 1660
                || code == 1105) {
            msg = ResourceUtils.getString(activity, StringRes.smsRestricted);
        }
        MessageNotifier.getInstance().show(activity, ErrorMessages.format(activity, errorType, code, msg));
    }

    private void showCaptchaDialog(Country country, String phoneNumber) {
        Bundle args = CaptchaVerifyPresenter.buildSmsArgs(
                CaptchaType.FINDPWD, country, phoneNumber);
        args.putBoolean("key.need.voice", false);
        args.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.FINDPASSMS.name());
        view.showCaptchaView(args);
    }

    private void showVerifyView(Country country, String phoneNumber) {
        Bundle args = CaptchaVerifyPresenter.buildSmsArgs(
                CaptchaType.FINDPWD, country, phoneNumber);
        view.showVerifyView(args);
    }

    private Country getSelectedCountry() {
        return selectedCountry;
    }

    /**
     * optString gives empty strings for missing keys; when errdetail is absent, both fields stay
     * null.
     */
    private class ErrorDetail {
        private String jumpTo;
        private String title;

        public void parseFrom(JSONObject json) {
            if (json != null) {
                jumpTo = json.optString("jump_to");
                title = json.optString("title");
            }
        }

        public String getJumpTo() {
            return jumpTo;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Parses the standard response fields and then the errdetail block, so checkAccount can read a
     * jump page on error.
     */
    private class ErrorResponseInfo extends RpcResponseInfo {
        ErrorDetail errorDetail;

        @Override
        public void from(JSONObject json) {
            super.from(json);
            this.errorDetail = new ErrorDetail();
            this.errorDetail.parseFrom(json.optJSONObject("errdetail"));

        }
    }
}
