/*
 * Stand-in for the FlyVerify one-tap sign-in SDK. The carrier service is not rebuilt: the number
 * is the one the device's SIM reports (TelephonyManager), so where the device reports none (as
 * under Robolectric, unless a test sets one) pre-verification fails; with a number it answers
 * the masked number, and verification a token made from it. Results arrive on the main thread.
 */
package cn.fly.verify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.login.SimOperatorUtils;

import cn.fly.verify.common.callback.OperationCallback;
import cn.fly.verify.common.exception.VerifyException;
import cn.fly.verify.pure.entity.PreVerifyResult;
import cn.fly.verify.pure.entity.VerifyResult;

public final class FlyVerify {
    private static boolean policyGranted;
    private static Context context;
    private static String appKey;

    private FlyVerify() {
    }

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }

    public static void init(Context context, String appId, String appKey) {
        FlyVerify.context = context.getApplicationContext();
        FlyVerify.appKey = appKey;
    }

    public static void preVerify(OperationCallback<PreVerifyResult> callback, boolean cache) {
        String number = simNumber();
        if (number == null) {
            fail(callback, new VerifyException(6119001, "no SIM number"));
            return;
        }
        PreVerifyResult result = new PreVerifyResult(mask(number), operator(), "https://camp.example/agreement");
        new Handler(Looper.getMainLooper()).post(() -> callback.onComplete(result));
    }

    public static void verify(OperationCallback<VerifyResult> callback) {
        String number = simNumber();
        if (number == null) {
            fail(callback, new VerifyException(6119002, "no SIM number"));
            return;
        }
        VerifyResult result = new VerifyResult("mob:" + number, appKey + ":" + number, operator());
        new Handler(Looper.getMainLooper()).post(() -> callback.onComplete(result));
    }

    private static <T> void fail(OperationCallback<T> callback, VerifyException e) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(e));
    }

    /** The SIM's own number, or null when there is none (or no consent, or no init). */
    private static String simNumber() {
        if (!policyGranted || context == null) {
            return null;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm.getLine1Number();
            return TextUtils.isEmpty(number) || number.length() < 7 ? null : number;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String operator() {
        switch (SimOperatorUtils.getSimOperatorType(context)) {
            case 1:
                return "CUCC";
            case 2:
                return "CTCC";
            default:
                return "CMCC";
        }
    }

    private static String mask(String number) {
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }
}
