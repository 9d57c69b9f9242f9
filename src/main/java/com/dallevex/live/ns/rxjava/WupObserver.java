/*
 * RxJava Observer that ignores subscription, items and completion, and only passes each error's
 * toString() text to L.error.
 */
package com.dallevex.live.ns.rxjava;

import io.reactivex.Observer;

import com.duowan.auk.util.L;

import io.reactivex.disposables.Disposable;

public class WupObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T rsp) {

    }

    @Override
    public void onError(Throwable e) {
        // toString() gives the exception class and message, without the stack trace.
        L.error(e.toString());
    }

    @Override
    public void onComplete() {

    }
}
