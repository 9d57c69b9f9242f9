/*
 * Stateless Function0 whose INSTANCE MarketPayActivity passes to LazyKt.lazy, so each activity
 * builds one new PayHelper on first use.
 */
package com.qihoo.wargame.uimodule.market.pay;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

import payment.PayHelper;

public final class PayHelperFactory extends Lambda<PayHelper> implements Function0<PayHelper> {

    public static final PayHelperFactory INSTANCE = new PayHelperFactory();

    @Override
    @NotNull
    public final PayHelper invoke() {
        return new PayHelper();
    }

    public PayHelperFactory() {
        super(0);
    }

}
