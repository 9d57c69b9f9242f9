/*
 * Writes string values into named private preference files. It can clear a whole file or add a
 * map's entries to it.
 */
package app.stat;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Named preference files holding string values.
 */
public final class SpStore {

    private SpStore() {
    }

    public static void clear(Context context, String name) {
        // Removes every key in the file. To replace its contents, call this before putMap.
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static void putMap(Context context, String name, Map<String, Object> map) {
        // The existing keys stay: putMap only adds or overwrites the keys in the map.
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // Each value is stored as its text, so 5 becomes "5" and a null value becomes "null".
            editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        editor.apply();
    }
}
