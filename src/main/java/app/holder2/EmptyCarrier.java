package app.holder2;

import org.jetbrains.annotations.NotNull;

public final class EmptyCarrier {
    @NotNull
    public static final EmptyCarrierFactory Companion = new EmptyCarrierFactory(null);

    @NotNull
    public static EmptyCarrier empty() {
        return Companion.create();
    }

    public static final class EmptyCarrierFactory {
        public EmptyCarrierFactory() {
        }

        /**
         * Ignores its argument and calls the no-arg constructor, so Companion can pass null.
         */
        public /* synthetic */ EmptyCarrierFactory(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final EmptyCarrier create() {
            return new EmptyCarrier();
        }
    }
}
