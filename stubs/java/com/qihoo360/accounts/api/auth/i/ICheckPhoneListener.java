package com.qihoo360.accounts.api.auth.i;

/** Stand-in for the account SDK core, which can't be had: the answer to a phone-number check. */
public interface ICheckPhoneListener {
    /** The number belongs to an account. */
    void onSuccess();

    void onError(int errorType, int errorCode, String message);

    /** The server could not tell. */
    default void onResultUnKnow() {
    }
}
