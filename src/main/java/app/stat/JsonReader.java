/*
 * Reads JSON fields with a fallback, through the optional getters of org.json.
 */
package app.stat;

import org.json.JSONObject;

public final class JsonReader {

    private JsonReader() {
    }

    public static long getLong(JSONObject json, String key, long def) {
        // The default is returned when the key is missing or its value can't be turned into a
        // number.
        return json.optLong(key, def);
    }

    public static String getString(JSONObject json, String key, String def) {
        return json.optString(key, def);
    }
}
