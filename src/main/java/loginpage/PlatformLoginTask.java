/*
 * Acts as the listener of a one-tap authorizer and carries its outcome to the login page's
 * callback. On success it reports that a request went out, then passes the platform and the
 * authorizer's result map to a third-party login. When that login returns Q and T cookies, it
 * refreshes the user with them to get the account before reporting success. A login that returns a
 * token directly is reported at once. Errors and a cancel at any step go straight to the callback.
 */
package loginpage;

import android.content.Context;
import android.os.Bundle;

import com.qihoo360.accounts.api.auth.RefreshUser;
import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;

import java.util.Map;

import app.login.LoginErrorInfo;
import app.login2.ThirdPartyLogin;
import base.LoginListener;
import callback.CallbackListener;

/**
 * A one-tap login task: takes the token a channel's authorizer got from the carrier and signs in
 * with it on the account server (as a platform login), reads the signed-in account, then reports
 * to the login page.
 */
public class PlatformLoginTask implements LoginListener {
    private final Context context;
    private final CallbackListener callback;

    public PlatformLoginTask(Context context, Bundle args, CallbackListener callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String platform, int code, Map<String, String> result) {
        // Reported first, before any network step, so the page learns of the request even if the
        // login fails later.
        callback.onRequestSent(platform);
        new ThirdPartyLogin.LoginBuilder().setPlatform(platform).setExtras(result).build()
                .login(context, new ThirdPartyLogin.LoginListener() {
                    @Override
                    public void onSuccess(String ptype, String q, String t, boolean isNewOne) {
                        // the login gives the Q/T cookies only: the account behind them is read next
                        new RefreshUser(context, ClientAuthKey.getInstance(), new IRefreshListener() {
                            @Override
                            public void onRefreshSuccess(UserTokenInfo info) {
                                // The platform type is written into the refreshed info before
                                // reporting, so the page gets it together with the account.
                                info.mPlatformName = ptype;
                                callback.onLoginSuccess(ptype, info);
                            }

                            @Override
                            public void onRefreshError(int errorType, int errorCode, String message) {
                                callback.onLoginError(ptype, errorType, errorCode, message);
                            }

                            @Override
                            public void onInvalidQT(int errorType, int errorCode, String message) {
                                // Invalid cookies are reported as an ordinary refresh error with
                                // the same codes.
                                onRefreshError(errorType, errorCode, message);
                            }
                        }).refresh(null, q, t);
                    }

                    @Override
                    public void onTokenReceived(String ptype, UserTokenInfo usertoken) {
                        callback.onLoginSuccess(ptype, usertoken);
                    }

                    @Override
                    public void onError(String ptype, int errno, int subcode, String errmsgDetail) {
                        callback.onLoginError(ptype, errno, subcode, errmsgDetail);
                    }
                });
    }

    @Override
    public void onError(String platform, int code, LoginErrorInfo error) {
        // The error object must not be null. Its code and message go to the page alongside the
        // authorizer's code.
        callback.onLoginError(platform, code, error.errorCode, error.message);
    }

    @Override
    public void onCancel(String platform, int code) {
        callback.onLoginCancel(platform);
    }
}
