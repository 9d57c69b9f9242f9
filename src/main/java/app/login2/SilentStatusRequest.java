/*
 * Asks the account service, through a QucRpc call to CommonAccount.getSilentStatus, for the
 * silent-login status tied to the q and t values held by a SilentStatusBuilder. The builder
 * collects q and t, and build() wraps it in a request. requestStatus then sends both values and
 * reports back through SilentStatusListener. A reply counts as success only when its parsed
 * showStatus is one of two accepted codes; every other reply, and every RPC error, goes to
 * onError.
 */
package app.login2;

import android.content.Context;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.util.HashMap;

import model.LoginError;

/**
 * 请求静默登录状态
 */
public class SilentStatusRequest {
    private SilentStatusBuilder builder;

    public SilentStatusRequest(SilentStatusBuilder builder) {
        this.builder = builder;
    }

    /**
     * A null listener makes the call return without any callback, since there is nowhere to
     * report. Otherwise the result arrives asynchronously through the listener.
     */
    public void requestStatus(Context context, final SilentStatusListener listener) {
        if (listener == null) {
            return;
        }
        if (builder == null) {
            listener.onError(10002, 20015, "bulider is null");
            return;
        }

        QucRpc rpc = new QucRpc(context, ClientAuthKey.getInstance(), new IQucRpcListener() {

            @Override
            public void onRpcSuccess(RpcResponseInfo info) {
                LoginError error = new LoginError();
                error.from(info.getOriginalData());
                // Only the two listed showStatus codes lead to onSuccess. Any other value,
                // including null, is reported as the fixed pair 10002/20015 with the status in the
                // message.
                if ("3001005".equals(error.showStatus) ||
                        "3001006".equals(error.showStatus)) {
                    listener.onSuccess(error);
                } else {
                    listener.onError(10002, 20015, "showStatus is " + error.showStatus);
                }
            }

            @Override
            public void onRpcError(int errno, int subcode, String errmsg, RpcResponseInfo info) {
                listener.onError(errno, subcode, errmsg);
            }
        });
        // The params slot is null, and q and t travel in the third map under the CoreConstant
        // keys.
        rpc.request("CommonAccount.getSilentStatus", null, new HashMap<String, String>() {
            {
                put(CoreConstant.PARAM_Q, builder.getQ());
                put(CoreConstant.PARAM_T, builder.getT());
            }
        });
    }


    /**
     * 静默登录结果状态监听
     */
    public interface SilentStatusListener {
        /**
         * 状态请求成功
         *
         * @param error 封装结果的实体类
         */
        void onSuccess(LoginError error);

        void onError(int errno, int subCode, String errMsg);
    }

    public static final class SilentStatusBuilder {
        private String q;
        private String t;

        public SilentStatusBuilder setQ(String q) {
            this.q = q;
            return this;
        }

        public SilentStatusBuilder setT(String t) {
            this.t = t;
            return this;
        }

        public SilentStatusRequest build() {
            return new SilentStatusRequest(this);
        }

        public String getQ() {
            return q;
        }

        public String getT() {
            return t;
        }
    }
}
