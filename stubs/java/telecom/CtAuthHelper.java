/*
 * Stand-in for the China Telecom one-tap sign-in SDK's pre-check as the app calls it. The carrier service
 * is not rebuilt: the check can be used only where the device's SIM is a China Telecom one and reports its
 * own number (TelephonyManager; under Robolectric only when a test sets one), and then answers a
 * token made from that number. The answer arrives on the main thread.
 */
package telecom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public final class CtAuthHelper {
    private CtAuthHelper() {
    }

    public static void preCheck(Context context, CheckCallback callback) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String number = null;
        String error = "no SIM number";
        try {
            switch (String.valueOf(tm.getSimOperator())) {
                case "46003": case "46005": case "46011":
                    number = tm.getLine1Number();
                    break;
                default:
                    error = "not a China Telecom SIM";
                    break;
            }
        } catch (RuntimeException e) {
            error = e.toString();
        }
        boolean canUse = !TextUtils.isEmpty(number) && number.length() >= 7;
        String token = canUse ? "ct:" + number : "";
        String message = canUse ? "" : error;
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(canUse, token, message));
    }

    public interface CheckCallback {
        void onResult(boolean isCanUse, String realToken, String errorMsg);
    }
}
