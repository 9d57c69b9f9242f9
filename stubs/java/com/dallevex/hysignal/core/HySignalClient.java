// Stand-in for the live-streaming SDK's signal client (HySignal), the long link to the live service's
// servers, which can't be had: no link is ever connected, and each request is answered with a
// network error.
package com.dallevex.hysignal.core;

import com.dallevex.mtp.hyns.api.Request;

public class HySignalClient {
    /** Error type of a request that found no link. */
    public static final int ERR_TYPE_NETWORK = 1;
    private static final HySignalClient INSTANCE = new HySignalClient();

    public static HySignalClient getInstance() {
        return INSTANCE;
    }

    public boolean isLongLinkConnected(int channel) {
        return false;
    }

    public Call newCall(Request request) {
        return new Call(request);
    }

    public static final class Call {
        public final Request request;

        Call(Request request) {
            this.request = request;
        }

        public void enqueue(Callback callback) {
            callback.onResponse(null, new HySignalError(ERR_TYPE_NETWORK, -1));
        }
    }
}
