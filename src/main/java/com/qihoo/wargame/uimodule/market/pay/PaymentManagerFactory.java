/*
 * Stateless Function0 returning a new DialogFactory per call; MarketPayActivity wraps INSTANCE in
 * LazyKt.lazy, so each activity creates one leave-confirmation factory on demand.
 */
package com.qihoo.wargame.uimodule.market.pay;

import app.popup.DialogFactory;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class PaymentManagerFactory extends Lambda<DialogFactory> implements Function0<DialogFactory> {

    public static final PaymentManagerFactory INSTANCE = new PaymentManagerFactory();

    @Override
    @NotNull
    public final DialogFactory invoke()
    {
        return new DialogFactory();
    }

    public PaymentManagerFactory() {
        super(0);
    }

}
