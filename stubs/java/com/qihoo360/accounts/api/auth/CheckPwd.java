package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.auth.i.ICheckPwdListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.http.p.AccountHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the account SDK core, which can't be had: asks the account server whether a new
 * password is strong enough for the account.
 */
public class CheckPwd {
    private final ICheckPwdListener listener;

    public CheckPwd(Context context, ClientAuthKey authKey, ICheckPwdListener listener) {
        this.listener = listener;
    }

    public void check(String account, String password) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", account);
        params.put("password", password);
        AccountHttp.post("checkPwd", params, null, new AccountHttp.Callback() {
            @Override
            public void onResponse(String body, Map<String, String> cookies) {
                RpcResponseInfo info = new RpcResponseInfo();
                if (info.from(body) && info.errno == 0) {
                    listener.onSuccess();
                } else {
                    listener.onError(AccountHttp.ERROR_SERVER, info.errno, info.errmsg);
                }
            }

            @Override
            public void onFailure(int errorType, int errorCode, String message) {
                listener.onError(errorType, errorCode, message);
            }
        });
    }
}
