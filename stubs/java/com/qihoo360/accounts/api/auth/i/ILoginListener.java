package com.qihoo360.accounts.api.auth.i;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import org.json.JSONObject;

/** Stand-in for the account SDK core, which can't be had: the outcomes of a login request. */
public interface ILoginListener {
    void onLoginSuccess(UserTokenInfo info);

    void onLoginError(int errorType, int errorCode, String message, JSONObject extra);

    void onLoginNeedCaptcha(String tk);

    void onLoginWrongCaptcha();

    default void onLoginNeedSlideCaptcha(String tk) {
        onLoginNeedCaptcha(tk);
    }

    default void onLoginNeedDynamicPwd(int errorCode, String message, JSONObject extra) {
        onLoginError(10002, errorCode, message, extra);
    }

    default void onLoginNeedEmailActive(String token, String emailUrl) {
        onLoginError(10002, 20109, "", null);
    }

    default void onLoginNeedForceChangePwd(String message) {
        onLoginError(10002, 201017, message, null);
    }

    default void onLoginNeedReValidate(String phone, String email, String tk) {
        onLoginError(10002, 1037, "", null);
    }
}
