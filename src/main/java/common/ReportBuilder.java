package common;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The report sent instead of stored data when storage runs low: the header and the free space.
 */
public final class ReportBuilder {

    private ReportBuilder() {
    }

    public static JSONObject build(Context context, long freeSize) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("header", HeaderUtil.buildHeader(context, AppUtil.getAppKey(context)));
        json.put("lowStorage", new JSONObject().put("free", freeSize).put("min", ReportConfig.getMinStorageSize()));
        return json;
    }
}
