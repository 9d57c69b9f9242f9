// Stand-in for the live-streaming SDK's device-id log: writes to the Android log at the given priority.
package com.dallevex.security.hydeviceid;

import android.util.Log;

public final class LogBridge {
    private LogBridge() {
    }

    public static void write(int priority, String message) {
        Log.println(priority, "HyDeviceId", message);
    }

    public static String getStackTraceAsString(Throwable t) {
        return Log.getStackTraceString(t);
    }
}
