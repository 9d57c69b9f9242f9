package common;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * This device's own phone number, as the SIM reports it; null where it reports none or the app
 * may not read it.
 */
public final class PhoneUtils {
    private PhoneUtils() {
    }

    public static String getPhoneNumber(Context context) {
        if (context == null) {
            return null;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }
}
