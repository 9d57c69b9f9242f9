package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.http.p.AccountHttp;

import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the account SDK core, which can't be had: calls one method of the account server
 * with form fields and the Q/T cookies, and hands the answer to its listener.
 */
public class QucRpc {
    /** Parses an answer into the caller's own kind of answer; null when it can't. */
    public interface RpcParserListener {
        RpcResponseInfo parser(String body);
    }

    private final Context context;
    private final ClientAuthKey authKey;
    private final IQucRpcListener listener;

    public QucRpc(Context context, ClientAuthKey authKey, IQucRpcListener listener) {
        this.context = context;
        this.authKey = authKey;
        this.listener = listener;
    }

    public void request(String method, Map<String, String> params, Map<String, String> cookies) {
        request(method, params, cookies, null, null, CoreConstant.ResponseDataType.RESPONSE_JSONOBJECT, null);
    }

    public void request(String method, Map<String, String> params, Map<String, String> cookies, int dataType) {
        request(method, params, cookies, null, null, dataType, null);
    }

    public void request(String method, Map<String, String> params, Map<String, String> cookies,
                        Map<String, String> headers, RpcParserListener parser) {
        request(method, params, cookies, headers, parser, CoreConstant.ResponseDataType.RESPONSE_JSONOBJECT, null);
    }

    public void request(String method, Map<String, String> params, Map<String, String> cookies,
                        Map<String, String> headers, int dataType, String key) {
        request(method, params, cookies, headers, null, dataType, key);
    }

    private void request(String method, Map<String, String> params, Map<String, String> cookies,
                         Map<String, String> headers, final RpcParserListener parser, final int dataType, final String key) {
        AccountHttp.post(method, params, cookies, new AccountHttp.Callback() {
            @Override
            public void onResponse(String body, Map<String, String> received) {
                RpcResponseInfo info = parser != null ? parser.parser(body) : null;
                if (info == null) {
                    info = new RpcResponseInfo();
                    if (!info.from(body)) {
                        listener.onRpcError(AccountHttp.ERROR_DATA, -1, "bad answer", null);
                        return;
                    }
                }
                info.setCookies(received);
                if (info.errno != 0) {
                    listener.onRpcError(AccountHttp.ERROR_SERVER, info.errno, info.errmsg, info);
                    return;
                }
                JSONObject json = info.getJsonObject();
                if (dataType == CoreConstant.ResponseDataType.RESPONSE_STRING && json != null) {
                    Object value = key == null ? json : json.opt(key);
                    info.setString(value == null ? null : value.toString());
                }
                listener.onRpcSuccess(info);
            }

            @Override
            public void onFailure(int errorType, int errorCode, String message) {
                listener.onRpcError(errorType, errorCode, message, null);
            }
        });
    }
}
