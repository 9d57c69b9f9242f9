package login;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.function.BooleanSupplier;

import app.login.SimCardLoginManager;
import certification.LoginManager;

/** What the one-tap login tests share: the device's SIM, and waiting for the stand-ins' answers. */
public final class CarrierTestSupport {
    private CarrierTestSupport() {
    }

    /**
     * A ready SIM of the operator (MCC+MNC, "46003" China Telecom) that reports the number (or
     * none), with mobile data on.
     */
    public static void setSim(Context context, String operator, String number) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator(operator);
        shadowOf(tm).setLine1Number(number);
        shadowOf(tm).setDataEnabled(true);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), tm);
    }

    /** Nobody logged in, and no number from an earlier pre-fetch (the gate keeps it for the process). */
    public static void forgetNumber() {
        if (LoginManager.getInstance().isLoggedIn()) {
            LoginManager.getInstance().logout();
        }
        SimCardLoginManager.phoneNumber = null;
        SimCardLoginManager.isMobileLogin = false;
        SimCardLoginManager.isTelecomLogin = false;
        SimCardLoginManager.isUnicomLogin = false;
    }

    /** Runs the main looper until the condition holds; fails after fifteen seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
