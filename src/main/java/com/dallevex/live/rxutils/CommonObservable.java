package com.dallevex.live.rxutils;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * Wraps an upstream observable and relays its events through a CommonObserver.
 */
public class CommonObservable<T> extends Observable<T> {

    private final Observable<T> upstream;

    public CommonObservable(Observable<T> upstream) {
        this.upstream = upstream;
    }

    /**
     * Each subscriber gets its own CommonObserver wrapper around the upstream subscription.
     */
    @Override
    public void subscribeActual(Observer<? super T> observer) {
        CommonObserver commonObserver = new CommonObserver(observer);
        upstream.subscribe(commonObserver);
    }
}
