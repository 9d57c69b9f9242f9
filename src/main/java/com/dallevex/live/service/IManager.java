/*
 * Keeps its own LifecycleRegistry so it can be observed as a LifecycleOwner. Its state moves only
 * through the onCreate, onResume, onPause and onDestroy calls. An optional owner can be linked to
 * it through an observer.
 */
package com.dallevex.live.service;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * 生命周期托管类
 */
public class IManager implements LifecycleOwner {

    private LifecycleRegistry mLifecycleRegistry;

    public IManager() {
        mLifecycleRegistry = new LifecycleRegistry(this);
    }

    public IManager(LifecycleOwner owner){
        this();
        if (owner != null) {
            // A null owner is accepted. In that case, only direct calls to the on-methods move
            // this lifecycle.
            owner.getLifecycle().addObserver(new LifeCycleObserver<>(this));
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    public void onCreate() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    public void onDestroy() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    public void onPause() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    public void onResume() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }
}
