package com.qihoo360.accounts.api.auth.p.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** Stand-in for the account SDK core, which can't be had: an app to authorize, by package and signature. */
public class CsAuthServer {
    public int id;
    public String pkg;
    public String sig;
    public String ver;

    public static String toJson(List<CsAuthServer> servers) {
        JSONArray array = new JSONArray();
        for (CsAuthServer server : servers) {
            try {
                array.put(new JSONObject().put("id", server.id).put("pkg", server.pkg).put("sig", server.sig)
                        .put("ver", server.ver));
            } catch (JSONException ignored) {
            }
        }
        return array.toString();
    }
}
