package util;

import android.os.SystemClock;

/** Guards buttons of the account screens against double taps. */
public class Utils {
    private static long lastClick = -1000;

    /** True for a second tap within half a second of the last one. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClick < 500;
        if (!fast) {
            lastClick = now;
        }
        return fast;
    }
}
