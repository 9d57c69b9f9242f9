/*
 * A Kotlin Function1 of arity 1, passed by MarketFragment to bindViewPager. invoke(Object) unboxes
 * the Number to an int and returns Unit, and invoke(int) has an empty body.
 */
package com.qihoo.wargame.uimodule.market.home;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class MarketFragmentIndexListener extends Lambda implements Function1 {
    public static final MarketFragmentIndexListener INSTANCE = new MarketFragmentIndexListener();

    public MarketFragmentIndexListener() {
        super(1);
    }

    @Override
    public Object invoke(final Object p1) {
        this.invoke(((Number) p1).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(final int it) {
    }
}
