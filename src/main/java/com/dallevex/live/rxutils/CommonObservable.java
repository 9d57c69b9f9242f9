package com.dallevex.live.rxutils;

import co.l_2;
import co.s_2;

/**
 * Wraps an upstream observable and relays its events through a CommonObserver.
 */
public class CommonObservable<T> extends l_2<T> {

    private final l_2<T> upstream;

    public CommonObservable(l_2<T> upstream) {
        this.upstream = upstream;
    }

    /**
     * Each subscriber gets its own CommonObserver wrapper around the upstream subscription.
     */
    @Override
    public void subscribeActual(s_2<? super T> observer) {
        CommonObserver commonObserver = new CommonObserver(observer);
        upstream.subscribe(commonObserver);
    }
}
