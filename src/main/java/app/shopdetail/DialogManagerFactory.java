/*
 * A zero-argument function that builds a new DialogFactory on each invoke; its shared INSTANCE is
 * the initializer for the presenter's lazily created dialog factory.
 */
package app.shopdetail;

import app.popup.DialogFactory;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

/**
 * 延迟创建 DialogFactory
 */
public final class DialogManagerFactory extends Lambda<DialogFactory> implements Function0<DialogFactory> {
    public static final DialogManagerFactory INSTANCE = new DialogManagerFactory();

    public DialogManagerFactory() {
        super(0);
    }

    @Override
    @NotNull
    public final DialogFactory invoke() {
        return new DialogFactory();
    }
}
