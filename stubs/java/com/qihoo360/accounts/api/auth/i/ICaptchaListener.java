package com.qihoo360.accounts.api.auth.i;

import com.qihoo360.accounts.api.auth.model.CaptchaData;

/** Stand-in for the account SDK core, which can't be had: the answer to a captcha request. */
public interface ICaptchaListener {
    void onCaptchaSuccess(CaptchaData data);

    default void onCaptchaError(int errorCode) {
    }

    default void onCaptchaError(int errorType, int errorCode, String message) {
        onCaptchaError(errorCode);
    }
}
