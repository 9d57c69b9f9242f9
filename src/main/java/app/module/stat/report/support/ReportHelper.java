/*
 * Routes the statistics code's logging to AppUtil and sets AppUtil's app key. It also keeps one
 * process-wide map of parameters that every event shares.
 */
package app.module.stat.report.support;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import common.AppUtil;

/**
 * QHConfig's log, the app key, and the parameters every event carries (the A/B test tags).
 */
public final class ReportHelper {
    /**
     * ConcurrentHashMap refuses null values, so PropertyUtils.put, which removes instead of
     * storing null, suits it.
     */
    private static final Map<String, Object> commonParams = new ConcurrentHashMap<>();

    private ReportHelper() {
    }

    public static void debug(String tag, String msg) {
        AppUtil.logDebug(tag, msg);
    }

    public static void warn(String tag, String msg) {
        AppUtil.logWarn(tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable t) {
        AppUtil.logError(tag, msg, t);
    }

    /**
     * The context is ignored; callers get the live shared map, so their changes reach every later
     * event.
     */
    public static Map<String, Object> getCommonParams(Context context) {
        return commonParams;
    }

    public static void setAppkey(String appkey) {
        // A null key is stored as "".
        AppUtil.appKey = appkey == null ? "" : appkey;
    }
}
