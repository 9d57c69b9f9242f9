// Stand-in for the live-streaming SDK's logger (com.duowan.auk.util.L): writes to the Android log, the
// tag being the caller's object (its class name) or string.
package com.duowan.auk.util;

import android.util.Log;

public final class L {
    private static final String TAG = "L";

    private L() {
    }

    private static String tag(Object obj) {
        return obj instanceof String ? (String) obj : obj == null ? TAG : obj.getClass().getSimpleName();
    }

    private static String format(String pattern, Object... args) {
        try {
            return String.format(pattern, args);
        } catch (RuntimeException e) {
            return pattern;
        }
    }

    public static void verbose(Object obj, String pattern, Object... args) {
        Log.v(tag(obj), format(pattern, args));
    }

    public static void verbose(Object obj, String message) {
        Log.v(tag(obj), message);
    }

    public static void verbose(String message) {
        Log.v(TAG, message);
    }

    public static void debug(Object obj, String pattern, Object... args) {
        Log.d(tag(obj), format(pattern, args));
    }

    public static void debug(Object obj, String message) {
        Log.d(tag(obj), message);
    }

    public static void debug(Object obj, Throwable ex) {
        Log.d(tag(obj), "", ex);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void debug(String message, Throwable ex) {
        Log.d(TAG, message, ex);
    }

    public static void info(Object obj, String pattern, Object... args) {
        Log.i(tag(obj), format(pattern, args));
    }

    public static void info(Object obj, String message) {
        Log.i(tag(obj), message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(Object obj, String pattern, Object... args) {
        Log.w(tag(obj), format(pattern, args));
    }

    public static void warn(Object obj, String message) {
        Log.w(tag(obj), message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(Object obj, String pattern, Object... args) {
        Log.e(tag(obj), format(pattern, args));
    }

    public static void error(Object obj, String message) {
        Log.e(tag(obj), message);
    }

    public static void error(Object obj, Throwable ex) {
        Log.e(tag(obj), "", ex);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message, Throwable ex) {
        Log.e(TAG, message, ex);
    }
}
