package common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;

import app.module.stat.report.support.ReportSettings;

import core.ConfigHolder.ReportLevel;

/**
 * Helpers of the statistics code. Records are kept as Base64 text, one line each: the SDK's own
 * cipher key is not in the tree, and the line form is what the record files need.
 */
public final class AppUtil {
    /**
     * Seconds between uploads, and between merges of the level files.
     */
    public static final long REPORT_INTERVAL = 10 * 60L;
    public static final long MERGE_INTERVAL = 60L;

    public static volatile String appKey = "";

    private AppUtil() {
    }

    public static String bytesToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static byte[] stringToBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    public static String encrypt(String s) {
        return Base64.encodeToString(stringToBytes(s), Base64.NO_WRAP);
    }

    public static byte[] encryptBytes(String s) {
        return stringToBytes(encrypt(s));
    }

    public static String decrypt(byte[] data) {
        return bytesToString(Base64.decode(data, Base64.NO_WRAP));
    }

    public static String getAppKey(Context context) {
        return appKey;
    }

    /**
     * The flush interval set for the level through QHConfig, else REPORT_INTERVAL.
     */
    public static long getReportInterval(Context context, ReportLevel level) {
        return ReportSettings.getFlushInterval(context, level.name(), REPORT_INTERVAL);
    }

    public static long getMergeInterval(Context context, ReportLevel level) {
        return MERGE_INTERVAL;
    }

    public static int getThreadCount() {
        return 1;
    }

    public static boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getStackTrace(Throwable t) {
        return Log.getStackTraceString(t);
    }

    public static void log(String tag, String msg) {
        Log.i("QHStat_" + tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.d("QHStat_" + tag, msg);
    }

    public static void logWarn(String tag, String msg, Throwable t) {
        Log.w("QHStat_" + tag, msg, t);
    }

    public static void logError(String tag, String msg, Throwable t) {
        Log.e("QHStat_" + tag, msg, t);
    }
}
