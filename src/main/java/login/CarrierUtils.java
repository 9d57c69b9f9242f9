/*
 * Maps a SIM operator code (mobile country code plus network code) to one of MobLoginConfig's
 * carrier codes, reading the code from the device's TelephonyManager.
 */
package login;

import android.content.Context;
import android.telephony.TelephonyManager;

public class CarrierUtils {

    public static String getCarrierCode(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator returns the concatenated country and network code, for example "46001",
        // which maps to CU_CODE.
        String simOperator = telephonyManager.getSimOperator();
        return mapCarrierCode(simOperator);
    }

    public static String mapCarrierCode(String simOperator) {
        // A switch on a String dereferences it, so a null argument throws. Any code not listed
        // returns "0", which matches none of the carrier codes.
        switch (simOperator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
                return MobLoginConfig.CM_CODE;
            case "46001":
            case "46006":
            case "46009":
                return MobLoginConfig.CU_CODE;
            case "46003":
            case "46005":
            case "46011":
                return MobLoginConfig.CT_CODE;
            default:
                return "0";
        }
    }
}
