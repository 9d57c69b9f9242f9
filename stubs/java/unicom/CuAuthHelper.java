/*
 * Stand-in for the China Unicom one-tap sign-in SDK's pre-check as the app calls it. The carrier service
 * is not rebuilt: the check can be used only where the device's SIM is a China Unicom one and reports its
 * own number (TelephonyManager; under Robolectric only when a test sets one), and then answers a
 * token made from that number. The answer arrives on the main thread.
 */
package unicom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public final class CuAuthHelper {
    private CuAuthHelper() {
    }

    public static void preCheck(Context context, CheckCallback callback) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String number = null;
        String error = "no SIM number";
        try {
            switch (String.valueOf(tm.getSimOperator())) {
                case "46001": case "46006": case "46009":
                    number = tm.getLine1Number();
                    break;
                default:
                    error = "not a China Unicom SIM";
                    break;
            }
        } catch (RuntimeException e) {
            error = e.toString();
        }
        boolean canUse = !TextUtils.isEmpty(number) && number.length() >= 7;
        String token = canUse ? "cu:" + number : "";
        String message = canUse ? "" : error;
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(canUse, token, message));
    }

    public interface CheckCallback {
        void onResult(boolean isCanUse, String realToken, String errorMsg);
    }
}
