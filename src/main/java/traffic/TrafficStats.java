package traffic;

import android.content.Context;
import android.content.SharedPreferences;

import common.ReportConfig;

/**
 * Bytes the statistics code has sent: counted as they go out, and added to the stored total on
 * flush.
 */
public final class TrafficStats {
    private static long pending = 0L;

    private TrafficStats() {
    }

    public static synchronized void add(long bytes) {
        pending += bytes;
    }

    public static synchronized void flush() {
        Context context = ReportConfig.getContext();
        if (pending == 0L || context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("qdas_traffic", Context.MODE_PRIVATE);
        sp.edit().putLong("sent", sp.getLong("sent", 0L) + pending).apply();
        pending = 0L;
    }
}
