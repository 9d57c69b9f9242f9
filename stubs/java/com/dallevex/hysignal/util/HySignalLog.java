// Stand-in for the live-streaming SDK's signal client (HySignal): its log, written to the Android log.
package com.dallevex.hysignal.util;

import android.util.Log;

public final class HySignalLog {
    private HySignalLog() {
    }

    public static void info(String tag, String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }
}
