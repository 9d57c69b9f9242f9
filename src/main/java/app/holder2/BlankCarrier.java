/*
 * Stateless marker type. The shared FACTORY builds a new BlankCarrier on every create() call, and
 * its marker-argument constructor ignores that argument so FACTORY can pass null.
 */
package app.holder2;

import org.jetbrains.annotations.NotNull;

public final class BlankCarrier {
    @NotNull
    public static final BlankCarrierFactory FACTORY = new BlankCarrierFactory(null);

    public static final class BlankCarrierFactory {
        public BlankCarrierFactory() {
        }

        public /* synthetic */ BlankCarrierFactory(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final BlankCarrier create() {
            return new BlankCarrier();
        }
    }
}
