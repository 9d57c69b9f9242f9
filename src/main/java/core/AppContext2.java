/*
 * Keeps values as text in one private shared-preferences file, reached through a single Store that
 * both public fields name. Every write goes through put, which turns the value into its string
 * form and applies it asynchronously. Reads come back as strings, and getBoolean parses them.
 */
package core;

import android.content.Context;
import android.content.SharedPreferences;

import base.AppContextHolder;

/** The app's small key-value store, kept in shared preferences; {@link #Cache} and {@link #Companion} are one store. */
public final class AppContext2 {
    public static final Store Cache = new Store("app_context2");
    public static final Store Companion = Cache;

    private AppContext2() {
    }

    public static final class Store {
        private final String name;

        Store(String name) {
            this.name = name;
        }

        private SharedPreferences prefs() {
            // The file is looked up on each call through the holder's context, so the holder must
            // have its context before any access.
            return AppContextHolder.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        }

        public void put(String key, Object value) {
            // A null value clears the key, and any other value is stored as its text, e.g.
            // put("n", 5) stores "5".
            prefs().edit().putString(key, value == null ? null : String.valueOf(value)).apply();
        }

        public String get(String key, String fallback) {
            return prefs().getString(key, fallback);
        }

        public void putString(String key, String value) {
            put(key, value);
        }

        public String getString(String key, String fallback) {
            return get(key, fallback);
        }

        public boolean getBoolean(String key, boolean fallback) {
            String value = get(key, null);
            // Any text but "true" (in any case) reads as false, e.g. "yes" gives false; only a
            // missing key gives the fallback.
            return value == null ? fallback : Boolean.parseBoolean(value);
        }

        public void remove(String key) {
            prefs().edit().remove(key).apply();
        }
    }
}
