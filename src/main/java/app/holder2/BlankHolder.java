/*
 * Stateless type with no fields. Each create() on the shared FACTORY returns a fresh BlankHolder,
 * and the constructor that takes a marker just delegates to the no-arg one.
 */
package app.holder2;

import org.jetbrains.annotations.NotNull;

public final class BlankHolder {

    @NotNull
    public static final BlankHolderFactory FACTORY = new BlankHolderFactory(null);

    public static final class BlankHolderFactory {
        public BlankHolderFactory() {

        }

        public /* synthetic */ BlankHolderFactory(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final BlankHolder create() {
            return new BlankHolder();
        }
    }

}
