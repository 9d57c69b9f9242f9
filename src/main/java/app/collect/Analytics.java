package app.collect;

import android.content.Context;

import com.qihoo.qpush.report.QHStatAgent;

import java.util.HashMap;
import java.util.Map;

import abtest.AnalyticsConfig;
import abtest.AnalyticsSdk;

import common.AppUtil;

/**
 * The app's statistics: init starts the statistics agent and the analytics SDK; every event the
 * app sends is stored by the agent under its name with its parameters.
 */
public final class Analytics {
    private static volatile Context appContext;

    private Analytics() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        QHStatAgent.init(appContext);
        AnalyticsSdk.init(appContext, AppUtil.getAppKey(appContext), new AnalyticsConfig());
    }

    /**
     * Events sent before init are dropped.
     */
    public static void onEvent(String id, Map<String, ?> params) {
        Context context = appContext;
        if (context == null) {
            return;
        }
        Map<String, String> attrs = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                attrs.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        QHStatAgent.onEvent(context, id, attrs);
    }

    public static void onEvent(String id) {
        onEvent(id, null);
    }

    public static void trackEvent(String id) {
        onEvent(id, null);
    }

    public static void trackEvent(String id, Map<String, ?> params) {
        onEvent(id, params);
    }

    public static void logEvent(String id) {
        onEvent(id, null);
    }

    public static void logEvent(String id, Map<String, ?> params) {
        onEvent(id, params);
    }

    public static void onEventWithParams(String id, Map<String, ?> params) {
        onEvent(id, params);
    }

    public static void trackEventWithParams(String id, Map<String, ?> params) {
        onEvent(id, params);
    }

    public static void track(String id, Map<String, ?> params) {
        onEvent(id, params);
    }

    public static void reportEvent(String id, Map<String, ?> params) {
        onEvent(id, params);
    }

    public static void reportError(Context context, String error) {
        QHStatAgent.onError(context.getApplicationContext(), error);
    }

    /**
     * Sends what is stored now instead of at the timer's next tick.
     */
    public static void flush() {
        if (appContext != null) {
            QHStatAgent.flush(appContext);
        }
    }

    /**
     * After a logout the events that follow start a new session.
     */
    public static void reset() {
        QHStatAgent.newSession();
    }
}
