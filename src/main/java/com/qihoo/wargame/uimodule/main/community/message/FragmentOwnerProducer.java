/*
 * Wraps a fixed Fragment as a no-argument Kotlin function, so a lazy ViewModelStore lookup such as
 * ViewModelStoreProducer always receives the fragment that was passed to the constructor.
 */
package com.qihoo.wargame.uimodule.main.community.message;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class FragmentOwnerProducer extends Lambda<Fragment> implements Function0<Fragment> {
    public final Fragment fragment;

    public FragmentOwnerProducer(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    @NotNull
    public final Fragment invoke() {
        return this.fragment;
    }
}
