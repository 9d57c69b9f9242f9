/*
 * Builds ObservableTransformers for compose() that choose the RxJava schedulers an Observable
 * subscribes on and delivers to. Each call returns a new transformer; all start upstream work on
 * Schedulers.io() and differ only in where downstream callbacks run.
 */
package com.dallevex.live.rxutils;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

public class SchedulerUtils {

    public static <T> ObservableTransformer<T, T> io() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // Both subscribeOn and observeOn take Schedulers.io(), so downstream handlers run on what
                // Schedulers.io() returns.
                return upstream.subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
            }
        };
    }

    public static <T> ObservableTransformer<T, T> io2main() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // Callbacks hop to the Android main thread, so subscribers may touch UI.
                return upstream.subscribeOn(Schedulers.io()).
                        observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            }
        };
    }

    public static <T> ObservableTransformer<T, T> net() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // Same chain as io2main, so results arrive on the main thread.
                return upstream.subscribeOn(Schedulers.io()).
                        observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            }
        };
    }

    public static <T> ObservableTransformer<T, T> ioio() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // Without observeOn, callbacks run on whichever thread upstream emits from, an io
                // thread unless the source switches threads itself.
                return upstream.subscribeOn(Schedulers.io());
            }
        };
    }
}
