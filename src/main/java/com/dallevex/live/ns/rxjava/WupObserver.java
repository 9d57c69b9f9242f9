package com.dallevex.live.ns.rxjava;

import co.s_2;

import com.duowan.auk.util.L;

import go.b_2;

/**
 * Every event is ignored except errors, which are only logged.
 */
public class WupObserver<T> implements s_2<T> {

    @Override
    public void onSubscribe(b_2 d) {

    }

    @Override
    public void onNext(T rsp) {

    }

    @Override
    public void onError(Throwable e) {
        // Only toString() is logged, so the stack trace is dropped.
        L.error(e.toString());
    }

    @Override
    public void onComplete() {

    }
}
