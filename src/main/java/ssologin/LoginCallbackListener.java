package ssologin;

import android.content.Context;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import account.login.LoginCallback;
import account.sso.SsoAccountClient;

/**
 * The login callback of the SSO screens: an account signed in there is shared with the maker's
 * other apps through the SSO client, then the caller's own callback (if any) hears of it.
 */
public class LoginCallbackListener implements LoginCallback {
    public final transient SsoAccountClient client;
    public final LoginCallback callback;

    public LoginCallbackListener(SsoAccountClient client, LoginCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public boolean onRpcError(int action, int errorCode, String message) {
        return callback != null && callback.onRpcError(action, errorCode, message);
    }

    @Override
    public boolean onRpcResult(int action, int errorCode, String message) {
        return callback != null && callback.onRpcResult(action, errorCode, message);
    }

    @Override
    public boolean onTokenReady(Context context, UserTokenInfo userToken) {
        share(userToken);
        return callback != null && callback.onTokenReady(context, userToken);
    }

    @Override
    public boolean onLoginSuccess(Context context, UserTokenInfo userToken) {
        share(userToken);
        return callback != null && callback.onLoginSuccess(context, userToken);
    }

    public final void share(UserTokenInfo userToken) {
        if (client != null && userToken != null) {
            client.attachAccount(userToken.toQihooAccount());
        }
    }
}
