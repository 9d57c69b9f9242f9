/*
 * Turns a server info envelope into one report entry. toJsonObject writes a full record when the
 * envelope is present and a placeholder when it is null.
 */
package app.report;

import server.ServerInfo;
import server.ServerResponse.Envelope;

import org.json.JSONObject;

public class ServerInfoReport implements ReportItem {
    public Envelope<ServerInfo> serverInfo;
    public String type;

    public ServerInfoReport(Envelope<ServerInfo> serverInfo, String type) {
        this.serverInfo = serverInfo;
        this.type = type;
    }

    @Override
    public JSONObject toJsonObject() {
        if(serverInfo != null) {
            return buildJson();
        } else {
            return buildEmptyJson();
        }
    }

    /**
     * Needs a non-null envelope; an exception while filling leaves a partial object, which is
     * returned anyway.
     */
    public final JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("uid", serverInfo.uid);

            ServerInfo info = serverInfo.data;
            json.put("package", info.packageName);
            json.put("svc_v", info.svcVersion);
            json.put("rv", info.rv);
            json.put("fit", info.fit);
            json.put("fct", info.fct);
            json.put("fmt", info.fmt);
        } catch (Exception e) {
        }

        return json;
    }

    /**
     * The placeholder carries only the type and a fixed message saying the server info is empty.
     */
    public final JSONObject buildEmptyJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("msg", "ServerInfo is Empty");
        } catch (Exception e) {
        }

        return json;
    }

}
