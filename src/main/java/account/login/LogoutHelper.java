/*
 * Sends a logout RPC for an account and, on success or on certain errors, runs a local session
 * check before reporting success to the listener. logout calls listener.onStart and builds the RPC
 * from the account's query and type. The RPC callback goes through startCheck to runLocalCheck,
 * which creates a RetryChecker as a SessionChecker. Every callback passed to startCheck ignores
 * its Boolean and calls onSuccess, and only the remaining error case reaches onLogoutError.
 */
package account.login;

import android.content.Context;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.util.HashMap;

import accounts.ipc.Account;
import ssologin.RetryChecker;

/**
 * 简单访问登出
 */
public class LogoutHelper {
    /**
     * If creating the checker or running the check throws, the callback still receives TRUE, so
     * the logout flow goes on.
     */
    public final void runLocalCheck(Context context, Account account, SessionChecker.ResultCallback<Boolean> callback) {
        try {
            final Class<?> clazz = RetryChecker.class;
            SessionChecker checker = (SessionChecker) clazz.newInstance();
            checker.checkSession(context, account, callback);
        } catch (Exception e) {
            callback.onResult(Boolean.TRUE);
        }
    }

    public void logout(final Context context, final Account account, final LogoutListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        QucRpc rpc = new QucRpc(context, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo pi) {
                startCheck(LogoutHelper.this, context, account, new SessionChecker.ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                });
            }

            @Override
            public void onRpcError(int errorType, int errorCode, String errorMsg, RpcResponseInfo pi) {
                // Codes 5016, 1042 and 1051 are handled like a successful RPC: the local check
                // runs, then onSuccess.
                if (errorCode == 5016 ||
                        errorCode == 1042 ||
                        errorCode == 1051) {
                    startCheck(LogoutHelper.this, context, account, new SessionChecker.ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        }
                    });
                } else if (listener != null && listener.shouldRetry()) {
                    // Other errors still end in success when the listener asks to retry. With a
                    // null listener, no branch runs and the error is dropped silently.
                    startCheck(LogoutHelper.this, context, account, new SessionChecker.ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        }
                    });
                } else if (listener != null) {
                    listener.onLogoutError(errorType, errorCode, errorMsg, pi);
                }
            }
        });
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(CoreConstant.PARAM_Q, account.query);
        map.put(CoreConstant.PARAM_T, account.type);
        // The token map passed to request is empty; only the q and t parameters identify the
        // account.
        HashMap tokens = new HashMap();
        rpc.request(ApiMethodConstant.LOGOUT, tokens, map, CoreConstant.ResponseDataType.RESPONSE_BOOL);
    }

    public static void startCheck(LogoutHelper logoutHelper, Context context, Account account, SessionChecker.ResultCallback<Boolean> callback) {
        logoutHelper.runLocalCheck(context, account, callback);
    }

    /**
     * Callbacks for one logout call: onStart before the request is sent, then onSuccess or
     * onLogoutError from the RPC callback.
     */
    public interface LogoutListener {
        void onLogoutError(int errorType, int errorCode, String errorMsg, RpcResponseInfo pi);

        /**
         * 登出请求返回其他错误时，是否仍执行本地检查并回调成功。
         *
         * @return true 表示继续执行本地检查
         */
        boolean shouldRetry();

        void onStart();

        void onSuccess();
    }

}
