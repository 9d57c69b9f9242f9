package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.auth.i.ICheckPhoneListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.http.p.AccountHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the account SDK core, which can't be had: asks the account server whether a phone
 * number belongs to an account ("exist" in the answer).
 */
public class CheckPhone {
    private final ICheckPhoneListener listener;

    public CheckPhone(Context context, ClientAuthKey authKey, ICheckPhoneListener listener) {
        this.listener = listener;
    }

    public void check(String countryCode, String phone) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", (countryCode == null ? "" : countryCode) + phone);
        AccountHttp.post("checkPhone", params, null, new AccountHttp.Callback() {
            @Override
            public void onResponse(String body, Map<String, String> cookies) {
                RpcResponseInfo info = new RpcResponseInfo();
                if (!info.from(body)) {
                    listener.onResultUnKnow();
                } else if (info.errno != 0) {
                    listener.onError(AccountHttp.ERROR_SERVER, info.errno, info.errmsg);
                } else if (info.getJsonObject().optBoolean("exist")) {
                    listener.onSuccess();
                } else {
                    listener.onResultUnKnow();
                }
            }

            @Override
            public void onFailure(int errorType, int errorCode, String message) {
                listener.onError(errorType, errorCode, message);
            }
        });
    }
}
