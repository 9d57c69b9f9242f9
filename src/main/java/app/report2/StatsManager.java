package app.report2;

import android.content.Context;

import java.net.HttpURLConnection;

import app.module.stat.report.support.ReportSettings;
import app.stat.CommonUtil;
import app.stat.ControlPrefs;

import common.MergeScheduler;
import common.Tracker;

import traffic.TrafficStats;

/**
 * Sends the stored statistics records: the store gathers them into its backup file, and each
 * record is posted to the report server and removed once the server took it.
 */
public final class StatsManager {
    public static volatile StatsManager instance;
    /**
     * At most this many records go out in one flush.
     */
    public static final int MAX_RECORDS_PER_FLUSH = 50;
    public final Context appContext;

    public StatsManager(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            ReportStore.init(context);
            instance = new StatsManager(context);
        }
    }

    /**
     * Uploads are off while the cloud control has turned reporting off ("rp" 0).
     */
    public static boolean isUploadDisabled(Context context) {
        return ControlPrefs.getLong(context, "rp", 1L) == 0L;
    }

    public synchronized void flush() {
        ReportSink sink = ReportStore.getInstance();
        sink.prepare();
        for (int i = 0; i < MAX_RECORDS_PER_FLUSH && !sink.isNothingToSend(appContext); i++) {
            byte[] data = sink.readReport(appContext);
            if (data.length == 0) {
                break;
            }
            if (!post(data)) {
                Tracker.track(appContext, Tracker.UPLOAD_FAILED);
                break;
            }
            TrafficStats.add(data.length);
            sink.removeFirstRecord();
            MergeScheduler.markMerged(appContext, MergeScheduler.DateKey.LastSendDate.name());
        }
    }

    private boolean post(byte[] data) {
        HttpURLConnection conn = null;
        try {
            conn = CommonUtil.openConnection(ReportSettings.logUrl, "POST", data, "UTF-8");
            int status = conn.getResponseCode();
            return status >= 200 && status < 300;
        } catch (Throwable e) {
            CommonUtil.logException("StatsManager", "post", e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
