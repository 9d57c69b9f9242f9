/*
 * Wraps one named SharedPreferences file, opened in private mode from the app context. get,
 * forName and getInstance are the same factory.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import base.AppContextHolder;

/** Named shared-preference files, with the getters and setters the app reads and writes. */
public final class PrefsManager {
    private final SharedPreferences prefs;

    /**
     * AppContextHolder must already hold its context before any instance is made.
     */
    private PrefsManager(String name) {
        prefs = AppContextHolder.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new wrapper. Android caches SharedPreferences by name, so this is a
     * lookup, not a reload of the file.
     */
    public static PrefsManager get(String name) {
        return new PrefsManager(name);
    }

    public static PrefsManager forName(String name) {
        return get(name);
    }

    public static PrefsManager getInstance(String name) {
        return get(name);
    }

    public boolean getBoolean(String key, boolean fallback) {
        return prefs.getBoolean(key, fallback);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to memory at once and to disk in the background. A read right after sees
        // the new value, but the write can be lost if the process dies first.
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String fallback) {
        return prefs.getString(key, fallback);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
