/*
 * A single shared Kotlin function object passed to UltimateBarX's statusBarOnly. When invoked it
 * casts its argument to BarConfig, turns off fitWindow on it and returns Unit, as a Kotlin
 * Function1 receiver lambda must.
 */
package com.qihoo.wargame.uimodule.main.community.replay;

import com.zackratos.ultimatebarx.ultimatebarx.bean.BarConfig;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public final class StatusBarConfigurator extends Lambda implements Function1 {
    public static final StatusBarConfigurator INSTANCE = new StatusBarConfigurator();

    public StatusBarConfigurator() {
        super(1);
    }

    public final void configure(@NotNull BarConfig barConfig) {
        Intrinsics.checkNotNullParameter(barConfig, "$this$statusBarOnly");
        barConfig.setFitWindow(false);
    }

    @Override
    public Object invoke(Object param) {
        // Any argument that is not a BarConfig throws ClassCastException here, before configure
        // runs.
        configure((BarConfig) param);
        return Unit.INSTANCE;
    }
}
