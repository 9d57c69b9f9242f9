/*
 * Stand-in for the China Telecom one-tap sign-in SDK's pre-check and token request as the app calls
 * them. The carrier service is not rebuilt: both can be used only where the device's SIM is a China
 * Telecom one and reports its own number (TelephonyManager; under Robolectric only when a test sets
 * one). The pre-check then answers the masked number (as the China Mobile and Mob pre-fetches do;
 * the app shows it on the one-tap page), requestToken the login token made from that number. The
 * answer arrives on the main thread.
 */
package telecom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.login.SimOperatorUtils;

public final class CtAuthHelper {
    private CtAuthHelper() {
    }

    public static void preCheck(Context context, CheckCallback callback) {
        answer(context, false, callback);
    }

    public static void requestToken(Context context, CheckCallback callback) {
        answer(context, true, callback);
    }

    private static void answer(Context context, boolean token, CheckCallback callback) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String number = null;
        String error = "no SIM number";
        try {
            if (SimOperatorUtils.getSimOperatorType(context) == 2) { // a China Telecom SIM
                number = tm.getLine1Number();
            } else {
                error = "not a China Telecom SIM";
            }
        } catch (RuntimeException e) {
            error = e.toString();
        }
        boolean canUse = !TextUtils.isEmpty(number) && number.length() >= 7;
        String answer = !canUse ? "" : token ? "ct:" + number
                : number.substring(0, 3) + "****" + number.substring(number.length() - 4);
        String message = canUse ? "" : error;
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(canUse, answer, message));
    }

    public interface CheckCallback {
        void onResult(boolean isCanUse, String realToken, String errorMsg);
    }
}
