/*
 * Drives a screen that binds a new mobile number to a signed-in account. It checks the entered
 * number, requests an SMS or voice code, and then submits that code to change the bound number.
 * requestSmsCode sends through one lazily built SendSmsCode. That sender's listener closes the
 * loading dialog and either stores the returned verify token and starts SMS autofill, or routes to
 * an image captcha view or a slide-captcha activity. Results return through onActivityResult: a
 * country pick replaces the number pattern, a slide-captcha result triggers a resend, and request
 * 15 either reports an error or starts autofill. modifyMobile posts the number, code and verify
 * token with the session cookies read in onCreate, and these callbacks share the sending flag,
 * verifyToken and the captcha fields.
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
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import captcha.CaptchaType;
import store.CountryHelper;
import country.CountryProvider;
import dialog.Dialog2;
import account.login.StringRes;
import model.Country;
import presenter.BasePresenter;
import base.Callback2;
import resource.ResourceUtils;
import util.AlertDialogHelper;
import util.CaptchaValidator;
import util.ClientChecks;
import util.ConfirmListener;
import util.DialogFactory;
import util.DialogUtil;
import util.ErrorMessages;
import util.MessageNotifier;
import util.PhoneValidator;
import util.SmsCodeReceiver;
import util.SmsReceiverHelper;
import account.ui.MobileVerifyView;

import java.util.HashMap;

public class ModifyPhoneBindNewPresenter extends BasePresenter<MobileVerifyView> {

    /**
     * Session values read from the launch bundle in onCreate; Q and T go out as cookies with the
     * modify request, and all three are handed to the slide-captcha activity.
     */
    public String qCookie;
    public String tCookie;
    public String qid;
    /**
     * Null until a send succeeds; after that each later send and modifyMobile's "vt" field use the
     * latest token.
     */
    public String verifyToken = null;
    /**
     * Regex handed to PhoneValidator, replaced by the selected country's pattern; the default
     * accepts optional leading whitespace followed by 5 to 15 digits.
     */
    public String mobilePattern = "\\s*[0-9]{5,15}";
    /**
     * Country code concatenated with the typed number, rebuilt on each send and on confirm, and
     * passed to the image captcha view.
     */
    public String fullMobile;
    /**
     * Blocks overlapping sends; set just before sending and cleared by every listener callback and
     * by cancelling the loading dialog.
     */
    public boolean sending = false;
    public Dialog2 loadingDialog;
    public SendSmsCode sendSmsCode;
    public SmsCodeReceiver smsReceiver;

    /**
     * When true, pressing send after the first success opens the fallback dialog instead of
     * sending directly; firstSend stays true until a send succeeds, and voiceMode holds the
     * channel of the latest request.
     */
    public boolean voiceCodeEnable = false;
    public boolean voiceMode = false;
    public boolean firstSend = true;

    /**
     * Read from the bundle; when false, a country-picker result is ignored and the pattern stays
     * as set in onCreate.
     */
    public boolean supportOverseaType;

    // Result of the slide captcha, used for the next SMS request
    public String captchaToken;
    public String captchaVd;

    /**
     * Cancelling the loading dialog clears sending, so the send button works again even while a
     * request is still outstanding.
     */
    public final Dialog2.DialogListener dismissListener = new Dialog2.DialogListener() {
        @Override
        public void onCancel(Dialog dialog) {
            sending = false;
            dialog.dismiss();
        }
    };

    /**
     * Each callback clears sending and closes the loading dialog before anything else, so the user
     * can always retry after any outcome.
     */
    public final ISendSmsCodeListener smsCodeListener = new ISendSmsCodeListener() {

        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo res) {
            firstSend = false;
            sending = false;
            closeLoadingDialog();
            if (voiceMode) {
                MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.voiceCodeSent));
            } else {
                MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.smsCodeSent));
            }
            // Replaces any earlier token; the next send and modifyMobile pick it up.
            verifyToken = res.vt;
            // Also starts the 120-second resend countdown on the view.
            registerSmsReceiver();
        }

        @Override
        public void onSmsCodeError(int errorType, int errorCode, String errorMessage) {
            sending = false;
            closeLoadingDialog();
            MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, errorType, errorCode, errorMessage));
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            sending = false;
            closeLoadingDialog();
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.needCaptcha));
            // Shows the image captcha view for the same full number; its arguments carry
            // voiceMode, so the retry can keep the same channel.
            showCaptchaView(fullMobile);
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            sending = false;
            closeLoadingDialog();
            // The slide captcha runs in a separate activity whose token and vd come back in
            // onActivityResult under request code 10000.
            launchCaptchaActivity();
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            sending = false;
            closeLoadingDialog();
            showCaptchaView(fullMobile);
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.wrongCaptcha));
        }

    };

    /**
     * Stores voiceMode first, then returns early when the view is gone, a send is pending, or the
     * number fails mobilePattern; otherwise it shows a loading dialog and chooses one of three
     * send forms.
     */
    public void requestSmsCode(boolean voiceMode) {
        this.voiceMode = voiceMode;
        ClientChecks.check(activity);
        if (view == null || sending) {
            return;
        }
        String mobile = view.getCurrentMobile();
        if (!PhoneValidator.isValid(activity, mobile, view.getCountryCode(), mobilePattern)) {
            return;
        }
        sending = true;
        loadingDialog = DialogFactory.getInstance().createLoadingDialog(activity, 5,
                                                                        dismissListener);
        // Built once and reused for later sends, so the account-not-exist condition, modify-mobile
        // scene and listener stay the same for every request.
        if (sendSmsCode == null) {
            sendSmsCode = new SendSmsCode.Builder(activity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .condition(CoreConstant.SmsCondition.CONDITION_ACCOUNT_NOT_EXIST)
                    .listener(smsCodeListener)
                    .smsScene(CoreConstant.SmsScene.SMS_SCENE_MODIFY_MOBILE)
                    .build();
        }
        // Set before every send because the shared sender serves both SMS and voice requests.
        sendSmsCode.setVoiceEnable(this.voiceMode);
        fullMobile = view.getCountryCode() + view.getCurrentMobile();
        // Captcha results take priority over the verify token. captchaToken and captchaVd are
        // used for one send only.
        if (!TextUtils.isEmpty(captchaToken) && !TextUtils.isEmpty(captchaVd) && !TextUtils
                .isEmpty("YOUR_CAPTCHA_APP_ID")) {
            sendSmsCode.send(fullMobile, captchaVd, captchaToken, "YOUR_CAPTCHA_APP_ID",
                             verifyToken);
            // With the pair cleared, a later resend falls back to the verify-token or plain form.
            captchaToken = null;
            captchaVd = null;
        } else if (verifyToken != null) {
            sendSmsCode.send(fullMobile, verifyToken);
        } else {
            sendSmsCode.send(fullMobile);
        }
    }

    /**
     * Passes the cookies and qid to the captcha page so it can run within the current session.
     */
    public final void launchCaptchaActivity() {
        Intent intent = new Intent(activity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_CAPTCHA_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", qCookie);
        intent.putExtra("T", tCookie);
        intent.putExtra("qid", qid);
        // onActivityResult matches this request code to read the token and vd.
        activity.startActivityForPlugin(this, intent, 10000);
    }

    /**
     * Rebuilds the number from the view, so a number or country changed after sending is what gets
     * submitted; the code goes with whatever verifyToken holds, including null if no send
     * succeeded.
     */
    public final void modifyMobile(final String smsCode) {
        fullMobile = view.getCountryCode() + view.getCurrentMobile();
        QucRpc request = new QucRpc(activity, ClientAuthKey.getInstance(),
                                    new IQucRpcListener() {
                                        @Override
                                        public void onRpcError(int errType, int errCode, String errMsg,
                                                               RpcResponseInfo responseInfo) {
                                            // Errors only show a message; the screen stays open
                                            // for another try.
                                            MessageNotifier.getInstance().show(activity,
                                                                               ErrorMessages.getMessage(activity, errType,
                                                                                                        errCode, errMsg));
                                        }

                                        @Override
                                        public void onRpcSuccess(RpcResponseInfo responseInfo) {
                                            Intent intent = new Intent();
                                            // The new Q and T cookies from the response go out in
                                            // a local broadcast under a fixed action; nothing else
                                            // on this screen reacts to success.
                                            intent.putExtra("qihoo_account_q", responseInfo.getCookies().get("Q"));
                                            intent.putExtra("qihoo_account_t", responseInfo.getCookies().get("T"));
                                            intent.setAction("qihoo_account_silent_account");
                                            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                                        }
                                    });
        // Form fields for the modify-mobile API: the full new number, the typed code and the
        // verify token from the last successful send.
        HashMap<String, String> p = new HashMap<String, String>() {{
            put("newmobile", fullMobile);
            put("smscode", smsCode);
            put("vt", verifyToken);
        }};
        HashMap<String, String> cookies = new HashMap<String, String>();
        cookies.put("Q", qCookie);
        cookies.put("T", tCookie);
        request.request(ApiMethodConstant.MODIFY_MOBILE, p, cookies);
    }

    /**
     * Offered on a repeat send when voice codes are enabled: button 0 resends by SMS and button 1
     * opens the voice-call confirmation; other positions do nothing.
     */
    public void showSmsFallbackDialog() {
        AlertDialogHelper.getInstance().showDialog(activity, ResourceUtils.getString(activity, StringRes.smsFallbackTitle),
                                                   ResourceUtils.getString(activity, StringRes.smsFallbackMessage), new ConfirmListener() {
                    @Override
                    public void onClick(Dialog dialog, int position) {
                        switch (position) {
                            case 0:
                                dialog.dismiss();
                                requestSmsCode(false);
                                break;
                            case 1:
                                dialog.dismiss();
                                showVoiceCallDialog();
                                break;
                            default:
                                break;
                        }
                    }
                },
                                                   ResourceUtils.getString(activity, StringRes.smsFallbackResend),
                                                   ResourceUtils.getString(activity, StringRes.smsFallbackVoice));
    }

    /**
     * Button 0 requests a voice code; button 1 only closes the dialog.
     */
    public void showVoiceCallDialog() {
        AlertDialogHelper.getInstance().showDialog(activity, ResourceUtils.getString(activity, StringRes.voiceCallTitle),
                                                   ResourceUtils.getString(activity, StringRes.voiceCallMessage), new ConfirmListener() {
                    @Override
                    public void onClick(Dialog dialog, int position) {
                        switch (position) {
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
                                                   ResourceUtils.getString(activity, StringRes.voiceCallConfirm),
                                                   ResourceUtils.getString(activity, StringRes.voiceCallCancel));
    }

    /**
     * Arguments mark a bind-mobile captcha for this number in the bind-phone verify mode, plus
     * whether voice was requested.
     */
    public final void showCaptchaView(String mobile) {
        Bundle args = CaptchaVerifyPresenter.buildMobileArgs(CaptchaType.BIND_MOBILE, true, mobile);
        args.putBoolean("key.need.voice", voiceMode);
        args.putString("qihoo_account_verify_mode",
                       CaptchaVerifyPresenter.VerifyMode.BINDPHONE.name());
        view.showCaptchaView(args);
    }

    public final void registerSmsReceiver() {
        // Unregistering the previous receiver first leaves at most one receiver active after
        // repeated successful sends.
        SmsReceiverHelper.unregister(activity, smsReceiver);
        smsReceiver = SmsReceiverHelper.register(activity, new SmsCodeReceiver.SmsCodeFiller() {
            @Override
            public void fillSmsCode(String code) {
                // The SMS can arrive after the view is detached, so a filled code is dropped in
                // that case.
                if (view != null) {
                    view.fillSmsCodeET(code);
                }
            }
        });
        view.showSendSmsCountDown120s();
    }

    @Override
    public void bindListeners() {
        view.setSendSmsListener(new Callback2() {
            @Override
            public void call() {
                // The first press, or any press with voice disabled, sends an SMS directly; later
                // presses with voice enabled ask which channel to use.
                if (voiceCodeEnable && !firstSend) {
                    showSmsFallbackDialog();
                } else {
                    requestSmsCode(false);
                }
            }
        });
        view.setOnTitleBarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.goBack();
            }
        });
        view.setBtnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String smsCode = view.getSmsCode();
                // An invalid code stops here; voiceCodeEnable is passed so the check can allow for
                // voice codes.
                if (!CaptchaValidator.check(activity, smsCode, voiceCodeEnable)) {
                    return;
                }
                modifyMobile(smsCode);
            }
        });
        view.setCountryAction(new Callback2() {
            @Override
            public void call() {
                // The picked country returns under request code 17.
                showViewForResult("qihoo_account_select_country", null, 17);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is acted on: 17 is the country picker, 10000 the slide captcha, and 15 a
        // result that carries error details; anything else is left to the superclass.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            if (supportOverseaType) {
                // The picked Country is read from the "data" extra and sets both the displayed
                // code and the number pattern for later sends.
                Country country = data.getParcelableExtra("data");
                view.updateSelectedCountryInfo(country.getCountryCode(), country.getCountryName());
                mobilePattern = country.getMobilePattern();
            }
        } else if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            captchaToken = data.getStringExtra("token");
            captchaVd = data.getStringExtra("vd");
            // Retries the send as SMS right away; requestSmsCode uses the captcha pair once and
            // then clears it.
            requestSmsCode(false);
        } else if (requestCode == 15 && resultCode == Activity.RESULT_OK) {
            int errorType = data.getIntExtra("errorType", 0);
            int errorCode = data.getIntExtra("errorCode", 0);
            String errorMsg = data.getStringExtra("errorMessage");
            // A non-empty message means the step failed and is shown; otherwise the code counts as
            // sent, so autofill and the countdown start.
            if (!TextUtils.isEmpty(errorMsg)) {
                MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, errorType, errorCode, errorMsg));
            } else {
                registerSmsReceiver();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Here savedInstanceState carries the launch arguments and must not be null, because each
        // getter is called on it directly.
        qCookie = savedInstanceState.getString("qihoo_account_q");
        tCookie = savedInstanceState.getString("qihoo_account_t");
        qid = savedInstanceState.getString("qihoo_account_qid");
        voiceCodeEnable = savedInstanceState.getBoolean("qihoo_account_voice_code_enable", false);

        supportOverseaType = savedInstanceState.getBoolean("support_oversea_type", false);
        view.showCountrySelectView(supportOverseaType);
        CountryProvider<String> provider = new CountryHelper(activity);
        // If a country code is stored, it is applied with the default 5-to-15-digit pattern and an
        // empty display name.
        if (!TextUtils.isEmpty(provider.getCode())) {
            Country country = new Country("", provider.getCode(), "\\s*[0-9]{5,15}", "");
            mobilePattern = country.getMobilePattern();
            view.updateSelectedCountryInfo(country.getCountryCode(), country.getCountryName());
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before calling super while the activity reference is still in use.
        SmsReceiverHelper.unregister(activity, smsReceiver);
        super.onDestroy();
    }

    /**
     * Dismisses through DialogUtil with the activity, and is safe to call after a dialog created
     * by each send.
     */
    public final void closeLoadingDialog() {
        DialogUtil.dismiss(activity, loadingDialog);
    }
}
