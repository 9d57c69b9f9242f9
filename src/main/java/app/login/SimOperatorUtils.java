/*
 * Classifies the device's carrier as 0, 1 or 2, or -1 when unknown, by exact string match of the
 * operator code. It also checks whether a SIM-based flow is possible at all. getAvailableOperator
 * chains hasSim, isMobileDataEnabled and getOperator, returning -1 as soon as one check fails.
 */
package app.login;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class SimOperatorUtils {
    // Operator from the SIM card first, falling back to the network; -1 when unknown
    public static int getOperator(Context context) {
        // Any exception from either lookup is swallowed; since operator is only assigned on a
        // normal return, the result in that case is -1.
        int operator = -1;
        try {
            operator = getSimOperatorType(context);
            if (operator == -1) {
                operator = getNetworkOperatorType(context);
            }
        } catch (Exception e) {}
        return operator;
    }

    public static int getNetworkOperatorType(Context context) {
        TelephonyManager systemService = (TelephonyManager) context.getSystemService("phone");
        String networkOperator = systemService.getNetworkOperator();
        String networkOperatorName = systemService.getNetworkOperatorName();
        String networkCountryIso = systemService.getNetworkCountryIso();
        new StringBuilder().append("getNetworkOperator networkOperator:").append(networkOperator).append(",")
                .append(networkOperatorName).append(",").append(networkCountryIso);
        // The same code table appears in getSimOperatorType, so a change to one mapping needs the
        // same change there; a code not listed, such as "46010", falls through to -1.
        if (networkOperator != null) {
            if (networkOperator.equals("46000") || networkOperator.equals("46002") || networkOperator.equals("46004")
                    || networkOperator.equals("46007")) {
                return 0;
            }
            if (networkOperator.equals("46001") || networkOperator.equals("46006") || networkOperator.equals("46009")) {
                return 1;
            }
            if (networkOperator.equals("46003") || networkOperator.equals("46005") || networkOperator.equals("46011")) {
                return 2;
            }
        }
        return -1;
    }

    public static int getSimOperatorType(Context context) {
        String simOperator = ((TelephonyManager) context.getSystemService("phone")).getSimOperator();
        if (simOperator != null) {
            if (simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals("46004")
                    || simOperator.equals("46007")) {
                return 0;
            }
            if (simOperator.equals("46001") || simOperator.equals("46006") || simOperator.equals("46009")) {
                return 1;
            }
            if (simOperator.equals("46003") || simOperator.equals("46005") || simOperator.equals("46011")) {
                return 2;
            }
        }
        return -1;
    }

    public static boolean hasSim(Context context) {
        TelephonyManager systemService = (TelephonyManager) context.getSystemService("phone");
        String simOperator = systemService.getSimOperator();
        new StringBuilder().append("hasSim operator\uff1a").append(simOperator);
        // A null or empty SIM operator string returns false before the SIM state is read;
        // otherwise only a state value of exactly 5 counts as present.
        if (TextUtils.isEmpty(simOperator)) {
            return false;
        }
        int simState = systemService.getSimState();
        new StringBuilder().append("simState\uff1a").append(simState);
        return 5 == simState;
    }

    public static boolean isMobileDataEnabled(Context context) {
        try {
            ConnectivityManager systemService = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService("connectivity");
            // The method is looked up by reflection and made accessible. A missing method, a
            // refused call or a null result that fails unboxing all land in the catch and report
            // false, which makes getAvailableOperator return -1.
            Method declaredMethod = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            declaredMethod.setAccessible(true);
            return (Boolean) declaredMethod.invoke(systemService);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the operator from getOperator only when a SIM is present and mobile data reports
     * enabled; for example, a SIM with operator "46001" but data off gives -1, not 1.
     */
    public static int getAvailableOperator(Context context) {
        if (!hasSim(context)) {
            return -1;
        }
        if (!isMobileDataEnabled(context)) {
            return -1;
        }
        int operator = getOperator(context);
        if (operator == -1) {
            return -1;
        }
        return operator;
    }
}
