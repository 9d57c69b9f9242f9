// Stand-in for the live-streaming SDK's signal client (HySignal): the answer to one request.
package com.dallevex.hysignal.core;

public interface Callback {
    void onResponse(byte[] data, HySignalError error);
}
