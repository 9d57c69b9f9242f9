// Stand-in for the live-streaming SDK's base helpers (MTP): JSON through Gson.
package com.dallevex.mtp.utils.json;

import com.google.gson.Gson;

public final class JsonUtils {
    private static final Gson gson = new Gson();

    private JsonUtils() {
    }

    public static <T> T parseJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object value) {
        return gson.toJson(value);
    }
}
