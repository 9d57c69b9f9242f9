package base;

import java.util.Map;

import app.login.LoginErrorInfo;

/**
 * The result of one login attempt through a login channel (carrier one-tap, Mob, OAuth): the
 * channel's authorizer reports to it, and the login task that implements it signs in with what
 * the channel gave. platform is the channel name ("cm_login", "mob_login", ...); code is 1 for
 * success, 2 for cancel, 3 for error.
 */
public interface LoginListener {
    void onSuccess(String platform, int code, Map<String, String> result);

    void onError(String platform, int code, LoginErrorInfo error);

    void onCancel(String platform, int code);
}
