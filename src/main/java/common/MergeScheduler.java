package common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

/**
 * When something was last done, kept by name: merging a level's files, sending.
 */
public final class MergeScheduler {

    public enum DateKey {
        LastSendDate
    }

    private MergeScheduler() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("qdas_times", Context.MODE_PRIVATE);
    }

    /**
     * True when interval seconds have passed since markMerged for the key, or it never was.
     */
    public static boolean shouldMerge(Context context, String key, long interval) {
        long last = prefs(context).getLong(key, 0L);
        return Math.abs(System.currentTimeMillis() - last) >= interval * 1000L;
    }

    public static void markMerged(Context context, String key) {
        prefs(context).edit().putLong(key, System.currentTimeMillis()).apply();
    }

    public static boolean isToday(Context context, String key) {
        long last = prefs(context).getLong(key, 0L);
        return last > 0 && DateUtils.isToday(last);
    }
}
