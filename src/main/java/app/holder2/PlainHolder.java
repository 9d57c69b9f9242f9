/*
 * Field-less type. New instances come only from the constructor or from create() on the shared
 * FACTORY, and each call builds a separate PlainHolder object.
 */
package app.holder2;

import org.jetbrains.annotations.NotNull;

public final class PlainHolder {

    @NotNull
    public static final PlainHolderFactory FACTORY = new PlainHolderFactory(null);

    public static final class PlainHolderFactory {

        public PlainHolderFactory() {

        }

        public /* synthetic */ PlainHolderFactory(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final PlainHolder create() {
            return new PlainHolder();
        }
    }

}
