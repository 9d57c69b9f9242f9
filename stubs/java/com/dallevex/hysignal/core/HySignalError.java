// Stand-in for the live-streaming SDK's signal client (HySignal): the outcome of a request; type 0 is
// success.
package com.dallevex.hysignal.core;

public class HySignalError {
    private final int errType;
    private final int errCode;

    public HySignalError(int errType, int errCode) {
        this.errType = errType;
        this.errCode = errCode;
    }

    public int getErrType() {
        return errType;
    }

    public int getErrCode() {
        return errCode;
    }
}
