package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.http.p.AccountHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the account SDK core, which can't be had: asks the account server to send an SMS
 * code to a number (or, for a change of number, to the number bound to the Q/T account). The
 * server keeps the code; the answer carries a verify ticket "vt" that lets a resend go without a
 * captcha. Answers: errno 0; 5010 a captcha is needed; 5011 the captcha is wrong; 5012 a slide
 * captcha is needed; others are errors.
 */
public class SendSmsCode {
    public static final class Builder {
        private final Context context;
        private String condition = CoreConstant.SmsCondition.CONDITION_NOT_CHECK_ACCOUNT;
        private String scene = CoreConstant.SmsScene.SMS_SCENE_LOGIN;
        private ISendSmsCodeListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder clientAuthKey(ClientAuthKey key) {
            return this;
        }

        public Builder condition(String value) {
            condition = value;
            return this;
        }

        public Builder smsScene(String value) {
            scene = value;
            return this;
        }

        public Builder listener(ISendSmsCodeListener value) {
            listener = value;
            return this;
        }

        public SendSmsCode build() {
            return new SendSmsCode(this);
        }
    }

    private final String condition;
    private final String scene;
    private final ISendSmsCodeListener listener;
    private boolean voice;

    private SendSmsCode(Builder builder) {
        condition = builder.condition;
        scene = builder.scene;
        listener = builder.listener;
    }

    public void setVoiceEnable(boolean enable) {
        voice = enable;
    }

    public void send(String mobile) {
        send(mobile, null, null, null, null, null, null, null);
    }

    public void send(String mobile, String vt) {
        send(mobile, null, null, null, null, null, null, vt);
    }

    public void send(String mobile, String sc, String uc) {
        send(mobile, null, null, sc, uc, null, null, null);
    }

    public void send(String mobile, String sc, String uc, String vt) {
        send(mobile, null, null, sc, uc, null, null, vt);
    }

    /**
     * For a change of the bound number: the account's Q and T, a picture captcha and a ticket.
     * Otherwise: the number, a slide captcha's vd, token and app id, and a ticket.
     */
    public void send(String first, String second, String third, String fourth, String vt) {
        if (CoreConstant.SmsScene.SMS_SCENE_MODIFY_MOBILE.equals(scene)) {
            send(null, first, second, third, fourth, null, null, vt);
        } else {
            send(first, null, null, null, null, second, third, vt);
        }
    }

    /** For a change of the bound number after a slide captcha: the account's Q and T, the vd, token and app id, and a ticket. */
    public void send(String q, String t, String vd, String token, String appId, String vt) {
        send(null, q, t, null, null, vd, token, vt);
    }

    private void send(String mobile, String q, String t, String sc, String uc, String vd, String token, String vt) {
        Map<String, String> params = new HashMap<String, String>();
        put(params, "mobile", mobile);
        put(params, "condition", condition);
        put(params, "scene", scene);
        put(params, "sc", sc);
        put(params, "uc", uc);
        put(params, "vd", vd);
        put(params, "token", token);
        put(params, "vt", vt);
        params.put("voice", voice ? "1" : "0");
        Map<String, String> cookies = null;
        if (q != null) {
            cookies = new HashMap<String, String>();
            cookies.put("Q", q);
            cookies.put("T", t);
        }
        AccountHttp.post("sendSmsCode", params, cookies, new AccountHttp.Callback() {
            @Override
            public void onResponse(String body, Map<String, String> received) {
                DownSmsResultInfo info = new DownSmsResultInfo();
                if (!info.from(body)) {
                    listener.onSmsCodeError(AccountHttp.ERROR_DATA, -1, "bad answer");
                    return;
                }
                switch (info.errno) {
                    case 0:
                        listener.onSmsCodeSuccess(info);
                        break;
                    case Login.ERRNO_NEED_CAPTCHA:
                        listener.onSmsCodeNeedCaptcha();
                        break;
                    case Login.ERRNO_WRONG_CAPTCHA:
                        listener.onSmsCodeWrongCaptcha();
                        break;
                    case Login.ERRNO_NEED_SLIDE_CAPTCHA:
                        listener.onSmsCodeNeedSlideCaptcha();
                        break;
                    default:
                        listener.onSmsCodeError(AccountHttp.ERROR_SERVER, info.errno, info.errmsg);
                        break;
                }
            }

            @Override
            public void onFailure(int errorType, int errorCode, String message) {
                listener.onSmsCodeError(errorType, errorCode, message);
            }
        });
    }

    private static void put(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
