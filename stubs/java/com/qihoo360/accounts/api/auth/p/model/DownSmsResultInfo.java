package com.qihoo360.accounts.api.auth.p.model;

import org.json.JSONObject;

/**
 * Stand-in for the account SDK core, which can't be had: the answer to a sent SMS code, with its
 * verify ticket "vt".
 */
public class DownSmsResultInfo extends RpcResponseInfo {
    public String smsCodeLength;

    @Override
    public void from(JSONObject object) {
        super.from(object);
        smsCodeLength = object.optString("length", "6");
    }
}
