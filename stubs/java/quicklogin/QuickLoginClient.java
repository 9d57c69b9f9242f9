/*
 * Stand-in for the China Mobile one-tap sign-in SDK. The carrier service is not rebuilt: the
 * operator and the number are the ones the device's SIM reports (TelephonyManager). Where it
 * reports no number (as under Robolectric, unless a test sets one) the answers carry a failure
 * resultCode; with a China Mobile SIM and a number, they carry no resultCode, the masked number
 * ("securityphone") and, for authorize, a token made from the number. Answers arrive on a worker
 * thread, as the callers expect.
 */
package quicklogin;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.login.SimOperatorUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class QuickLoginClient {
    /** resultCode of an answer when the SIM gives no number. */
    public static final String CODE_NO_NUMBER = "2";

    private static QuickLoginClient instance;
    private Context context;

    private QuickLoginClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized QuickLoginClient getInstance(Context context) {
        if (instance == null) {
            instance = new QuickLoginClient(context);
        }
        // the device's SIM is read through the application of this process (a new one per test run)
        instance.context = context.getApplicationContext();
        return instance;
    }

    /** "operatortype": 1 China Mobile, 2 Unicom, 3 Telecom, 0 none; null without a SIM. */
    public JSONObject getNetworkInfo(Context context) {
        TelephonyManager tm = telephony();
        if (tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return null;
        }
        JSONObject info = new JSONObject();
        put(info, "operatortype", operatorType());
        return info;
    }

    public void getPhoneInfo(String appId, String appKey, LoginResultCallback callback) {
        answer(callback, false);
    }

    public void authorize(String appId, String appKey, LoginResultCallback callback) {
        answer(callback, true);
    }

    private void answer(LoginResultCallback callback, boolean withToken) {
        String number = simNumber();
        JSONObject result = new JSONObject();
        put(result, "operatorType", operatorType());
        if (number == null) {
            put(result, "resultCode", CODE_NO_NUMBER);
            put(result, "desc", "no SIM number");
        } else {
            put(result, "securityphone", number.substring(0, 3) + "****" + number.substring(number.length() - 4));
            if (withToken) {
                put(result, "token", "cm:" + number);
            }
        }
        new Thread(() -> callback.onResult(result), "quicklogin").start();
    }

    private String simNumber() {
        TelephonyManager tm = telephony();
        try {
            String number = tm.getLine1Number();
            if (operatorType() != 1 || TextUtils.isEmpty(number) || number.length() < 7) {
                return null;
            }
            return number;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** 1 China Mobile, 2 Unicom, 3 Telecom, 0 none: SimOperatorUtils' type of the SIM, one up. */
    private int operatorType() {
        return SimOperatorUtils.getSimOperatorType(context) + 1;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }
}
