/*
 * Converts an Android Bundle into an org.json JSONObject key by key, recursing into nested
 * bundles.
 */
package abtest;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public final class BundleJson {

    private BundleJson() {
    }

    /**
     * Null for a null bundle; nested bundles become nested objects.
     */
    public static JSONObject toJson(Bundle bundle) throws JSONException {
        if (bundle == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // A nested Bundle recurses so it becomes a JSON object rather than its string form;
            // other values go through JSONObject.wrap.
            json.put(key, value instanceof Bundle ? toJson((Bundle) value) : JSONObject.wrap(value));
        }
        return json;
    }
}
