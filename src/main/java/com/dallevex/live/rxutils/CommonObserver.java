package com.dallevex.live.rxutils;

import co.s_2;

import go.b_2;

/**
 * Forwards every event, including the disposable, unchanged and in order to the downstream
 * observer.
 */
public class CommonObserver<T> implements s_2<T> {

    private s_2 downStream;

    public CommonObserver(s_2 downStream) {
        this.downStream = downStream;
    }

    @Override
    public void onSubscribe(b_2 disposable) {
        downStream.onSubscribe(disposable);
    }

    @Override
    public void onNext(T ret) {
        downStream.onNext(ret);
    }

    @Override
    public void onError(Throwable throwable) {
        downStream.onError(throwable);
    }

    @Override
    public void onComplete() {
        downStream.onComplete();
    }
}
