/*
 * Handles the reply to an unverify request sent over push long-link channel 2 and only logs the
 * outcome. The outcome is one of: a transport error, an unparsable body, a missing message, or
 * success with the server's message. It keeps the UnVerifyRunnable that sent the request but never
 * reads it.
 */
package com.dallevex.hysignal.wrapper;

import com.duowan.taf.jce.JceParser;
import com.dallevex.hysignal.core.Callback;
import com.dallevex.hysignal.core.HySignalError;
import com.dallevex.hysignal.jce.WSUNVerifyRsp;
import com.dallevex.hysignal.util.HySignalLog;

class PushVerifyCallback implements Callback {
    public final UnVerifyRunnable outer;

    public PushVerifyCallback(UnVerifyRunnable outer) {
        this.outer = outer;
    }

    /**
     * hysignal 响应回调
     *
     * @param data 响应数据
     * @param error 错误信息
     */
    @Override
    public void onResponse(byte[] data, HySignalError error) {
        String msg = null;
        // error is read here and again in the log line, so it must be non-null even on success,
        // where errType is 0.
        if (error.getErrType() != 0) {
            msg = "unverify failed";
        } else {
            // If parsing fails, rsp is null, which is logged as a failure instead of throwing.
            WSUNVerifyRsp rsp = JceParser.parseJce(data, new WSUNVerifyRsp());
            if (rsp == null) {
                msg = "unverify failed, rsp is null";
            } else if (rsp.getSMsg() == null) {
                msg = "unverify failed, rsp msg is null";
            } else {
                msg = "unverify success, msg= " + rsp.getSMsg();
            }
        }
        HySignalLog.info("HySignalWrapper", " push channel recv verify result: %s, errType:%d, errCode:%d", msg, error.getErrType(), error.getErrCode());
    }
}
