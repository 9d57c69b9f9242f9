package com.qihoo360.accounts.api.auth;

import android.content.Context;
import android.util.Base64;

import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.http.p.AccountHttp;

import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the account SDK core, which can't be had: fetches a picture captcha from the
 * account server, which keeps its answer under the session key "sc".
 */
public class Captcha {
    private final ICaptchaListener listener;

    public Captcha(Context context, ClientAuthKey authKey, ICaptchaListener listener) {
        this.listener = listener;
    }

    public void getCaptcha() {
        AccountHttp.post("captcha", null, null, new AccountHttp.Callback() {
            @Override
            public void onResponse(String body, Map<String, String> cookies) {
                RpcResponseInfo info = new RpcResponseInfo();
                if (!info.from(body) || info.errno != 0) {
                    listener.onCaptchaError(AccountHttp.ERROR_SERVER, info.errno, info.errmsg);
                    return;
                }
                JSONObject json = info.getJsonObject();
                CaptchaData data = new CaptchaData();
                data.sc = json.optString("sc");
                data.vt = json.optString("vt", null);
                data.bytes = Base64.decode(json.optString("image"), Base64.DEFAULT);
                listener.onCaptchaSuccess(data);
            }

            @Override
            public void onFailure(int errorType, int errorCode, String message) {
                listener.onCaptchaError(errorType, errorCode, message);
            }
        });
    }
}
