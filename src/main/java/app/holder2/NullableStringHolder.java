/*
 * Holds one optional String. It is created directly or through the shared Companion factory, and
 * that factory's marker-argument constructor ignores its argument so Companion can be built with
 * null.
 */
package app.holder2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NullableStringHolder {

    @NotNull
    public static final NullableStringHolderFactory Companion = new NullableStringHolderFactory(null);
    @Nullable
    public final String text;

    /**
     * Null is an accepted value, and getText() hands it back unchanged, so readers must handle a
     * missing text themselves.
     */
    public NullableStringHolder(@Nullable String text) {
        this.text = text;
    }

    @Nullable
    public final String getText() {
        return this.text;
    }

    public static final class NullableStringHolderFactory {
        public NullableStringHolderFactory() {
        }

        /**
         * Ignores its argument and calls the no-arg constructor, so Companion can pass null.
         */
        public /* synthetic */ NullableStringHolderFactory(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final NullableStringHolder create(@Nullable String text) {
            return new NullableStringHolder(text);
        }
    }

}
