package app.culogin;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import app.login.LoginErrorInfo;
import authorizer.LoginAuthorizer;
import base.LoginListener;
import unicom.CuAuthHelper;

/**
 * The China Unicom one-tap channel: asks the carrier for the token of this device's number and hands it
 * to the login task.
 */
public class CuLoginChannel extends LoginAuthorizer {
    public static final String NAME = "cu_login";

    public LoginListener callback;

    @Override
    public void login(Activity activity, LoginListener callback) {
        this.callback = callback;
        CuAuthHelper.requestToken(activity.getApplicationContext(), (isCanUse, realToken, errorMsg) -> {
            if (this.callback == null) {
                return;
            }
            if (isCanUse) {
                Map<String, String> result = new HashMap<>();
                result.put("token", realToken);
                this.callback.onSuccess(NAME, 1, result);
            } else {
                this.callback.onError(NAME, 3, new LoginErrorInfo(3004, -1, errorMsg));
            }
        });
    }

    @Override
    public void release() {
        callback = null;
    }
}
