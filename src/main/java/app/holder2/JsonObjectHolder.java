/*
 * Wraps one JSONObject in a final field. It is built either directly by the constructor or through
 * the shared FACTORY's create(), which just forwards the object.
 */
package app.holder2;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class JsonObjectHolder {

    @NotNull
    public static final JsonObjectHolderFactory FACTORY = new JsonObjectHolderFactory(null);
    @NotNull
    public final JSONObject json;

    /**
     * The reference is stored as it is, without copying, so later edits to the passed JSONObject
     * show through getJson().
     */
    public JsonObjectHolder(@NotNull JSONObject json) {
        this.json = json;
    }

    @NotNull
    public final JSONObject getJson() {
        return this.json;
    }

    public static final class JsonObjectHolderFactory {
        public JsonObjectHolderFactory() {
            
        }

        public /* synthetic */ JsonObjectHolderFactory(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final JsonObjectHolder create(@NotNull JSONObject json) {
            return new JsonObjectHolder(json);
        }
    }

}
