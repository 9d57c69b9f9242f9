/*
 * Holds one JSON text as a String in a final field. It is set once through the constructor or
 * FACTORY.create() and read back via getJson().
 */
package app.holder2;

import org.jetbrains.annotations.NotNull;

public final class JsonStringHolder {

    @NotNull
    public static final JsonStringHolderFactory FACTORY = new JsonStringHolderFactory(null);
    @NotNull
    public final String json;

    /**
     * No parsing or validation happens here, so any string is kept exactly as given, well-formed
     * or not.
     */
    public JsonStringHolder(@NotNull String json) {
        this.json = json;
    }

    @NotNull
    public final String getJson() {
        return this.json;
    }

    public static final class JsonStringHolderFactory {
        public JsonStringHolderFactory() {
        }

        public /* synthetic */ JsonStringHolderFactory(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final JsonStringHolder create(@NotNull String json) {
            return new JsonStringHolder(json);
        }
    }
}
