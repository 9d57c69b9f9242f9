/*
 * A Kotlin zero-argument function that asks ownerProducer for the owner and returns that owner's
 * ViewModelStore, so createViewModelLazy scopes the view model to that owner.
 */
package com.qihoo.wargame.uimodule.main.wiki.guide;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreProvider extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    public final Function0 ownerProducer;

    public ViewModelStoreProvider(Function0 ownerProducer) {
        super(0);
        this.ownerProducer = ownerProducer;
    }

    @NotNull
    @Override
    public final ViewModelStore invoke() {
        // The cast requires ownerProducer to return a ViewModelStoreOwner, such as a Fragment;
        // anything else throws ClassCastException.
        ViewModelStore store = ((ViewModelStoreOwner) this.ownerProducer.invoke()).getViewModelStore();
        return store;
    }
}
