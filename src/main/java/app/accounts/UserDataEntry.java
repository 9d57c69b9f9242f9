package app.accounts;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One value an app stored for a shared account. Entries order by last use, oldest first, so the
 * queue of an account drops the least recently used one when it is full.
 */
public class UserDataEntry implements Comparable<UserDataEntry> {
    public final String key;
    public final String value;
    public long lastUsed;

    public UserDataEntry(String key, String value) {
        this.key = key;
        this.value = value;
        this.lastUsed = System.currentTimeMillis();
    }

    public UserDataEntry(JSONObject json) throws JSONException {
        key = json.getString("key");
        value = json.optString("value", null);
        lastUsed = json.optLong("time");
    }

    public void touch() {
        lastUsed = System.currentTimeMillis();
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("key", key).put("value", value).put("time", lastUsed);
    }

    @Override
    public int compareTo(UserDataEntry other) {
        return Long.compare(lastUsed, other.lastUsed);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof UserDataEntry && key.equals(((UserDataEntry) other).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
