package abtest;

import android.util.Log;

/**
 * The analytics SDK's log; debug lines name the method the given Throwable was made in.
 */
public final class Logger {
    private static final String TAG = "AnalyticsSdk";

    private Logger() {
    }

    public static void debug(Throwable where, String format, Object... args) {
        StackTraceElement[] trace = where.getStackTrace();
        String method = trace.length > 0 ? trace[0].getMethodName() + ": " : "";
        Log.d(TAG, method + String.format(format, args));
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
