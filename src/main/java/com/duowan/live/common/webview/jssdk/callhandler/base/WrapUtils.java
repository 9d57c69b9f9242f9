/*
 * Builds the status reply map returned to the web page, adding status, err_msg, err_detail and
 * err_code to the caller's own fields.
 */
package com.duowan.live.common.webview.jssdk.callhandler.base;

import com.duowan.auk.NoProguard;

import java.util.HashMap;
import java.util.Map;

public class WrapUtils {
    public static final String KEY_SUC = "ok";
    public static final String KEY_CANCLE = "cancel";
    public static final String KEY_FAIL = "fail";

    /**
     * Mirrors the four keys realWrap writes, as a typed object.
     */
    public static class Wrap implements NoProguard {
        public String status;
        public String err_msg = "";
        public String err_detail = "";
        public int err_code = 0;
    }

    private static Object realWrap(Map<String, Object> param, String status, String err_msg, String err_detail, int err_code) {
        // The caller's map is changed in place and returned; only a null map gets a new HashMap.
        if (param == null) {
            param = new HashMap<String, Object>();
        }

        param.put("status", status);
        param.put("err_msg", err_msg);
        param.put("err_detail", err_detail);
        param.put("err_code", err_code);

        return param;
    }

    public static Object wrap(Map<String, Object> param, String status) {
        // For example wrap(null, KEY_SUC) yields {status=ok, err_msg=, err_detail=, err_code=0}.
        return realWrap(param, status, "", "", 0);
    }
}
