/*
 * Stand-in for the push SDK's (QPush) logger: logcat output when enabled, and an optional log
 * file.
 */
package com.qihoo.pushsdk.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class LogUtils {
    public static final String TAG = "QPush";
    private static boolean logcatLog;
    private static boolean fileLog;
    private static File logFile;

    private LogUtils() {
    }

    public static void setLogcatLog(boolean enabled) {
        logcatLog = enabled;
    }

    public static void setFileLog(boolean enabled) {
        fileLog = enabled;
    }

    public static void initFileLog(Context context) {
        if (context != null && logFile == null) {
            logFile = new File(context.getFilesDir(), "qpush.log");
        }
    }

    public static void setFileLogPath(File file) {
        logFile = file;
    }

    public static void i(String tag, String msg) {
        if (logcatLog) {
            Log.i(tag, msg);
        }
        if (fileLog && logFile != null) {
            try (FileWriter out = new FileWriter(logFile, true)) {
                out.write(tag + ": " + msg + "\n");
            } catch (IOException ignored) {
            }
        }
    }
}
