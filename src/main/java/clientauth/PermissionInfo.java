package clientauth;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What an app that binds to the account service may do: use it at all (client), read the shared
 * accounts, change them, and offer its own account service to others (trusted service).
 */
public class PermissionInfo {
    public static final int CLIENT = 1;
    public static final int SERVICE_TRUSTED = 2;
    public static final int READ = 4;
    public static final int WRITE = 8;

    public final int id;
    public final int flags;
    public final String values;
    public final String body;

    public PermissionInfo(int id, int flags, String values, String body) {
        this.id = id;
        this.flags = flags;
        this.values = values;
        this.body = body;
    }

    /** Before the account server says more, an app may only ask. */
    public static PermissionInfo createDefault(String packageName) {
        return new PermissionInfo(packageName == null ? 0 : packageName.hashCode(), CLIENT, "", "");
    }

    public boolean hasClientPermission() {
        return (flags & CLIENT) != 0;
    }

    public boolean hasReadPermission() {
        return (flags & READ) != 0;
    }

    public boolean hasWritePermission() {
        return (flags & WRITE) != 0;
    }

    public boolean isServiceTrusted() {
        return (flags & SERVICE_TRUSTED) != 0;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("id", id).put("flags", flags).put("values", values).put("body", body);
    }

    public static PermissionInfo fromJson(JSONObject json) {
        return new PermissionInfo(json.optInt("id"), json.optInt("flags"), json.optString("values"),
                json.optString("body"));
    }
}
