package app.holder2;

import org.jetbrains.annotations.NotNull;

public final class IntHolder {

    /**
     * Shared factory instance; creates holders without instances of this class.
     */
    @NotNull
    public static final IntHolderFactory Companion = new IntHolderFactory(null);
    public final int value;

    public IntHolder(int i) {
        this.value = i;
    }

    public final int getValue() {
        return this.value;
    }

    @NotNull
    public static IntHolder of(int i) {
        return Companion.create(i);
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
        public final IntHolder create(int i) {
            return new IntHolder(i);
        }
    }

}
