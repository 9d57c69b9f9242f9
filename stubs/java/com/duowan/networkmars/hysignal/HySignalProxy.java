// Stand-in for the live-streaming SDK's push channel, whose signal servers can't be had: it keeps the
// observers; with no link, no push arrives.
package com.duowan.networkmars.hysignal;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HySignalProxy {
    private static final HySignalProxy INSTANCE = new HySignalProxy();
    private final List<ServicePushObserver> observers = new CopyOnWriteArrayList<>();

    public static HySignalProxy getInstance() {
        return INSTANCE;
    }

    public void registerPushEvent(ServicePushObserver observer) {
        observers.add(observer);
    }

    public void unregisterPushEvent(ServicePushObserver observer) {
        observers.remove(observer);
    }
}
