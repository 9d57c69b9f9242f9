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
        put(info, "operatortype", operatorType(tm.getSimOperator()));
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
        put(result, "operatorType", operatorType(telephony().getSimOperator()));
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
            if (operatorType(tm.getSimOperator()) != 1 || TextUtils.isEmpty(number) || number.length() < 7) {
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

    private static int operatorType(String sim) {
        if (sim == null) {
            return 0;
        }
        switch (sim) {
            case "46000": case "46002": case "46004": case "46007":
                return 1;
            case "46001": case "46006": case "46009":
                return 2;
            case "46003": case "46005": case "46011":
                return 3;
            default:
                return 0;
        }
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }
}
