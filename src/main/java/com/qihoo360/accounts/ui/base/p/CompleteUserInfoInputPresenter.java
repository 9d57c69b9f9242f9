/*
 * Drives the screen that follows a third-party sign-in, where the user can attach a phone number
 * or skip that step, and then completes the login. sendSmsCode checks the number and requests an
 * SMS code. Its listener then leads to the verify view, an image captcha or a slide-captcha web
 * page, whose result comes back through onActivityResult and calls sendSmsCode again.
 * submitUserInfo builds the OAuth login parameters, adding the mobile and a matching verify token,
 * and requestLogin sends them. rpcListener names the account and passes the token info to an
 * AccountTokenPresenter. onCreate must run first, because it sets country and the OAuth fields
 * that both requests read.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;

import java.util.HashMap;
import java.util.Map;

import com.qihoo360.accounts.api.auth.p.model.UserJsonInfo;

import util.DialogUtil;
import util.CountryLoader;
import util.ErrorMessages;
import util.ClientChecks;
import util.DialogFactory;
import util.PasswordEncryptor;
import util.MessageNotifier;
import util.PhoneValidator;

import store.LeakPwdDialog;

import account.ui.PhoneCountryView;
import account.login.StringRes;

import captcha.CaptchaType;
import resource.ResourceUtils;
import model.Country;
import base.Callback2;
import store.CountryHelper;
import country.CountryProvider;
import dialog.Dialog2;

public class CompleteUserInfoInputPresenter extends BaseLoginPresenter<PhoneCountryView> {
    /**
     * accessToken, openId and platformName are read from the arguments in onCreate and sent
     * unchanged as login parameters.
     */
    public String accessToken;
    public String openId;
    public String platformName;
    /**
     * onCreate replaces these defaults from the arguments and falls back to them again when the
     * argument is empty.
     */
    public String headType = CoreConstant.HeadType.DEFAULT;
    public String userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
    public String socializeLoginSet;
    /**
     * Read in onCreate and passed only as extras to the slide-captcha page.
     */
    public String qid, qihooQ, qihooT;
    public boolean supportOverseaType;
    public final int requestCode = 1037;
    /**
     * Its code prefixes the phone number and its pattern validates it; onCreate sets a default,
     * and bindViews or the country picker result may replace it.
     */
    public Country country;

    /**
     * True from the start of sendSmsCode until a listener callback or a dialog cancel clears it;
     * while true, further sendSmsCode calls return at once.
     */
    public boolean smsInProgress;

    /**
     * Set by startSubmitTask and cleared by cancel, error or success; while true, submitUserInfo
     * returns at once.
     */
    public boolean submitInProgress;

    /**
     * Created on the first successful login and reused after that.
     */
    public AccountTokenPresenter userInfoSaver;

    /**
     * Both come from the slide-captcha result, are used by the next sendSmsCode, and are then
     * cleared.
     */
    public String captchaToken, verifyData;

    /**
     * phoneNumber is the number captured when the login request is built, and is empty when no
     * mobile is sent; sentPhoneNumber is the number the last SMS request used.
     */
    public String phoneNumber, sentPhoneNumber;

    /**
     * verifyToken comes from a successful SMS response, and phoneKey is the country code plus
     * number it belongs to; if either part changes, the token is dropped or left out of the login.
     */
    public String verifyToken, phoneKey;

    public Dialog2 smsTask;

    public Dialog2 submitTask;

    public final IQucRpcListener rpcListener = new IQucRpcListener() {
        @Override
        public void onRpcError(int errorType, int errorNo, String errorMsg, RpcResponseInfo responseInfo) {
            // Closes the submit dialog and clears the flag before the inherited handler reports
            // the error.
            cancelSubmitTask();
            handleRpcError(errorType, errorNo, errorMsg, null, 0);
        }

        @Override
        public void onRpcSuccess(RpcResponseInfo responseInfo) {
            // The flag is cleared first, so a new submit is possible whichever branch follows.
            submitInProgress = false;
            // The cast holds because the parser in requestLogin returns only a UserJsonInfo or
            // null.
            UserJsonInfo userJson = (UserJsonInfo) responseInfo;
            String errMessage = userJson.getErrorMessage();
            // A successful response can still carry an error message; it is shown and the login
            // stops here.
            if (!TextUtils.isEmpty(errMessage)) {
                cancelSubmitTask();
                MessageNotifier.getInstance().show(activity, errMessage);
                return;
            }
            UserTokenInfo userInfo = userJson.getUserTokenInfo();
            // Built from the view's current country code; it is used only when a mobile was part
            // of the request.
            String encryptedPhone = PasswordEncryptor.encrypt(view.getCountryCode() + phoneNumber);
            String userName;
            // Without a mobile, phoneNumber is empty, so the name falls back to the nickname and
            // then to the username.
            if (TextUtils.isEmpty(phoneNumber)) {
                userName = TextUtils.isEmpty(userInfo.mNickname) ? userInfo.mUsername : userInfo.mNickname;
            } else {
                userName = encryptedPhone;
            }
            userInfo.mAccountName = userName;
            userInfo.mPlatformName = platformName;
            new LeakPwdDialog(activity).savePlatformName(platformName);
            if (userInfoSaver == null) {
                userInfoSaver = new AccountTokenPresenter(activity, CompleteUserInfoInputPresenter.this);
            }
            userInfoSaver.handleUserInfo(userInfo);
        }
    };

    public final ISendSmsCodeListener smsCodeListener = new ISendSmsCodeListener() {
        @Override
        public void onSmsCodeError(int errorType, int errorCode, String msg) {
            // Each callback in this listener first closes the SMS dialog and clears smsInProgress.
            cancelSmsTask();
            MessageNotifier.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, errorType, errorCode, msg));
        }

        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo resultInfo) {
            cancelSmsTask();

            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.smsCodeSent));
            // The token is kept for submitUserInfo, and the verify view gets sentPhoneNumber, the
            // number actually sent, rather than the field's current text.
            verifyToken = resultInfo.vt;
            showVerify(country, sentPhoneNumber);
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            cancelSmsTask();
            showCaptcha(country, view.getPhoneNumber());
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            cancelSmsTask();
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.captchaWrong));
            showCaptcha(country, view.getPhoneNumber());
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            cancelSmsTask();
            // The result returns through onActivityResult with request code 10000, which stores
            // the token and resends.
            openCaptchaWebView();
        }
    };

    public final Dialog2.DialogListener dismissSmsListener = new Dialog2.DialogListener() {
        @Override
        public void onCancel(Dialog dialog) {
            // Only the dialog and the flag are touched, so the user can retry; a later listener
            // callback still runs.
            dialog.dismiss();
            smsInProgress = false;
        }
    };

    public final Dialog2.DialogListener dismissSubmitListener = new Dialog2.DialogListener() {
        @Override
        public void onCancel(Dialog dialog) {
            dialog.dismiss();
            submitInProgress = false;
        }
    };

    public final void cancelSmsTask() {
        smsInProgress = false;
        DialogUtil.closeDialog(activity, smsTask);
    }

    public void cancelSubmitTask() {
        submitInProgress = false;
        DialogUtil.closeDialog(activity, submitTask);
    }

    public final void sendSmsCode() {
        ClientChecks.check(activity);
        if (view == null) {
            return;
        }
        if (smsInProgress) {
            return;
        }
        String phoneNumber = view.getPhoneNumber();
        // An invalid number returns before the flag or dialog is set, so nothing is left pending.
        if (!PhoneValidator.isValidPhone(activity, phoneNumber, view.getCountryCode(),
                country.getPattern())) {
            return;
        }
        smsInProgress = true;
        sentPhoneNumber = phoneNumber;
        smsTask = DialogFactory.getInstance().showDialog(activity, 4, dismissSmsListener);
        SendSmsCode sendSmsCode = new SendSmsCode.Builder(activity)
                .clientAuthKey(ClientAuthKey.getInstance())
                .smsScene(CoreConstant.SmsScene.SMS_SCENE_BIND_OAUTH_MOBILE)
                .condition(CoreConstant.SmsCondition.CONDITION_NOT_CHECK_ACCOUNT)
                .listener(smsCodeListener)
                .build();

        // 手机号码变化时重置验证 token
        String tempPhoneNumber = country.getCode() + phoneNumber;
        // Compares country code plus number with the key of the stored token; on any change the
        // token is dropped, so it is not sent for a different number.
        if (TextUtils.isEmpty(phoneKey) || !tempPhoneNumber.equals(phoneKey)) {
            phoneKey = tempPhoneNumber;
            verifyToken = null;
        }

        // captchaToken and verifyData are set only by onActivityResult, so this path runs once
        // after a slide captcha, and clearing them sends the next request the plain way.
        if(!TextUtils.isEmpty(captchaToken) && !TextUtils.isEmpty(verifyData) && !TextUtils.isEmpty("YOUR_CAPTCHA_APP_ID")) {
            // 滑动验证
            sendSmsCode.send(phoneKey, verifyData, captchaToken, "YOUR_CAPTCHA_APP_ID", verifyToken);
            captchaToken = null;
            verifyData = null;
        } else {
            sendSmsCode.send(phoneKey, verifyToken);
        }
    }

    public final void openCaptchaWebView() {
        Intent intent = new Intent(activity, CaptchaWebViewActivity.class);
        // The Q, T and qid extras are the values onCreate read; request code 10000 matches the
        // branch in onActivityResult.
        intent.putExtra("app_id", "YOUR_CAPTCHA_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", qihooQ);
        intent.putExtra("T", qihooT);
        intent.putExtra("qid", qid);
        activity.startActivityForPlugin(this, intent, 10000);
    }

    public final void requestLogin(Map<String, String> params) {
        QucRpc rpc = new QucRpc(activity, ClientAuthKey.getInstance(),
                rpcListener);
        // Reads the view again instead of reusing a stored number; for example,
        // submitUserInfo("1") sends no mobile, so phoneNumber becomes "" and onRpcSuccess names
        // the account by nickname.
        phoneNumber = params.containsKey("mobile") ? view.getPhoneNumber() : "";
        rpc.request(ApiMethodConstant.O_AUTH_LOGIN_NEW,
                params,
                null,
                null,
                new QucRpc.RpcParserListener() {
                    @Override
                    public RpcResponseInfo parser(String string) {
                        // Returning null when the body does not parse keeps anything other than a
                        // UserJsonInfo away from onRpcSuccess.
                        UserJsonInfo result = new UserJsonInfo();
                        // An unparsable body gives null rather than a partly filled object.
                        if (result.from(string)) {
                            return result;
                        }
                        return null;
                    }
                });
    }

    /**
     * skipFill must be non-null, since equals is called on it; the jump button passes "1" to skip
     * the phone, and "0" requires a valid number.
     */
    public final void submitUserInfo(String skipFill) {
        ClientChecks.check(activity);
        if (view == null) {
            return;
        }
        if (submitInProgress) {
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
            String phoneNumber = view.getPhoneNumber();
            if (!PhoneValidator.isValidPhone(activity, phoneNumber, view.getCountryCode(),
                    country.getPattern())) {
                return;
            }
            params.put("mobile", country.getCode() + phoneNumber);
            // vt is added only when a token exists and belongs to the same country code and number
            // as phoneKey; otherwise the login goes without it.
            if (!TextUtils.isEmpty(verifyToken) && (country.getCode() + phoneNumber).equals(phoneKey)) {
                params.put("vt", verifyToken);
            }
        }
        // The dialog and flag start only after validation passes, so an invalid number leaves no
        // dialog open.
        startSubmitTask();
        requestLogin(params);
    }

    public final void bindViews() {
        view.setJumpClickListener(new Callback2() {
            @Override
            public void call() {
                submitUserInfo("1");
            }
        });
        view.setSendSmsCodeListener(new Callback2() {
            @Override
            public void call() {
                sendSmsCode();
            }
        });
        view.setSelectCountryListener(new Callback2() {
            @Override
            public void call() {
                // Request code 17 is the one onActivityResult checks for the picked country.
                showViewForResult("qihoo_account_select_country", null, 17);
            }
        });

        final CountryProvider<String> helper = new CountryHelper(activity);
        // When a stored value exists, it replaces the default country from onCreate with a pattern
        // of 5 to 15 digits after optional whitespace.
        if (!TextUtils.isEmpty(helper.getValue())) {
            country = new Country("", helper.getValue(), "\\s*[0-9]{5,15}", "");
            view.showCountry(country.getCode(), country.getName());
        }
    }

    public void startSubmitTask() {
        submitInProgress = true;
        // dismissSubmitListener lets the user cancel the dialog, which clears submitInProgress.
        submitTask = DialogFactory.getInstance().showDialog(activity, 9, dismissSubmitListener);
    }

    /**
     * 图形验证码
     */
    public final void showCaptcha(Country countryInfo, String phoneNumber) {
        // The captcha disables voice and sets the COMPLETESMS mode; when the presenter has
        // arguments, these keys are merged into them, so the original keys travel too and the new
        // ones win on conflict.
        Bundle args = CaptchaVerifyPresenter.buildSmsArgs(CaptchaType.COMPLETE_INFO, countryInfo, phoneNumber);
        args.putBoolean("key.need.voice", false);
        args.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.COMPLETESMS.name());
        if (arguments != null) {
            arguments.putAll(args);
            view.showCaptchaView(arguments);
        } else {
            view.showCaptchaView(args);
        }
    }

    public final void showVerify(Country countryInfo, String phoneNumber) {
        // Uses the same merge as showCaptcha but without the voice and mode keys.
        Bundle args = CaptchaVerifyPresenter.buildSmsArgs(CaptchaType.COMPLETE_INFO, countryInfo, phoneNumber);
        if (arguments != null) {
            arguments.putAll(args);
            view.showVerifyView(arguments);
        } else {
            view.showVerifyView(args);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked country is applied only when the oversea option is on, even when the picker
        // returns OK.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK && supportOverseaType) {
            country = data.getParcelableExtra("data");
            view.showCountry(country.getCode(), country.getName());
        }
        // The slide-captcha result stores the token and vd, then resends at once through the
        // captcha branch of sendSmsCode.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            captchaToken = data.getStringExtra("token");
            verifyData = data.getStringExtra("vd");
            sendSmsCode();
        }
    }

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        // The default country is set before bindViews, which may replace it with the stored value;
        // the OAuth fields are read afterwards.
        country = CountryLoader.getDefaultCountry(activity);
        bindViews();

        accessToken = arguments.getString("_quc_subpage_access_token");
        openId = arguments.getString("_quc_subpage_open_id");
        platformName = arguments.getString("_quc_subpage_platform_name");
        headType = arguments.getString("user_head_icon_size");
        if (TextUtils.isEmpty(headType)) {
            headType = CoreConstant.HeadType.DEFAULT;
        }

        // Lookup order: oauth_user_info_fields, then user_info_fields, then the default.
        userInfoFields = arguments.getString("oauth_user_info_fields");
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = arguments.getString("user_info_fields");
        }
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
        }


        socializeLoginSet = arguments.getString("socialize_login_set_userinfo");
        // The jump button is hidden when socializeLoginSet is "2" or KEY_SHOW_SKIP is false
        // (default true); must_set_info hides it in every case.
        int jumpBtnVisibility = "2".equals(socializeLoginSet)
                || !arguments.getBoolean(CompleteUserInfoEnterPresenter.KEY_SHOW_SKIP, true) ? View.GONE : View.VISIBLE;
        if (arguments.getBoolean("_quc_subpage_must_set_info", false)) {
            jumpBtnVisibility = View.GONE;
        }
        view.setJumpBtnVisibility(jumpBtnVisibility);

        // This flag also decides whether onActivityResult applies a picked country.
        supportOverseaType = arguments.getBoolean("support_oversea_type", false);
        view.showCountrySelectView(supportOverseaType);
        // 滑动验证
        qid = arguments.getString("qihoo_account_qid");
        qihooQ = arguments.getString("qihoo_account_q");
        qihooT = arguments.getString("qihoo_account_t");
    }

    @Override
    public void onDestroy() {
        // Dismisses both progress dialogs before the base teardown runs.
        DialogUtil.dismissDialog(submitTask);
        DialogUtil.dismissDialog(smsTask);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
