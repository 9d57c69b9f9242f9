// Stand-in for the live-streaming SDK's push channel: receives a pushed message by its sub-uri.
package com.duowan.networkmars.hysignal;

public interface ServicePushObserver {
    void onReceiveEvent(int subUri, byte[] data);
}
