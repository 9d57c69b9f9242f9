/*
 * Holds one parameter read from a JSON object under the keys id, type and value, and reports it as
 * incomplete when its type or value is empty.
 */
package app.account.param;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 参数实体
 */
public class ParamItem {
    public String id;

    public String type;

    public String value;

    /**
     * optString returns an empty string rather than null for a missing key, so an absent type or
     * value is reported by isIncomplete.
     */
    public static ParamItem parse(JSONObject o) {
        ParamItem result = new ParamItem();
        result.id = o.optString("id");
        result.type = o.optString("type");
        result.value = o.optString("value");
        return result;

    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    /**
     * 检查参数是否缺少类型或值
     */
    public boolean isIncomplete() {
        return TextUtils.isEmpty(type) || TextUtils.isEmpty(value);
    }

    public void setId(String id) {
        this.id = id;
    }

}
