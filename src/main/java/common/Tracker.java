package common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the statistics code's own events by name, and whether the last upload failed, which
 * allows the upload timer to retry.
 */
public final class Tracker {
    public static final String UPLOAD_FAILED = "uploadFailed";
    private static volatile boolean lastUploadFailed = false;

    private Tracker() {
    }

    /**
     * Called before each upload; it starts without a failure.
     */
    public static void prepare(Context context) {
        lastUploadFailed = false;
    }

    public static void track(Context context, String name) {
        if (UPLOAD_FAILED.equals(name)) {
            lastUploadFailed = true;
        }
        SharedPreferences sp = context.getSharedPreferences("qdas_tracker", Context.MODE_PRIVATE);
        sp.edit().putLong(name, sp.getLong(name, 0L) + 1).apply();
    }

    public static boolean isRetryAllowed(Context context) {
        return lastUploadFailed;
    }
}
