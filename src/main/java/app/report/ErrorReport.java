/*
 * Builds the JSON body of an account error report from a type, a message and optional server
 * details.
 */
package app.report;

import server.ServerInfo;
import server.ServerResponse.Envelope;

import com.qihoo360.accounts.api.auth.AccountReport;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorReport implements AccountReport {
    public String type;
    public String errorMsg;
    public Envelope<ServerInfo> serverInfo;

    public ErrorReport(Envelope<ServerInfo> serverInfo, String type, String errorMsg
                        ) {
        this.serverInfo = serverInfo;
        this.type = type;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("type", type);
            object.put("errorMsg", errorMsg);

            // Server fields are added only when an envelope is given: uid comes from the envelope
            // and the rest from its data.
            if(serverInfo != null) {
                object.put("uid", serverInfo.uid);

                ServerInfo info = serverInfo.data;
                object.put("package", info.packageName);
                object.put("svc_v", info.svcVersion);
                object.put("rv", info.rv);
                object.put("fit", info.fit);
                object.put("fct", info.fct);
                object.put("fmt", info.fmt);
            }


        } catch (JSONException e) {
        }
        // A JSONException keeps whatever keys were put before it, and that partial object is still
        // serialized.
        return object.toString();
    }
}
