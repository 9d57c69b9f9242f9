package common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {

    private JsonUtil() {
    }

    /**
     * Adds value to the array under key, making the array when there is none.
     */
    public static void appendToArray(JSONObject json, String key, JSONObject value) throws JSONException {
        JSONArray array = json.optJSONArray(key);
        if (array == null) {
            array = new JSONArray();
            json.put(key, array);
        }
        array.put(value);
    }

    public static long optLong(JSONObject json, String key, long def) {
        return json.optLong(key, def);
    }
}
