package app.stat;

import android.content.Context;

/**
 * Flags of the event control, cleared when a new cloud control is fetched.
 */
public final class FlagPrefs {

    private FlagPrefs() {
    }

    public static void clearFlag(Context context, String name) {
        context.getSharedPreferences("qdas_flags", Context.MODE_PRIVATE).edit().remove(name).apply();
    }
}
