/*
 * Immutable wrapper around one int. IntHolder.of and Companion.create both construct a new
 * instance, and getValue() returns the stored number unchanged.
 */
package app.holder2;

import org.jetbrains.annotations.NotNull;

public final class IntHolder {

    @NotNull
    public static final IntHolderFactory Companion = new IntHolderFactory(null);
    public final int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    /**
     * Delegates to the shared Companion, so each call yields a distinct object even for equal
     * values, because nothing is cached.
     */
    @NotNull
    public static IntHolder of(int value) {
        return Companion.create(value);
    }

    public static final class IntHolderFactory {

        public IntHolderFactory() {

        }

        /**
         * Ignores its argument and calls the no-arg constructor, so Companion can pass null.
         */
        public /* synthetic */ IntHolderFactory(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final IntHolder create(int value) {
            return new IntHolder(value);
        }
    }

}
