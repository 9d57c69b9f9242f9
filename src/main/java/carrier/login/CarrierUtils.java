/*
 * Maps the SIM's operator code to the carrier tags that CarrierLogin branches on, and tells
 * whether the SIM is ready.
 */
package carrier.login;

import android.content.Context;
import android.telephony.TelephonyManager;

public class CarrierUtils {

    /**
     * 根据SIM卡运营商编码获取运营商名称
     *
     * @param context 上下文
     * @return 运营商string
     */
    public static String getCarrierName(Context context) {
        // getSimOperator gives the MCC+MNC string, e.g. "46001", which maps to "cu_login".
        String imsi = ((TelephonyManager) context.getSystemService("phone")).getSimOperator();
        return carrierFromMccMnc(imsi);
    }

    /**
     * 是否插入sim卡
     *
     * @param context 上下文
     * @return flag
     */
    public static boolean isSimReady(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        // Any state other than 5 returns false, which CarrierLogin reports as no SIM.
        return telephonyManager.getSimState() == 5;
    }

    public static String carrierFromMccMnc(String imsi) {
        // A null argument throws NullPointerException in this switch; unlisted codes return "0",
        // which matches no branch in CarrierLogin.
        switch (imsi) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
                return "cm_login";
            case "46006":
            case "46001":
            case "46009":
                return "cu_login";
            case "46003":
            case "46005":
            case "46011":
                return "ct_login";
            default:
                return "0";
        }
    }
}
