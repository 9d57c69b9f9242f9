/*
 * Turns the JSON jump data of a received push message into typed Intent extras, then hands the
 * Intent to AppJumper. putJsonExtras pulls the serialized PushMessageModel, walks a JSON array of
 * objects and copies every key onto the Intent as an Integer, boolean or String. dispatchMessage
 * continues only when that pass did not fail as a whole.
 */
package app.push;

import android.content.Context;
import android.content.Intent;

import com.qihoo.manufacturer.PushMessageModel;

import java.io.Serializable;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.jump.AppJumper;
import app.util2.SdkLogger;

public class PushExtrasParser {

    /**
     * Also returns true when the "key_message" extra is missing or of another type, leaving the
     * Intent unchanged. It returns false only when something outside the per-object loop throws,
     * for example when jumpData is not a JSON array.
     */
    public static boolean putJsonExtras(Intent intent) {
        try {
            Serializable messageModelSerial = intent.getSerializableExtra("key_message");
            SdkLogger.logDebug("QPushMessageReceiver", "changePushSDKParams object:" + messageModelSerial);
            if (messageModelSerial != null && messageModelSerial instanceof PushMessageModel) {
                PushMessageModel pushMessageModel = (PushMessageModel) messageModelSerial;
                String extarsJson = pushMessageModel.jumpData;
                SdkLogger.logDebug("QPushMessageReceiver", "changePushSDKParams json:" + extarsJson);

                JSONArray jsonArray = new JSONArray(extarsJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = null;
                    try {
                        // A failure inside one object keeps the extras already put from it and
                        // moves on to the next array element.
                        obj = jsonArray.getJSONObject(i);
                        Iterator<String> it = obj.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            SdkLogger.logDebug("QPushMessageReceiver", "key:" + key);
                            // getString also returns text for JSON numbers and booleans, so
                            // {"tab":3} is handled like {"tab":"3"}.
                            String value = obj.getString(key);
                            SdkLogger.logDebug("QPushMessageReceiver", "value:" + value);
                            // Digit-only values become Integer unless the key contains "id", "Id"
                            // or "ID", so identifiers stay strings. An empty value stays a String;
                            // one beyond int range throws here and ends that object's keys.
                            if (!value.isEmpty() && isNumeric(value) && (!key.contains("id") && !key.contains("Id") && !key.contains("ID"))) {
                                // Example: {"tab":"3","userId":"42","width":"7"} gives tab as
                                // Integer 3 but userId and width as Strings, since "width" also
                                // contains "id".
                                intent.putExtra(key, Integer.valueOf(value));
                                SdkLogger.logDebug("QPushMessageReceiver", "value int");
                            } else {
                                // Only exact lowercase "true" or "false" become booleans; "True"
                                // stays a String.
                                if (value.equals("true") || value.equals("false")) {
                                    intent.putExtra(key, value.equals("true") ? true : false);
                                    SdkLogger.logDebug("QPushMessageReceiver", "value bool");
                                } else {
                                    intent.putExtra(key, value);
                                    SdkLogger.logDebug("QPushMessageReceiver", "value String");
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
            return true;
        } catch (Throwable e) {
            SdkLogger.logDebug("QPushMessageReceiver", "changePushSDKParams end");
            return false;
        }
    }

    /**
     * 利用正则表达式判断String是否是数字
     */
    public static boolean isNumeric(String str) {
        // "[0-9]*" also matches the empty string, which is why the caller checks isEmpty first.
        // Signs and decimal points make "-5" or "1.5" non-numeric.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    public static void dispatchMessage(Context context, Intent intent) {
        if (!putJsonExtras(intent)) {  // 数据预处理
            return;
        }
        // Also reached when no message model was present, since putJsonExtras returns true in that
        // case.
        AppJumper.handlePushIntent(context, intent);
    }
}
