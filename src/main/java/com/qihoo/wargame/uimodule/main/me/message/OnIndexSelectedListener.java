package com.qihoo.wargame.uimodule.main.me.message;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

/**
 * Shared stateless callback for the indicator's selected index.
 */
public final class OnIndexSelectedListener extends Lambda implements Function1 {
    public static final OnIndexSelectedListener INSTANCE = new OnIndexSelectedListener();

    public OnIndexSelectedListener() {
        super(1);
    }

    /**
     * The argument must be a Number, otherwise the cast throws. It returns Unit.INSTANCE after delegating.
     */
    @Override
    public Object invoke(Object index) {
        this.invoke(((Number)index).intValue());
        return Unit.INSTANCE;
    }

    // The selected tab index needs no handling here.
    public final void invoke(int index) {
    }
}
