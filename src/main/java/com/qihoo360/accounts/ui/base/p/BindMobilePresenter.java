/*
 * Drives a screen that binds a mobile number to an account. The user enters a number, receives an
 * SMS or voice code and submits it. A code request first runs a server check on the full number,
 * and the returned status decides whether the code is sent, a multi-bind page is shown, or the
 * number is reported as taken. Submitting posts the number, the code and a force_bind flag, then
 * refreshes the user token with the returned Q and T cookies and finishes the activity with the
 * account. The smsSending and bindInProgress flags block duplicate requests; lastMobile,
 * mobileChecked, verifyTicket and forceBind carry state from the check to the send and the bind.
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
import com.qihoo360.accounts.api.auth.RefreshUser;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;

import java.util.HashMap;

import presenter.BasePresenter;
import base.Callback2;
import base.SerializableCallback;
import store.CountryHelper;
import dialog.Dialog2;
import util.AlertDialogHelper;
import util.CaptchaValidator;
import util.ClientChecks;
import util.ConfirmListener;
import util.DialogFactory;
import util.DialogUtil;
import util.ErrorMessages;
import util.MessageNotifier;
import util.PasswordEncryptor;
import util.PhoneValidator;
import util.SmsCodeReceiver;
import util.SmsReceiverHelper;
import account.login.StringRes;
import model.Country;
import account.ui.BindMobileView;
import resource.ResourceUtils;

import org.json.JSONObject;

public class BindMobilePresenter extends BasePresenter<BindMobileView> {

    /**
     * Builds the bundle that onCreate reads back: the result callback under the same key, plus the
     * Q and T cookie values. onCreate only builds a cookie map when both values are non-empty.
     */
    public static Bundle createArgs(SerializableCallback callback, String q, String t) {
        Bundle args = new Bundle();
        args.putSerializable("qihoo_account_bind_mobile_callback", callback);
        args.putString("qihoo_account_q", q);
        args.putString("qihoo_account_t", t);
        return args;
    }

    /**
     * Set only from the slide-captcha page result, and cleared by sendSmsCode after a single send.
     */
    private String token;
    private String verifyData;
    /**
     * True from the start of a code request until a check or send callback runs, or until the
     * loading dialog is cancelled. While true, further code requests return at once.
     */
    private boolean smsSending = false;

    /**
     * Non-null once an image captcha has been fetched. While it is set, requestSmsCode requires a
     * valid captcha entry and sendSmsCode sends its sc value. It is cleared after a successful
     * send.
     */
    private CaptchaData captchaData = null;
    private boolean captchaRequesting = false;
    private SerializableCallback bindCallback;
    /**
     * Ticket from the last successful send. It is reset whenever the full number changes or a
     * fresh server check starts, so a ticket is only reused for the same number.
     */
    private String verifyTicket = null;
    /**
     * Sent as force_bind with the bind request. A fresh check sets it to 0; sendSmsForceBind sets
     * it to 2.
     */
    private int forceBind = 0;
    private boolean bindInProgress = false;
    private CountryHelper simPhoneReader;
    /**
     * Optional leading whitespace followed by 5 to 15 digits: "0123456789" (10 digits) passes,
     * "1234" fails. It is replaced by the pattern of the selected or default country.
     */
    private String phoneRegex = "\\s*[0-9]{5,15}";
    private String countryCode;
    private String phoneNumber;

    /**
     * Check cache: when the same full number was already checked with status 0, or forced, the
     * check RPC is skipped and the code is sent directly.
     */
    private String lastMobile = "";
    private boolean mobileChecked = false;
    private boolean voiceCodeEnabled = false;
    /**
     * Whether the current request asked for a voice code. sendSmsCode passes it to the sender, and
     * the success message depends on it.
     */
    private boolean voiceRequested = false;
    private SmsCodeReceiver smsReceiver;
    private String qid;
    private String cookieQ;
    private String cookieT;
    /**
     * Stays true until the first successful send. After that, when voice codes are enabled, the
     * send button shows the voice prompt instead of requesting a text code.
     */
    private boolean smsNotSent = true;
    /**
     * Built lazily on the first send and reused after that, so its listener and scene are fixed
     * for the screen's lifetime.
     */
    private SendSmsCode smsSender;
    private Dialog loadingDialog;

    private boolean supportOverseas;
    private Bundle savedState;
    private String vt;
    /**
     * Q and T cookie map passed with both RPCs. It stays null unless both values are non-empty.
     */
    private HashMap<String, String> cookies;
    private boolean supportMultiBind;
    private Dialog2 mobileCheckLoading;
    private Dialog2 bindLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is dereferenced directly, so it must be non-null. It is kept so the
        // multi-bind page can be opened with the same bundle plus tips and the mobile.
        savedState= savedInstanceState;
        bindCallback = (SerializableCallback) savedInstanceState
                .getSerializable("qihoo_account_bind_mobile_callback");
        vt = savedInstanceState.getString("qihoo_account_bind_mobile_vt");

        String cookieQ = savedInstanceState.getString("qihoo_account_q");
        String cookieT = savedInstanceState.getString("qihoo_account_t");
        if (!TextUtils.isEmpty(cookieQ) && !TextUtils.isEmpty(cookieT)) {
            cookies = new HashMap<String, String>();
            cookies.put("Q", cookieQ);
            cookies.put("T", cookieT);
            this.cookieQ = cookieQ;
            this.cookieT = cookieT;
        }

        supportOverseas = savedInstanceState.getBoolean("support_oversea_type", false);
        view.showCountrySelectView(supportOverseas);
        voiceCodeEnabled = savedInstanceState.getBoolean("qihoo_account_voice_code_enable", false);
        simPhoneReader = new CountryHelper(activity);
        // When CountryHelper yields a default country, its pattern and code replace the initial
        // ones and are shown in the view.
        String country = simPhoneReader.getDefaultCountry();
        if (!TextUtils.isEmpty(country)) {
            Country simCountry = new Country("", simPhoneReader.getDefaultCountry(), "\\s*[0-9]{5,15}", "");
            phoneRegex = simCountry.getPhoneRegex();
            countryCode = simCountry.getCountryCode();
            view.updateSelectedCountryInfo(simCountry.getCountryCode(), simCountry.getCountryName());
        }

        // The auto-login values are optional. A country passed here overrides the default one.
        // When auto-login is set and a username is present, a code request starts at once. Any
        // exception in this block is swallowed, so the screen still opens.
        try {
            String username = savedInstanceState.getString("_quc_subpage_auto_login_account");
            Country autoLoginCountry = savedInstanceState.getParcelable("_quc_subpage_auto_login_country");
            boolean autoRegister = savedInstanceState.getBoolean("_quc_subpage_auto_login");
            if (!TextUtils.isEmpty(username)) {
                view.setPhoneNumber(username);
            }
            if (autoLoginCountry != null) {
                phoneRegex = autoLoginCountry.getPhoneRegex();
                countryCode = autoLoginCountry.getCountryCode();
                view.updateSelectedCountryInfo(autoLoginCountry.getCountryCode(), autoLoginCountry.getCountryName());
            }
            if (autoRegister && !TextUtils.isEmpty(username)) {
                requestSmsCode(false);
            }
        } catch (Exception e) {
        }
        supportMultiBind = savedInstanceState.getBoolean("qihoo_account_support_multi_bind", false);
    }

    @Override
    public void onDestroy() {
        // Dismisses every loading dialog this presenter may have opened and unregisters the SMS
        // auto-fill receiver before the base teardown.
        DialogUtil.dismissSafely(mobileCheckLoading);
        DialogUtil.dismissSafely(bindLoading);
        DialogUtil.dismissSafely(loadingDialog);
        SmsReceiverHelper.unregister(activity, smsReceiver);
        SmsReceiverHelper.release();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 17: country picker, 170: multi-bind page, 10000: slide captcha page
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            // Only applied when overseas numbers are supported. The country code is not stored
            // here: requestSmsCode and submitBind read it from the view each time.
            if (supportOverseas) {
                Country country = data.getParcelableExtra("data");
                view.updateSelectedCountryInfo(country.getCountryCode(), country.getCountryName());
                phoneRegex = country.getPhoneRegex();
            }
        } else if (requestCode == 170 && resultCode == Activity.RESULT_OK) {
            // The number chosen on the multi-bind page goes straight to a forced-bind send, with
            // no new server check.
            if (data != null) {
                String mobile = data.getStringExtra("data");
                sendSmsForceBind(mobile);
            }
        }

        if (requestCode == 10000
                && resultCode == Activity.RESULT_OK) {
            // The stored token and verify data make the following requestSmsCode take the
            // slide-captcha path in sendSmsCode.
            token = data.getStringExtra("token");
            verifyData = data.getStringExtra("vd");
            requestSmsCode(false);
        }
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        view.setSendSmsListener(new Callback2() {
            @Override
            public void call() {
                // A repeat tap after a successful send asks about a voice code first, but only
                // when voice codes are enabled. Otherwise a text code is requested.
                if (voiceCodeEnabled && !smsNotSent) {
                    showVoiceCodePrompt();
                } else {
                    requestSmsCode(false);
                }
                QHStatManager.getInstance().onEvent("bindMobile_getSms_button");
            }
        });

        view.setBindMobileListener(new Callback2() {
            @Override
            public void call() {
                submitBind();
            }
        });

        view.setCountryAction(new Callback2() {
            @Override
            public void call() {
                // The chosen country comes back through onActivityResult.
                showPage("qihoo_account_select_country", null, 17);
                QHStatManager.getInstance().onEvent("bindMobile_zone_button");
            }
        });
    }

    private void requestSmsCode(boolean voice) {
        // The voice flag is recorded before any guard, so it is updated even when the request
        // returns early.
        this.voiceRequested = voice;
        ClientChecks.checkNetwork(activity);
        if (view == null) {
            return;
        }
        if (smsSending) {
            return;
        }

        // Guards run in order: network check, view still attached, no request in flight, valid
        // phone number, then a valid captcha entry when an image captcha has been fetched.
        String number = view.getPhoneNumber();
        if (!PhoneValidator.validate(activity, number, view.getCountryCode(), phoneRegex)) {
            return;
        }

        String rawCaptcha = "";
        if (captchaData != null) {
            rawCaptcha = view.getCaptcha();
        }
        if (captchaData != null && !CaptchaValidator.validate(activity, rawCaptcha)) {
            return;
        }

        // The flag is set before the check RPC starts. The loading dialog's cancel listener clears
        // it, so the user is not locked out if they cancel.
        smsSending = true;
        mobileCheckLoading = DialogFactory.getInstance().createDialog(activity, 5,
                sendLoadingCancelListener);

        // The full number is the view's country code followed directly by the digits, with no
        // separator. The same form is used in submitBind, so the two match lastMobile alike.
        String purMobile=view.getCountryCode() + number;
        checkMobileRegistered(purMobile);
    }

    private void checkMobileRegistered(final String mobile) {
        // For example, checking a number that returns status 0 and then tapping again for the same
        // number skips the RPC. Changing the number clears verifyTicket and resets forceBind to 0
        // before a new check.
        if (mobile.equals(lastMobile) && mobileChecked) {
            sendSmsCode(mobile);
            return;
        }

        lastMobile = mobile;
        verifyTicket = null;
        forceBind = 0;
        mobileChecked = false;
        QucRpc qucRpc = new QucRpc(activity, ClientAuthKey.getInstance(), new IQucRpcListener() {

            @Override
            public void onRpcSuccess(RpcResponseInfo rpcResponseInfo) {
                // Both callbacks clear the flag and close the check dialog before acting on the
                // result.
                smsSending = false;
                cancelSmsRequest();
                boolean isShown = false;

                JSONObject jsonObject = rpcResponseInfo.getJsonObject();
                int status = jsonObject.optInt("status");
                // Status 0 marks the number as checked and sends the code. Status 3 leads to
                // multi-bind or a forced bind. Statuses 1 and 2 report the number as occupied. Any
                // other status shows a generic check error.
                switch (status) {
                    case 0:
                        mobileChecked = true;
                        sendSmsCode(mobile);
                        break;

                    case 3:
                        // When show_tips is 1, the multi-bind page is opened with the tips and
                        // mobile added to the stored bundle, and its OK result returns through
                        // onActivityResult. Otherwise a forced-bind send starts at once.
                        isShown = jsonObject.optInt("show_tips", 0) == 1 ? true : false;

                        if (isShown) {
                            String tips = jsonObject.optString("tips");
                            savedState.putString(MultiBindPresenter.tipsKey, tips);
                            savedState.putString(MultiBindPresenter.mobileKey, mobile);
                            showPage("qihoo_account_multi_bind_view", savedState, 170);
                        } else {
                            sendSmsForceBind(mobile);
                        }

                        break;

                    // the mobile number is already in use
                    case 1:
                    case 2:
                        // Left unchecked so the next tap for this number runs the check again.
                        mobileChecked = false;
                        if (view != null) {
                            view.showMobileOccupiedDialog();
                        }
                        break;

                    default:
                        MessageNotifier.getInstance().showMessage(activity,
                                ResourceUtils.getString(activity, StringRes.MOBILE_CHECK_ERROR));
                }

            }

            @Override
            public void onRpcError(final int type, int errorNo, String errorMsg, RpcResponseInfo rpcResponseInfo) {
                smsSending = false;
                cancelSmsRequest();
                MessageNotifier.getInstance().showMessage(activity, ErrorMessages.getMessage(activity,
                        type, errorNo, errorMsg));
            }

        });

        HashMap<String, String> reqdata = new HashMap<String, String>();
        reqdata.put("mobile", mobile);

        // multi_bind=1 is only added when the screen was opened with multi-bind support.
        if(supportMultiBind){
            reqdata.put("multi_bind", "1");
        }
        qucRpc.request(ApiMethodConstant.BIND_MOBILE_CHECK, reqdata, cookies);
    }

    private void sendSmsForceBind(String mobile) {
        // Marks the number as checked, so later taps skip the server check. forceBind 2 is what
        // submitBind later sends as force_bind.
        mobileChecked = true;
        forceBind = 2;
        sendSmsCode(mobile);
    }

    /**
     * Cancelling the check or send dialog only clears the in-flight flag and closes the dialog; it
     * does not touch the request itself.
     */
    private final Dialog2.DialogListener sendLoadingCancelListener = new Dialog2.DialogListener() {

        @Override
        public void onCancel(Dialog dialog) {
            smsSending = false;
            dialog.dismiss();
        }
    };

    private void requestCaptcha() {
        // Only one captcha fetch runs at a time. Each captchaListener callback clears the flag.
        if (captchaRequesting) {
            return;
        }
        captchaRequesting = true;
        Captcha captcha = new Captcha(activity, ClientAuthKey.getInstance(), captchaListener);
        captcha.getCaptcha();
    }


    /**
     * Passes the Q and T cookie values to the slide-captcha page. Its result returns with request
     * code 10000 and resumes the code request.
     */
    private void openCaptchaWebView() {
        Intent intent = new Intent(activity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", cookieQ);
        intent.putExtra("T", cookieT);
        intent.putExtra("qid", qid);

        activity.startActivityForPlugin(this, intent, 10000);
    }


    /**
     * All three callbacks clear the fetch flag. Both error forms report only the error code, as a
     * server-type message.
     */
    private final ICaptchaListener captchaListener = new ICaptchaListener() {

        @Override
        public void onCaptchaSuccess(CaptchaData data) {
            captchaRequesting = false;
            showCaptchaImage(data);
        }

        @Override
        public void onCaptchaError(int errorNo) {
            captchaRequesting = false;
            showCaptchaError(errorNo);
        }

        @Override
        public void onCaptchaError(int errorType, int errorCode, String errorMsg) {
            captchaRequesting = false;
            showCaptchaError(errorCode);
        }
    };

    private void showCaptchaImage(CaptchaData data) {
        // Stored before decoding, so even if decoding fails the captcha stays required and its sc
        // is still used.
        captchaData = data;
        byte[] bytes = data.bytes;
        try {
            // The image is decoded at full size (sample size 1) in ARGB_8888 and tagged as high
            // density. Tapping it in the view fetches a fresh captcha. Any failure while decoding
            // or showing it is swallowed.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts.inSampleSize = 1;
            Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
            bm.setDensity(DisplayMetrics.DENSITY_HIGH);
            view.showCaptcha(bm, new Callback2() {

                @Override
                public void call() {
                    requestCaptcha();
                }
            });
        } catch (Throwable e) {
        }
    }

    private void showCaptchaError(int errorNo) {
        MessageNotifier.getInstance().showMessage(activity, ErrorMessages.getMessage(activity,
                ErrorMessages.TYPE_SERVER, errorNo, ""));
    }

    /**
     * Guards run in order: network check, view still attached, no bind in flight, valid phone
     * number, a valid captcha entry (only when the captcha is visible and fetched), then the SMS
     * code, validated with the voice setting.
     */
    private void submitBind() {
        ClientChecks.checkNetwork(activity);
        if (view == null) {
            return;
        }
        if (bindInProgress) {
            return;
        }

        countryCode = view.getCountryCode();
        String number = view.getPhoneNumber();
        // Country code and number are kept in fields because the token-refresh callback rebuilds
        // the full number from them.
        phoneNumber=number;
        if (!PhoneValidator.validate(activity, number, countryCode, phoneRegex)) {
            return;
        }

        if (view.isCaptchaVisiable()) {
            String rawCaptcha = "";
            if (captchaData != null) {
                rawCaptcha = view.getCaptcha();
            }
            if (captchaData != null && !CaptchaValidator.validate(activity, rawCaptcha)) {
                return;
            }
        }

        String smsCode = view.getSmsCode();
        if (!CaptchaValidator.validateSmsCode(activity, smsCode, voiceCodeEnabled)) {
            return;
        }

        // The flag is set, the loading dialog opened and the button disabled before the RPC, so a
        // second tap cannot start another bind.
        bindInProgress = true;
        bindLoading = DialogFactory.getInstance().createDialog(activity,
                11, bindLoadingCancelListener);
        view.setBtnEnable(false);

        final String mobile = countryCode + number;

        QucRpc qucRpc = new QucRpc(activity, ClientAuthKey.getInstance(), new IQucRpcListener() {

            @Override
            public void onRpcError(int type, int errorNo, String errorMsg, RpcResponseInfo rpcResponseInfo) {
                bindInProgress = false;
                cancelBindRequest();
                MessageNotifier.getInstance().showMessage(activity,
                        ErrorMessages.getMessage(activity, type, errorNo, errorMsg));
                view.setBtnEnable(true);

                HashMap<String, String> postAttributes = new HashMap<String, String>();
                postAttributes.put("error", "onSmsCodeError : errorcode=" + errorNo + ",errorType="
                        + type + ",errorMsg=" + errorMsg);
                QHStatManager.getInstance().onEvent("bindMobile_bindFail_jk",
                        postAttributes);
            }

            @Override
            public void onRpcSuccess(RpcResponseInfo rpcResponseInfo) {
                // bindInProgress stays true and the loading dialog stays open until the token
                // refresh ends. The new Q and T come from the bind response's cookies.
                view.setBtnEnable(true);
                String q = rpcResponseInfo.getCookies().get("Q");
                String t = rpcResponseInfo.getCookies().get("T");
                refreshUserToken(mobile, q, t);

                QHStatManager.getInstance().onEvent("bindMobile_bindSuccess_jk");

            }
        });


        HashMap<String, String> reqdata = new HashMap<String, String>() {
            {
                put("mobile", mobile);
                put("smscode", smsCode);
                // force_bind is read at submit time: 0 after a normal check, 2 after a forced-bind
                // send.
                put("force_bind", String.valueOf(forceBind));
            }
        };

        qucRpc.request(ApiMethodConstant.BIND_MOBILE, reqdata, cookies);
    }

    private final Dialog2.DialogListener bindLoadingCancelListener = new Dialog2.DialogListener() {

        @Override
        public void onCancel(Dialog dialog) {
            // Cancelling only resets the flag and enables the button again; the bind request
            // itself is not stopped here.
            bindInProgress = false;
            dialog.dismiss();
            view.setBtnEnable(true);
        }
    };

    private void cancelSmsRequest() {
        // Closes the check or send loading dialog through DialogUtil, which receives the activity.
        DialogUtil.cancelDialog(activity, mobileCheckLoading);
    }

    private void cancelBindRequest() {
        DialogUtil.cancelDialog(activity, bindLoading);
    }

    private void refreshUserToken(final String mobile, String q, String t) {
        RefreshUser refreshUser = new RefreshUser(activity, ClientAuthKey.getInstance(),
                new IRefreshListener() {

                    @Override
                    public void onRefreshSuccess(UserTokenInfo userTokenInfo) {
                        // The token info's u field gets the encrypted full number, built from the
                        // fields stored by submitBind.
                        userTokenInfo.u = PasswordEncryptor.encrypt(countryCode+phoneNumber);
                        bindInProgress = false;
                        cancelBindRequest();
                        if (bindCallback != null) {
                            bindCallback.onResult(activity, userTokenInfo);
                        }
                        // The account is added to the activity's own intent under the user-info
                        // key, and the activity finishes with that intent as its result.
                        Intent data = activity.getIntent();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("qihoo_account_user_info", userTokenInfo.toQihooAccount());
                        data.putExtras(bundle);

                        activity.finishWithResult(2834, data);
                    }

                    @Override
                    public void onInvalidQT(String qid) {
                    }

                    @Override
                    public void onRefreshError(int type, int errorNo, String errorMsg) {
                        // Both error callbacks reset the bind flag, close the loading dialog and
                        // show the mapped error message. The single-argument onInvalidQT does
                        // nothing.
                        bindInProgress = false;
                        cancelBindRequest();
                        MessageNotifier.getInstance().showMessage(activity, ErrorMessages.getMessage(activity,
                                type, errorNo, errorMsg));
                    }

                    @Override
                    public void onInvalidQT(final int type, int errorno, String errormsg) {
                        bindInProgress = false;
                        cancelBindRequest();
                        MessageNotifier.getInstance().showMessage(activity,
                                ErrorMessages.getMessage(activity, type, errorno, errormsg));
                    }
                });
        refreshUser.refresh(mobile, q, t);
    }

    private void sendSmsCode(String mobile) {

        // The captcha sc is only sent when the user actually typed a captcha; otherwise sc stays
        // empty.
        String rawCaptcha = captchaData != null ? view.getCaptcha() : "";
        String sc = "";
        if (captchaData != null && !TextUtils.isEmpty(rawCaptcha)) {
            sc = captchaData.sc;
        }

        if (smsSender == null) {
            // The sender is configured for the bind-mobile scene without an account check, and
            // every result goes to smsCodeListener.
            smsSender = new SendSmsCode.Builder(activity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .condition(CoreConstant.SmsCondition.CONDITION_NOT_CHECK_ACCOUNT).listener(smsCodeListener)
                    .smsScene(CoreConstant.SmsScene.SMS_SCENE_BIND_MOBILE).build();
        }
        // Matters for a number arriving from the multi-bind page: a different number drops the old
        // ticket, so it cannot be sent with a new number.
        if (!mobile.equalsIgnoreCase(lastMobile)) {
            lastMobile = mobile;
            verifyTicket = null;
        }
        // Applied on every send, because the sender is reused between text and voice requests.
        smsSender.setVoiceEnable(voiceRequested);
        // The three send paths are tried in a fixed order: a slide-captcha token plus verify data,
        // then a verify ticket from an earlier send, then the image captcha. token and verifyData
        // are only set by the slide-captcha result, and are used for one send only.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(verifyData)
                && !TextUtils.isEmpty("YOUR_APP_ID")) {
            smsSender.send(mobile, verifyData, token, "YOUR_APP_ID", verifyTicket);
            token = null;
            verifyData = null;
        } else {
            if (verifyTicket != null) {
                smsSender.send(mobile, verifyTicket);
            } else {
                smsSender.send(mobile, sc, rawCaptcha);
            }
        }
    }

    /**
     * Every callback first clears smsSending and closes the loading dialog, so a new request can
     * start.
     */
    private final ISendSmsCodeListener smsCodeListener = new ISendSmsCodeListener() {

        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo downSmsResultInfo) {
            // After the first success the send button switches to the voice prompt, when voice
            // codes are enabled.
            smsNotSent = false;
            smsSending = false;
            cancelSmsRequest();
            if (voiceRequested) {
                MessageNotifier.getInstance().showMessage(activity,
                        ResourceUtils.getString(activity, StringRes.SMS_SENT_BIND));
            } else {
                MessageNotifier.getInstance().showMessage(activity,
                        ResourceUtils.getString(activity, StringRes.SMS_SENT));
            }
            // The returned ticket is used for the next send to this number, and the captcha is
            // dropped because the ticket path no longer needs it.
            verifyTicket = downSmsResultInfo.vt;
            captchaData = null;
            startSmsAutoFill();
        }

        @Override
        public void onSmsCodeError(int type, int errorNo, String errorMsg) {
            smsSending = false;
            cancelSmsRequest();
            MessageNotifier.getInstance().showMessage(activity,
                    ErrorMessages.getMessage(activity, type, errorNo, errorMsg));
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            smsSending = false;
            cancelSmsRequest();
            MessageNotifier.getInstance().showMessage(activity,
                    ResourceUtils.getString(activity, StringRes.SMS_NEED_CAPTCHA));
            // Both captcha callbacks fetch a new image captcha. The user enters it and taps send
            // again, which then passes its sc.
            requestCaptcha();
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            smsSending = false;
            cancelSmsRequest();
            requestCaptcha();
            MessageNotifier.getInstance().showMessage(activity,
                    ResourceUtils.getString(activity, StringRes.CAPTCHA_WRONG));
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            smsSending = false;
            cancelSmsRequest();
            // The slide-captcha page's result comes back with request code 10000, which stores the
            // token and retries the request.
            openCaptchaWebView();
        }
    };

    public void showVoiceCodePrompt() {
        AlertDialogHelper.getInstance().showConfirm(activity,
                ResourceUtils.getString(activity, StringRes.VOICE_CODE_TITLE),
                ResourceUtils.getString(activity, StringRes.VOICE_CODE_MESSAGE),
                new ConfirmListener() {

                    @Override
                    public void onClick(Dialog dialog, int buttonId) {
                        // Button 0 requests a text code again. Button 1 moves on to the voice
                        // fallback prompt. Other ids leave the dialog open.
                        switch (buttonId) {
                            case 0:
                                dialog.dismiss();
                                requestSmsCode(false);
                                break;
                            case 1:
                                dialog.dismiss();
                                showVoiceCodeFallbackPrompt();
                                break;
                            default:
                        }

                    }
                }, ResourceUtils.getString(activity, StringRes.VOICE_CODE_OK),
                ResourceUtils.getString(activity, StringRes.VOICE_CODE_CANCEL));
    }

    public void showVoiceCodeFallbackPrompt() {
        AlertDialogHelper.getInstance().showConfirm(activity,
                ResourceUtils.getString(activity, StringRes.VOICE_FALLBACK_TITLE),
                ResourceUtils.getString(activity, StringRes.VOICE_FALLBACK_MESSAGE),
                new ConfirmListener() {

                    @Override
                    public void onClick(Dialog dialog, int buttonId) {
                        // Button 0 requests a voice code. Button 1 only closes the dialog.
                        switch (buttonId) {
                            case 0:
                                dialog.dismiss();
                                requestSmsCode(true);
                                break;
                            case 1:
                                dialog.dismiss();
                                break;
                            default:
                        }

                    }
                }, ResourceUtils.getString(activity, StringRes.VOICE_FALLBACK_OK),
                ResourceUtils.getString(activity, StringRes.VOICE_FALLBACK_CANCEL));
    }

    private void startSmsAutoFill() {
        // The previous receiver is unregistered first, so repeated sends do not stack receivers.
        // Codes are only filled in while the view is attached.
        SmsReceiverHelper.unregister(activity, smsReceiver);
        smsReceiver = SmsReceiverHelper.register(activity,
                new SmsCodeReceiver.SmsCodeFiller() {

                    @Override
                    public void fillSmsCode(String smsCode) {
                        if (view != null) {
                            view.fillSmsCodeET(smsCode);
                        }
                    }
                });
        // The countdown starts after every successful send.
        view.showSendSmsCountDown120s();
    }
}
