package com.qihoo360.accounts.api.auth.p.model;

import org.json.JSONObject;

/** Stand-in for the account SDK core, which can't be had: the rights granted to one app. */
public class CsAuthResult {
    public int id;
    public int flags;
    public String values;
    public String body;

    public static CsAuthResult fromJson(JSONObject json) {
        CsAuthResult result = new CsAuthResult();
        if (json != null) {
            result.id = json.optInt("id");
            result.flags = json.optInt("flags");
            result.values = json.optString("values");
            result.body = json.optString("body");
        }
        return result;
    }
}
