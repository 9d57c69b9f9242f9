package com.qihoo360.accounts.api.auth.i;

import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;

/** Stand-in for the account SDK core, which can't be had: the outcomes of sending an SMS code. */
public interface ISendSmsCodeListener {
    void onSmsCodeSuccess(DownSmsResultInfo info);

    void onSmsCodeError(int errorType, int errorCode, String message);

    void onSmsCodeNeedCaptcha();

    void onSmsCodeWrongCaptcha();

    default void onSmsCodeNeedSlideCaptcha() {
        onSmsCodeNeedCaptcha();
    }
}
