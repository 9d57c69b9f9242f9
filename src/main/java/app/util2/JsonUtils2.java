/*
 * Reads typed values from org.json objects and arrays without throwing. Each accessor first checks
 * for a null container, an empty key or a missing entry, then falls back to a fixed default (0,
 * null or the empty string) when the stored value has another type.
 */
package app.util2;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject工具类
 */
public class JsonUtils2 {

    /**
     * A missing key and a stored 0 both return 0; getInt also accepts numeric strings, so "12"
     * yields 12 while "ab" yields 0.
     */
    public static int optInt(JSONObject json, String key) {
        if (json != null && !TextUtils.isEmpty(key) && json.has(key)) {
            try {
                return json.getInt(key);
            } catch (Exception ignore) {
            }
        }

        return 0;
    }

    public static JSONArray optJsonArray(JSONObject json, String key) {
        if (json != null && !TextUtils.isEmpty(key) && json.has(key)) {
            try {
                return json.getJSONArray(key);
            } catch (Exception ignore) {
            }
        }
        return null;
    }

    public static JSONObject optJsonObjectAt(JSONArray jsonArray, int i) {
        // Negative indexes and indexes at or past the length are rejected before reading, so only
        // an element that is not an object reaches the catch.
        if (jsonArray == null || i <= -1 || i >= jsonArray.length()) {
            return null;
        }
        try {
            return jsonArray.getJSONObject(i);
        } catch (JSONException e) {
            return null;
        }
    }
    public static JSONObject optJsonObject(JSONObject json, String key) {
        if (json != null && !TextUtils.isEmpty(key) && json.has(key)) {
            try {
                return json.getJSONObject(key);
            } catch (Exception ignore) {
            }
        }
        return null;
    }


    public static String optString(JSONObject jsonObject, String key) {
        if (jsonObject != null && !TextUtils.isEmpty(key) && jsonObject.has(key)) {
            try {
                return jsonObject.getString(key);
            } catch (Exception ex) {
            }
        }
        // Missing keys give an empty string, never null, and getString turns non-string values
        // such as numbers into their text.
        return "";
    }
}
