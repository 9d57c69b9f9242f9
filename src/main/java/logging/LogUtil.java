package logging;

import android.util.Log;

/**
 * Debug log lines of the location helper.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void debugInfo(String tag, String message) {
        Log.d(tag, message);
    }
}
