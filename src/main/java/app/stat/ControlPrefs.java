/*
 * Keeps the cloud control's last reply in the private preferences file "qdas_control", one short
 * key per setting, and reads it back with caller-given defaults. Every setter goes through putLong
 * or a putString, and each write uses apply. baseUrl and updateInterval are plain volatile statics
 * and are not stored in the file, so they return to their initial values in each new process.
 */
package app.stat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The cloud control's settings as last received, under the keys of its reply; the statistics code
 * reads them with their defaults.
 */
public final class ControlPrefs {
    /**
     * The statistics server: cloud control and reports.
     */
    public static volatile String baseUrl = "https://stat.example";
    /**
     * Hours between cloud control updates.
     */
    public static volatile long updateInterval = 24L;

    private ControlPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        // Each call looks up the same named file, so all methods share one set of values.
        return context.getSharedPreferences("qdas_control", Context.MODE_PRIVATE);
    }

    public static long getUpdateInterval() {
        return updateInterval;
    }

    public static long getLong(Context context, String key, long def) {
        // The default comes back only when the key is absent. A key written with another type,
        // such as cv, makes getLong throw ClassCastException.
        return prefs(context).getLong(key, def);
    }

    public static void putLong(Context context, String key, long value) {
        // apply updates the in-memory copy at once, so a following getLong sees the value, while
        // the disk write happens later in the background.
        prefs(context).edit().putLong(key, value).apply();
    }

    public static boolean hasKey(Context context, String key) {
        // Tells a value never received apart from one equal to its default, which getLong alone
        // cannot do.
        return prefs(context).contains(key);
    }

    public static String getLocalVersion(Context context) {
        // Gives "0" until setVersion has stored a version.
        return prefs(context).getString("cv", "0");
    }

    public static void setVersion(Context context, String version) {
        prefs(context).edit().putString("cv", version).apply();
    }

    public static void putEventLimit(Context context, String event, long limit) {
        // Each event gets its own key, for example "limit_click" for the event "click".
        putLong(context, "limit_" + event, limit);
    }

    public static void setFeatureBits(Context context, long bits) {
        putLong(context, "l", bits);
    }

    public static void setBgInterval(Context context, long v) {
        putLong(context, "BG", v);
    }

    public static void setTracing(Context context, long v) {
        putLong(context, "t", v);
    }

    public static void setRtEnabled(Context context, long v) {
        putLong(context, "rt", v);
    }

    public static void setSessionTimeout(Context context, long v) {
        putLong(context, "s", v);
    }

    public static void setPacketLimit(Context context, long v) {
        putLong(context, "p", v);
    }

    public static void setBlockSize(Context context, long v) {
        putLong(context, "b", v);
    }

    public static void setMaxStorage(Context context, long v) {
        putLong(context, "ms", v);
    }

    public static void setRpEnabled(Context context, long v) {
        // StatsManager.isUploadDisabled reads this key with default 1, so storing 0 stops flushes
        // from posting.
        putLong(context, "rp", v);
    }

    public static void setFallbackEnabled(Context context, long v) {
        putLong(context, "fb", v);
    }

    public static void setMaxEvents(Context context, long v) {
        putLong(context, "me", v);
    }

    public static void setTmTimeout(Context context, long v) {
        putLong(context, "tm", v);
    }

    public static void setNfsSize(Context context, long v) {
        putLong(context, "nfs", v);
    }

    public static void setMnccLimit(Context context, long v) {
        putLong(context, "mncc", v);
    }
}
