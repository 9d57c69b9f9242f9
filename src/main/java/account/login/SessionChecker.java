package account.login;

import android.content.Context;

import accounts.ipc.Account;

/**
 * 登出时检查session
 */
public interface SessionChecker {

    /** 返回结果 */
    interface ResultCallback<T> {
        /**
         * 获取返回结果
         *
         * @param result 结果
         */
        void onResult(T result);
    }

    /**
     * 检查登出session
     *
     * @param context  上下文
     * @param account  账号
     * @param callback 返回结果
     */
    void checkSession(Context context, Account account, ResultCallback<Boolean> callback);
}
