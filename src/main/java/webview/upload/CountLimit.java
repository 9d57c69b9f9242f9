/*
 * Wraps an optional text value, with a companion factory that builds one from a non-null string.
 */
package webview.upload;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CountLimit {
    @Nullable
    public final String value;

    public CountLimit(@Nullable String value) {
        this.value = value;
    }

    @Nullable
    public final String getValue() {
        return value;
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Delegates to the no-argument constructor; the static companion field below is built
         * through this form with null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final CountLimit create(@NotNull String maxCount) {
            return new CountLimit(maxCount);
        }
    }

    public static final Companion companion = new Companion(null);
}
