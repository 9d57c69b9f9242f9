/*
 * Holds its target only weakly and skips runImpl once that target has been collected, so a pending
 * task does not keep it alive.
 */
package com.duowan.live.one.util;

import java.lang.ref.WeakReference;

public abstract class SafeRunnable<T> implements Runnable{

    public WeakReference<T> mWrapper;

    public SafeRunnable(T obj) {
        mWrapper = new WeakReference<>(obj);
    }

    @Override
    public void run() {
        if (mWrapper.get() == null) {
            return;
        }
        runImpl();
    }

    public abstract void runImpl();

    public T wrapper() {
        return mWrapper.get();
    }
}
