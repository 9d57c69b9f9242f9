// Stand-in for the live-streaming SDK's lifecycle bridge (com.dallevex.live.service): passes the
// owner's create, resume, pause and destroy on to the manager it was made for.
package com.dallevex.live.service;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public class LifeCycleObserver<T extends IManager> implements LifecycleEventObserver {
    private final T manager;

    public LifeCycleObserver(T manager) {
        this.manager = manager;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_CREATE:
                manager.onCreate();
                break;
            case ON_RESUME:
                manager.onResume();
                break;
            case ON_PAUSE:
                manager.onPause();
                break;
            case ON_DESTROY:
                manager.onDestroy();
                break;
            default:
                break;
        }
    }
}
