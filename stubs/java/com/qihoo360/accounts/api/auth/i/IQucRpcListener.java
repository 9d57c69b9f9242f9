package com.qihoo360.accounts.api.auth.i;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

/** Stand-in for the account SDK core, which can't be had: the answer to a QucRpc request. */
public interface IQucRpcListener {
    void onRpcSuccess(RpcResponseInfo info);

    void onRpcError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info);
}
