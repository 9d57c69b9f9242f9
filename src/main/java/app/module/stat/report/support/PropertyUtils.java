/*
 * Puts values into a parameter map so that null or empty-text values leave no entry behind, which
 * suits maps that refuse null values.
 */
package app.module.stat.report.support;

import java.util.Map;

public final class PropertyUtils {

    private PropertyUtils() {
    }

    /**
     * A null or empty value removes the key.
     */
    public static void put(Map<String, Object> params, String key, Object value) {
        // Emptiness is judged on the text form: "" removes the key, while 0 or false stay because
        // they print as "0" and "false".
        if (value == null || String.valueOf(value).isEmpty()) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }
}
