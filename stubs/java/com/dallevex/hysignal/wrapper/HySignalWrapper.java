// Stand-in for the live-streaming SDK's signal wrapper (HySignal): the user agent it sends, and the
// answer to an unverify request on the main channel, which is logged.
package com.dallevex.hysignal.wrapper;

import com.dallevex.hysignal.core.Callback;
import com.dallevex.hysignal.core.HySignalError;
import com.dallevex.hysignal.util.HySignalLog;

public class HySignalWrapper {
    public String mUa;

    static final class HySignalUnVerifyBizCallback implements Callback {
        final UnVerifyRunnable outer;

        HySignalUnVerifyBizCallback(UnVerifyRunnable outer) {
            this.outer = outer;
        }

        @Override
        public void onResponse(byte[] data, HySignalError error) {
            HySignalLog.info("HySignalWrapper", "unverify uid %d, errType:%d, errCode:%d",
                    outer.signalWrapUserInfo.uid, error.getErrType(), error.getErrCode());
        }
    }
}
