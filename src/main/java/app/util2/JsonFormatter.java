/*
 * Pretty-prints a JSON object or array with four-space indentation, and returns the input
 * unchanged when it starts with neither a brace nor a bracket or fails to parse.
 */
package app.util2;

import org.json.JSONArray;
import org.json.JSONObject;

/**Json 格式化*/
public class JsonFormatter {
    public static String format(String text) {
        try {
            if (text.startsWith("{")) {
                JSONObject json = new JSONObject(text);
                text = json.toString(4);
            }else if (text.startsWith("[")) {
                JSONArray json = new JSONArray(text);
                text = json.toString(4);
            }
        } catch (Exception e) {
        }
        // A null input throws inside the try and comes back as null.
        return text;
    }
}
