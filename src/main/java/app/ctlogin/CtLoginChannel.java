package app.ctlogin;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import app.login.LoginErrorInfo;
import authorizer.LoginAuthorizer;
import base.LoginListener;
import telecom.CtAuthHelper;

/**
 * The China Telecom one-tap channel: asks the carrier for the token of this device's number and hands it
 * to the login task.
 */
public class CtLoginChannel extends LoginAuthorizer {
    public static final String NAME = "ct_login";

    public LoginListener callback;

    @Override
    public void login(Activity activity, LoginListener callback) {
        this.callback = callback;
        CtAuthHelper.requestToken(activity.getApplicationContext(), (isCanUse, realToken, errorMsg) -> {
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
