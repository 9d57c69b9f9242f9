/*
 * Relays every Observer callback unchanged to a wrapped downstream observer, so it gets the same
 * Disposable, items, error and completion in upstream order.
 */
package com.dallevex.live.rxutils;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

public class CommonObserver<T> implements Observer<T> {

    private Observer downStream;

    public CommonObserver(Observer downStream) {
        this.downStream = downStream;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // Passing the same Disposable lets the downstream cancel the upstream directly.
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
