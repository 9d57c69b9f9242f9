/*
 * Carries no state. The static FACTORY's create() returns a new EmptyHolder on every call, and the
 * factory's marker-argument constructor ignores its value and runs the plain constructor.
 */
package app.holder2;

import org.jetbrains.annotations.NotNull;

public final class EmptyHolder {

    @NotNull
    public static final EmptyHolderFactory FACTORY = new EmptyHolderFactory(null);

    public static final class EmptyHolderFactory {
        public EmptyHolderFactory() {
        }

        public /* synthetic */ EmptyHolderFactory(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final EmptyHolder create() {
            return new EmptyHolder();
        }
    }

}
