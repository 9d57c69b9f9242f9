package com.qihoo.qpush.report;

import android.content.Context;

import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

import app.control.CloudControl;
import app.module.stat.report.support.ReportHelper;
import app.module.stat.report.support.ReportSettings;
import app.report2.ReportStore;
import app.report2.StatsManager;
import app.stat.ControlPrefs;
import app.stat.ReportSender;
import app.stat.policy.ReportPolicyStore;
import app.zalrino.ConnectionTimer;

import common.AppUtil;

import core.ConfigHolder.ReportLevel;

/**
 * The statistics agent: init starts the record store, the upload timer and the cloud control;
 * events and errors are stored as records (ReportStore) until the timer or a flush sends them.
 */
public class QHStatAgent {

    /**
     * Upload priority of an event; the same names as ConfigHolder.ReportLevel.
     */
    public enum DataUploadLevel {
        L1, L5, L9
    }

    /**
     * NONE records every event; A and B record the share (percent) the cloud control set for the
     * plan.
     */
    public enum SamplingPlan {
        NONE, A, B
    }

    /**
     * A kind of data whose upload level QHConfig sets; callers name only the type.
     */
    public enum DataType {
    }

    private static volatile Context appContext;
    private static volatile String sessionId = UUID.randomUUID().toString();
    private static final Random random = new Random();

    /**
     * Only the first call starts anything. The cloud control is fetched on a thread of its own.
     */
    public static synchronized void init(Context context) {
        if (appContext != null) {
            return;
        }
        appContext = context.getApplicationContext();
        ReportSettings.init(appContext);
        StatsManager.init(appContext);
        ConnectionTimer.getInstance(appContext).start(0L);
        new Thread(new Runnable() {
            @Override
            public void run() {
                CloudControl.syncCloudControl(appContext);
            }
        }, "QHStat-control").start();
    }

    /**
     * Records that follow belong to a new session.
     */
    public static void newSession() {
        sessionId = UUID.randomUUID().toString();
    }

    public static void onEvent(Context context, String id, Map<String, String> attrs) {
        onEvent(context, id, attrs, 1, DataUploadLevel.L5, SamplingPlan.NONE);
    }

    /**
     * Nothing is stored while the cloud control has turned events off, or when the sampling plan
     * leaves this one out.
     */
    public static void onEvent(Context context, String id, Map<String, String> attrs, int count, DataUploadLevel level, SamplingPlan plan) {
        try {
            String appKey = AppUtil.getAppKey(context);
            if (ReportPolicyStore.isRemoved(context, appKey, "event")) {
                return;
            }
            if (plan != SamplingPlan.NONE && random.nextInt(100) >= ControlPrefs.getLong(context, plan.name(), 100L)) {
                return;
            }
            JSONObject event = record(id);
            event.put("c", count);
            JSONObject params = new JSONObject(ReportHelper.getCommonParams(context));
            if (attrs != null) {
                for (Map.Entry<String, String> entry : attrs.entrySet()) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
            event.put("attrs", params);
            store(context).addRecord(context, appKey, "event", event, ReportLevel.valueOf(level.name()));
        } catch (Throwable t) {
            AppUtil.logError("QHStatAgent", "onEvent " + id, t);
        }
    }

    public static void onError(Context context, String error) {
        try {
            JSONObject record = record(error);
            store(context).addRecord(context, AppUtil.getAppKey(context), "error", record, ReportLevel.L5);
        } catch (Throwable t) {
            AppUtil.logError("QHStatAgent", "onError", t);
        }
    }

    public static void setDefaultReportPolicy(Context context, int policy) {
        ControlPrefs.putLong(context, "r", policy);
    }

    /**
     * Sends the stored records on a thread of its own.
     */
    public static void flush(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ReportSender.sendPending(context.getApplicationContext());
            }
        }, "QHStat-flush").start();
    }

    private static JSONObject record(String id) throws Exception {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("sid", sessionId);
        json.put("ts", System.currentTimeMillis());
        return json;
    }

    private static app.report2.ReportSink store(Context context) {
        ReportSettings.init(context);
        ReportStore.init(context);
        return ReportStore.getInstance();
    }
}
