package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.CsAuthResult;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.http.p.AccountHttp;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the account SDK core, which can't be had: asks the account server which rights
 * the apps that bind to the account service have.
 */
public class CSAuth {
    public interface IAuthListener {
        void onAuthSuccess(List<CsAuthResult> results);

        void onAuthFailed(int errorType, int errorCode, String message);
    }

    private final IAuthListener listener;

    public CSAuth(Context context, ClientAuthKey authKey, IAuthListener listener) {
        this.listener = listener;
    }

    public void authServer(String serversJson) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("servers", serversJson);
        AccountHttp.post("csAuth", params, null, new AccountHttp.Callback() {
            @Override
            public void onResponse(String body, Map<String, String> cookies) {
                RpcResponseInfo info = new RpcResponseInfo();
                if (!info.from(body) || info.errno != 0) {
                    listener.onAuthFailed(AccountHttp.ERROR_SERVER, info.errno, info.errmsg);
                    return;
                }
                List<CsAuthResult> results = new ArrayList<CsAuthResult>();
                JSONArray array = info.getJsonObject().optJSONArray("results");
                for (int i = 0; array != null && i < array.length(); i++) {
                    results.add(CsAuthResult.fromJson(array.optJSONObject(i)));
                }
                listener.onAuthSuccess(results);
            }

            @Override
            public void onFailure(int errorType, int errorCode, String message) {
                listener.onAuthFailed(errorType, errorCode, message);
            }
        });
    }
}
