package com.qihoo360.accounts.api.auth.i;

/** Stand-in for the account SDK core, which can't be had: the answer to a password check. */
public interface ICheckPwdListener {
    void onSuccess();

    void onError(int errorType, int errorCode, String message);
}
