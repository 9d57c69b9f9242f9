// Stand-in for the live-streaming SDK's signal wrapper (HySignal): the answer to an unverify request on
// push channel 4, which is logged.
package com.dallevex.hysignal.wrapper;

import com.dallevex.hysignal.core.Callback;
import com.dallevex.hysignal.core.HySignalError;
import com.dallevex.hysignal.util.HySignalLog;

class TcpPushVerifyCallback implements Callback {
    final UnVerifyRunnable outer;

    TcpPushVerifyCallback(UnVerifyRunnable outer) {
        this.outer = outer;
    }

    @Override
    public void onResponse(byte[] data, HySignalError error) {
        HySignalLog.info("HySignalWrapper", "tcp push channel verify, errType:%d, errCode:%d",
                error.getErrType(), error.getErrCode());
    }
}
