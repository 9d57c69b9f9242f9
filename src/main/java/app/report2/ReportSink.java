/*
 * The contract of the record store that StatsManager.flush drives. It calls prepare first, then
 * repeats isNothingToSend, readReport and removeFirstRecord until nothing is left, the batch limit
 * is reached, or a post fails.
 */
package app.report2;

import android.content.Context;

import org.json.JSONObject;

import core.ConfigHolder.ReportLevel;
import filter.ReportFilter;

/**
 * Where the statistics records are kept until they are sent (ReportStore).
 */
public interface ReportSink {
    boolean isNothingToSend(Context context);

    byte[] readReport(Context context);

    void prepare();

    /**
     * Called only after the server accepted the bytes readReport gave, so a failed post leaves the
     * record in place for the next flush.
     */
    boolean removeFirstRecord();

    void deleteBackup();

    void addRecord(Context context, String appkey, String key, JSONObject value, ReportLevel level);

    void addNestedRecord(Context context, String appkey, String key, String sub, JSONObject value, ReportLevel level);

    void writeHeader(Context context, String appkey, JSONObject value, long type, ReportLevel level);

    void filterHeaders(Context context, String appkey, ReportFilter filters);

    void removeKey(Context context, String appkey, String key);
}
