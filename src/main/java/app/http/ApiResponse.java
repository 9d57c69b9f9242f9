package app.http;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A server answer: the text as it came ({@link #content}, {@link #body}, {@link #rawData}), its
 * "errno" as {@link #code} and {@link #errno}, its "errmsg" as {@link #message} and {@link #msg},
 * and its "data" part as text in {@link #data} and {@link #json}.
 */
public class ApiResponse {
    public int code;
    public int errno;
    public String message;
    public String msg;
    public String content;
    public String body;
    public String rawData;
    public String data;
    public String json;
    public String url;

    public ApiResponse() {
        this(null);
    }

    public ApiResponse(String text) {
        content = body = rawData = text;
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(text);
            errno = code = object.optInt("errno", 0);
            message = msg = object.optString("errmsg", null);
            Object value = object.opt("data");
            data = json = value == null || value == JSONObject.NULL ? null : value.toString();
        } catch (Exception e) {
            errno = code = 326001;
            message = msg = e.toString();
        }
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
