/*
 * Converts between JSON text and Java objects with one shared Gson instance built by GsonFactory,
 * and flattens an org.json object into a string map. Each method catches its own exceptions and
 * returns an empty string or null instead of throwing. Failures are logged to Logcat or through
 * SdkLogger, depending on the method.
 */
package app.util2;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import app.json.GsonFactory;

public class GsonUtil {

    /**
     * Created once when the class loads and reused by every method; it is public and non-final, so
     * reassigning it changes every later conversion.
     */
    public static Gson gson = GsonFactory.create();

    //转成json
    public static String toJsonString(Object val) {
        // An empty string comes back both when gson is null and when serialization throws.
        String gsonString = "";
        try {
            if (gson != null) {
                gsonString = gson.toJson(val);
            }
        } catch (Exception e) {
            Log.e("exception", "GsonString: " + e.getMessage());
        }
        return gsonString;
    }

    //转成bean
    public static <T> T fromJson(String gsonString, Class<T> cls) {
        T tClass = null;
        try {
            if (gson != null) {
                tClass = gson.fromJson(gsonString, cls);
            }
        } catch (Exception e) {
            // Parse failures go through SdkLogger, so they are recorded only when that logger is
            // enabled; the caller just gets null.
            SdkLogger.logDebug("GsonUtil", "gson解析失败：" +e.getMessage());
        }
        return tClass;
    }

    public static HashMap<String, String> toMap(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        try {
            HashMap<String, String> map = new HashMap<>();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // String.valueOf turns every value into text: numbers keep their digits, nested
                // objects and arrays become their JSON text, and JSONObject.NULL becomes "null".
                map.put(key, String.valueOf(jsonObject.get(key)));
            }
            return map;
        } catch (Exception e) {
            // A null result means either a null input or a failure while reading the keys.
            return null;
        }
    }

    public static <T> ArrayList<T> toList(String response, Class<T> cls) {
        ArrayList<T> list;
        try {
            // Builds the runtime type ArrayList<cls> so Gson knows the element class; with the raw
            // ArrayList type Gson would produce generic maps instead of cls instances.
            ParameterizedType type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, cls);
            list = gson.fromJson(response, type);
            return list;
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("getListFromGson: ").append(e.getMessage());
            Log.e("exception", sb.toString());
        }
        return null;
    }
}
