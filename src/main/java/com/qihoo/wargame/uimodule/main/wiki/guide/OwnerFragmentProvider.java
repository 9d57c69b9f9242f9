/*
 * A Kotlin zero-argument function object that returns the fragment it was built with;
 * TankGuideTabFragment passes it to ViewModelStoreProvider as the owner producer.
 */
package com.qihoo.wargame.uimodule.main.wiki.guide;

import androidx.fragment.app.Fragment;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OwnerFragmentProvider extends Lambda<Fragment> implements Function0<Fragment> {
    public final Fragment fragment;

    public OwnerFragmentProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @NotNull
    @Override
    public final Fragment invoke() {
        return this.fragment;
    }
}
