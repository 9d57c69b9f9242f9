/*
 * Handles the new-number page of changing the bound phone. The country picker, opened with request
 * code 17, sets the pattern that getNewMobileValid checks, and that check gates both sending the
 * code and confirming. doSendSmsCode asks for a code for a number that has no account yet and
 * reuses the verify token only while the number stays the same. modifyMobile then sends the
 * number, the code and that token along with the account's Q and T cookies, and on success the
 * page closes with the new Q and T.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.util.HashMap;

import account.login.StringRes;
import base.Callback2;
import model.Country;
import resource.ResourceUtils;
import util.CaptchaValidator;
import util.ErrorMessages;
import util.MessageNotifier;
import util.PhoneValidator;

/**
 * The second page of changing the bound phone: once the old number is verified, an SMS code to
 * the new number binds it to the account (its Q/T). The page closes with the account's new Q/T
 * and number.
 */
public class BindNewPhonePresenter extends BaseChangeBindPhonePresenter {
    /**
     * The pattern the number must match: any mobile until a country is picked, then that country's
     * pattern.
     */
    public String phoneRegex = Country.ANY_MOBILE;
    public boolean supportOversea;
    /**
     * The full number of the last send; it starts empty, so the first send counts as a new number.
     */
    public String lastMobile = "";
    public SendSmsCode newPhoneSender;

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        supportOversea = arguments.getBoolean("support_oversea_type", false);
        view.showCountrySelectView(supportOversea);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        view.setCountryAction(new Callback2() {
            @Override
            public void call() {
                showViewForResult("qihoo_account_select_country", null, 17);
            }
        });
        view.setBtnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String smsCode = view.getSmsCode();
                // Both the number and the code are checked before the request; if either fails,
                // nothing is sent and the button stays enabled.
                if (!getNewMobileValid() || !CaptchaValidator.checkSmsCode(activity, smsCode, voiceCodeEnable)) {
                    return;
                }
                // Disabled so that a second tap cannot send a second request; both RPC callbacks
                // enable it again.
                view.setBtnEnable(false);
                modifyMobile(view.getCountryCode() + view.getCurrentMobile(), smsCode);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick from the picker opened above counts, and only when overseas
        // numbers are allowed; otherwise the pattern stays as it was.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK && supportOversea) {
            Country country = data.getParcelableExtra("data");
            view.updateSelectedCountryInfo(country.getCountryCode(), country.getCountryName());
            phoneRegex = country.getPattern();
        }
    }

    public final boolean getNewMobileValid() {
        return PhoneValidator.isValid(activity, view.getCurrentMobile(), view.getCountryCode(), phoneRegex);
    }

    /** The code goes to the new number, which must not belong to an account yet. */
    @Override
    public void sendSmsCode(boolean isSecondWay) {
        if (getNewMobileValid()) {
            super.sendSmsCode(isSecondWay);
        }
    }

    @Override
    public void doSendSmsCode() {
        String mobile = view.getCountryCode() + view.getCurrentMobile();
        // The typed captcha is read only while a captcha is shown; otherwise it is empty.
        String captcha = captchaData != null ? view.getCaptcha() : "";
        if (newPhoneSender == null) {
            newPhoneSender = new SendSmsCode.Builder(activity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .condition(CoreConstant.SmsCondition.CONDITION_ACCOUNT_NOT_EXIST)
                    .smsScene(CoreConstant.SmsScene.SMS_SCENE_BIND_MOBILE)
                    .listener(smsCodeListener)
                    .build();
        }
        // A token from another number must not be sent with this one, so changing the number drops
        // it.
        if (!mobile.equals(lastMobile)) {
            lastMobile = mobile;
            verifyToken = null;
        }
        // Sends with the most the page has: a typed captcha goes with the captcha session and the
        // token, a token alone goes by itself, and a first send carries only the number.
        if (captchaData != null && !TextUtils.isEmpty(captcha)) {
            newPhoneSender.send(mobile, captchaData.sc, captcha, verifyToken);
        } else if (verifyToken != null) {
            newPhoneSender.send(mobile, verifyToken);
        } else {
            newPhoneSender.send(mobile);
        }
    }

    public final void modifyMobile(final String mobile, String smsCode) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("newmobile", mobile);
        params.put("smscode", smsCode);
        // The verify token from the code send ties the code to this number, and the account's
        // current Q and T name the account that changes.
        params.put("vt", verifyToken);
        HashMap<String, String> cookies = new HashMap<String, String>();
        cookies.put(CoreConstant.PARAM_Q, accountQ);
        cookies.put(CoreConstant.PARAM_T, accountT);
        new QucRpc(activity, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo info) {
                view.setBtnEnable(true);
                MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.modify_mobile_success));
                Intent intent = new Intent();
                // The response cookies carry the account's new Q and T, which are handed back in
                // place of the old ones.
                intent.putExtra("qihoo_accounts_setting_q", info.getCookies().get(CoreConstant.PARAM_Q));
                intent.putExtra("qihoo_accounts_setting_t", info.getCookies().get(CoreConstant.PARAM_T));
                intent.putExtra("qihoo_account_setting_mobile", mobile);
                activity.finishWithResult(Activity.RESULT_OK, intent);
            }

            @Override
            public void onRpcError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info) {
                view.setBtnEnable(true);
                MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, errorType, errorCode, errorMessage));
            }
        }).request(ApiMethodConstant.MODIFY_MOBILE, params, cookies);
    }
}
