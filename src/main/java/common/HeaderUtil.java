package common;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The header each stored record carries: the app key and the app's and device's description.
 */
public final class HeaderUtil {

    private HeaderUtil() {
    }

    public static JSONObject buildHeader(Context context, String appKey) throws JSONException {
        JSONObject header = new JSONObject();
        header.put("k", appKey == null ? "" : appKey);
        header.put("pk", context.getPackageName());
        header.put("av", ReportConfig.getVersionName());
        header.put("os", Build.VERSION.SDK_INT);
        header.put("mo", String.valueOf(Build.MODEL));
        header.put("br", String.valueOf(Build.BRAND));
        header.put("mf", String.valueOf(Build.MANUFACTURER));
        header.put("la", Locale.getDefault().toString());
        return header;
    }

    /**
     * Two headers belong together when they name the same app key, package and app version; the
     * types don't matter here.
     */
    public static boolean isSameHeader(JSONObject a, long typeA, JSONObject b, long typeB) {
        return a.optString("k").equals(b.optString("k"))
                && a.optString("pk").equals(b.optString("pk"))
                && a.optString("av").equals(b.optString("av"));
    }
}
