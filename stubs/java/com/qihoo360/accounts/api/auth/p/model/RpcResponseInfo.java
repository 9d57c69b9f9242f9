package com.qihoo360.accounts.api.auth.p.model;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the account SDK core, which can't be had: one answer of the account server, its
 * "errno", "errmsg", the whole JSON and the cookies it set.
 */
public class RpcResponseInfo {
    public int errno = -1;
    public String errmsg = "";
    public String vt;
    private JSONObject json;
    private String originalData;
    private String string;
    private final Map<String, String> cookies = new HashMap<String, String>();

    /** Parses the body; false when it is no JSON object. */
    public boolean from(String body) {
        originalData = body;
        try {
            JSONObject object = new JSONObject(body);
            from(object);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void from(JSONObject object) {
        json = object;
        errno = object.optInt("errno", -1);
        errmsg = object.optString("errmsg", "");
        vt = object.optString("vt", null);
    }

    public JSONObject getJsonObject() {
        return json;
    }

    public String getOriginalData() {
        return originalData;
    }

    public Map<String, String> getCookies() {
        return cookies;
    }

    public void setCookies(Map<String, String> received) {
        cookies.putAll(received);
    }

    /** The field QucRpc was asked to hand on as text. */
    public String getString() {
        return string;
    }

    public void setString(String value) {
        string = value;
    }

    public String getErrorMessage() {
        return errno == 0 ? "" : errmsg;
    }
}
