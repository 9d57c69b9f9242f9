/*
 * A single process-wide map of named values, reached through getInstance and held only in memory.
 * Every accessor locks on the instance, so calls from different threads never interleave. The
 * typed getters return null both when a key is absent and when it holds another type.
 */
package app.report2;

import java.util.HashMap;
import java.util.Map;

/**
 * Values the record store keeps between calls in this process; putting null removes a key.
 */
public final class KeyValueStore {
    /**
     * Created when the class loads, so each caller of getInstance shares this one map.
     */
    private static final KeyValueStore instance = new KeyValueStore();
    private final Map<String, Object> values = new HashMap<>();

    public static KeyValueStore getInstance() {
        return instance;
    }

    public synchronized void put(String key, Object value) {
        if (value == null) {
            // A null value deletes the key, so the map never holds null and a later get returns
            // null the same way as for a key never set.
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public synchronized String getString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    public synchronized Long getLong(String key) {
        Object value = values.get(key);
        // Only a boxed Long matches: an Integer 5 stored under the key gives null here.
        return value instanceof Long ? (Long) value : null;
    }
}
