/*
 * Checks a session by repeatedly calling detachAccount on the SSO client from a new background
 * thread. Each attempt waits retryDelayMs first, and the loop stops at the first success or after
 * maxRetries attempts. The client is then destroyed and the callback runs on that same worker
 * thread; the handler is never used to post it. With the defaults, a failed check takes about five
 * seconds.
 */
package ssologin;

import android.content.Context;
import android.os.Handler;

import accounts.ipc.Account;
import account.sso.SsoAccountClient;
import account.login.SessionChecker;

public class RetryChecker implements SessionChecker {

    public int maxRetries = 5;
    public int retryDelayMs = 1000;
    public Handler handler = new Handler();

    @Override
    public void checkSession(Context context, final Account account, final ResultCallback<Boolean> callback) {
        final SsoAccountClient client = SsoAccountClient.getInstance(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                retryCheck(client, account, 0, new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        client.destroy();
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The recursion depth is bounded by maxRetries. With maxRetries at 0 or less, the result is
     * false at once, with no sleep. An interrupted sleep is swallowed and the attempt still runs.
     */
    public final void retryCheck(final SsoAccountClient client, final Account account, final int retryCount, final ResultCallback<Boolean> callback) {
        if (retryCount < maxRetries) {
            try {
                Thread.sleep(retryDelayMs);
            } catch (Exception ignored) {
            }
            boolean success = client.detachAccount(account);
            if (success) {
                callback.onResult(true);
            } else {
                retryCheck(client, account, retryCount + 1, callback);
            }
        } else {
            callback.onResult(false);
        }
    }
}
