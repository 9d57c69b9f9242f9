package com.qihoo360.accounts.api.auth.i;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

/** Stand-in for the account SDK core, which can't be had: the outcomes of a user refresh. */
public interface IRefreshListener {
    void onRefreshSuccess(UserTokenInfo info);

    void onRefreshError(int errorType, int errorCode, String message);

    /** The Q/T tokens are no longer valid. */
    default void onInvalidQT(int errorType, int errorCode, String message) {
        onInvalidQT(message);
    }

    default void onInvalidQT(String message) {
    }
}
