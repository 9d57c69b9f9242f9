/*
 * Empty, final type. Instances come from the static FACTORY, whose create() makes a new
 * BlankWrapper each time; the marker-taking constructor discards its argument, so FACTORY passes
 * null.
 */
package app.holder2;

import org.jetbrains.annotations.NotNull;

public final class BlankWrapper {

    @NotNull
    public static final BlankWrapperFactory FACTORY = new BlankWrapperFactory(null);

    public static final class BlankWrapperFactory {
        public BlankWrapperFactory() {
        }

        public /* synthetic */ BlankWrapperFactory(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final BlankWrapper create() {
            return new BlankWrapper();
        }

    }

}
