/*
 * Unbinds a mobile number and registers a new account in one QucRpc call to
 * CommonAccount.unbindMobileAndReg. UnbindMobileRegBuilder collects a token plus q and t, and
 * build() wraps it in a request. unbindAndRegister validates the inputs, sends the request and
 * reports through UnbindMobileRegListener. On success, the new Q and T are read from the response
 * cookies rather than from its body.
 */
package app.login2;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.util.HashMap;

/**
 * 解绑并注册
 */
public class UnbindMobileRegRequest {

    private UnbindMobileRegBuilder builder;

    public UnbindMobileRegRequest(UnbindMobileRegBuilder builder) {
        this.builder = builder;
    }

    /**
     * With a null listener, nothing is sent and nothing is reported. A null builder, or an empty
     * or null token, is reported as the fixed pair 10002/20015 before any network call.
     */
    public void unbindAndRegister(Context context, final UnbindMobileRegListener listener) {
        if (listener == null) {
            return;
        }
        if (builder == null) {
            listener.onRegError(10002, 20015, "bulider is null");
            return;
        }
        if (TextUtils.isEmpty(builder.token)) {
            listener.onRegError(10002, 20015, "token is null");
            return;
        }

        QucRpc rpc = new QucRpc(context, ClientAuthKey.getInstance(), new IQucRpcListener() {

            @Override
            public void onRpcSuccess(RpcResponseInfo info) {
                // onRegSuccess receives the two cookie values in q, t order.
                listener.onRegSuccess(info.getCookies().get("Q"), info.getCookies().get("T"));
            }

            @Override
            public void onRpcError(int errno, int subcode, String errmsg, RpcResponseInfo info) {
                listener.onRegError(errno, subcode, errmsg);
            }
        });
        // The token goes in the first map, and q and t go in the second, the same slot
        // SilentStatusRequest uses for them.
        rpc.request("CommonAccount.unbindMobileAndReg", new HashMap<String, String>() {
            {
                put("token", builder.token);
            }
        }, new HashMap<String, String>() {
            {
                put(CoreConstant.PARAM_Q, builder.getQ());
                put(CoreConstant.PARAM_T, builder.getT());
            }
        });
    }

    /**
     * q and t are optional here: unlike token, they are not checked before the call.
     */
    public static final class UnbindMobileRegBuilder {
        private String token;
        private String q;
        private String t;


        public UnbindMobileRegBuilder setToken(String token) {
            this.token = token;
            return this;
        }

        public UnbindMobileRegBuilder setQ(String q) {
            this.q = q;
            return this;
        }

        public UnbindMobileRegBuilder setT(String t) {
            this.t = t;
            return this;
        }

        public UnbindMobileRegRequest build() {
            return new UnbindMobileRegRequest(this);
        }

        public String getQ() {
            return q;
        }

        public String getT() {
            return t;
        }
    }


    /**
     * 解绑并注册结果监听
     */
    public interface UnbindMobileRegListener {
        /**
         * 解绑并注册成功，返回Q跟T
         */
        void onRegSuccess(String q, String t);

        /**
         * 失败
         */
        void onRegError(int errno, int subCode, String errMsg);
    }
}
