package app.module.stat.report.support;

import android.content.Context;

/**
 * Stored settings of the statistics code, written as they are put.
 */
public final class ReportStorage {

    private ReportStorage() {
    }

    public static void put(Context context, String key, String value) {
        context.getSharedPreferences("qdas_storage", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String get(Context context, String key) {
        return context.getSharedPreferences("qdas_storage", Context.MODE_PRIVATE).getString(key, null);
    }

    public static void remove(Context context, String key) {
        context.getSharedPreferences("qdas_storage", Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    /**
     * Values are written as they are put, so nothing is pending here.
     */
    public static void flush() {
    }
}
