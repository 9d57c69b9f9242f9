/*
 * Runs a one-tap phone-number login in stages. login fetches the cloud switch config, and
 * LoginConfigHandler checks the SIM and stores the SIM's carrier tag in the static currentCarrier.
 * It then either tries SytaRexHelper.preVerify first or goes straight to loginWithCarrier, which
 * calls the pre-check that matches the tag. MobLoginCallback falls back to loginWithCarrier when
 * that first attempt fails. Results reach the caller only through ResultCallback, and a success
 * also writes the static LoginSession fields.
 */
package carrier.login;

import android.content.Context;
import android.text.TextUtils;

import app.sytarex.SytaRex;

import telecom.CtAuthHelper;

import unicom.CuAuthHelper;

import login.SytaRexHelper;

import session.LoginSession;

import java.util.HashSet;

public class CarrierLogin {
    /**
     * Shared static state holding "ct_login", "cu_login", "cm_login" or whatever CarrierUtils
     * returned, such as "0". It is null until setCarrier runs, and any other value makes
     * loginWithCarrier fail.
     */
    public static String currentCarrier;


    /**
     * A branch needs both the current tag and that carrier's own type in availableSet; e.g. tag
     * "cu_login" with set {CTLogin} matches none and fails. The reported loginType is the enum
     * constant's name, such as "CULogin".
     */
    public static void loginWithCarrier(Context context, HashSet<CloudLoginConfig.LoginType> availableSet, ResultCallback callback) {
        if ("ct_login".equals(currentCarrier) && availableSet.contains(CloudLoginConfig.LoginType.CTLogin)) {
            CtAuthHelper.preCheck(context, new CtAuthHelper.CheckCallback() {
                @Override
                public void onResult(boolean isCanUse, String realToken, String errorMsg) {

                    if (isCanUse && !TextUtils.isEmpty(realToken)) {
                        // onSuccess runs before LoginSession is written, so code inside it still
                        // reads the previous session values. getCarrier() is read when the
                        // pre-check answers, not when the request started.
                        callback.onSuccess(getCarrier(), String.valueOf(CloudLoginConfig.LoginType.CTLogin), realToken);
                        LoginSession.token = realToken;
                        LoginSession.carrier = getCarrier();
                        LoginSession.mobLogin = false;
                    } else {
                        // Example: isCanUse true with an empty token gives "isCanUse=true,
                        // debugMsg=" followed by errorMsg.
                        callback.onFailure(getCarrier(), String.valueOf(CloudLoginConfig.LoginType.CTLogin), "isCanUse=" + isCanUse + ", debugMsg=" + errorMsg);
                    }

                }
            });
        } else if ("cu_login".equals(currentCarrier) && availableSet.contains(CloudLoginConfig.LoginType.CULogin)) {
            CuAuthHelper.preCheck(context.getApplicationContext(), new CuAuthHelper.CheckCallback() {
                @Override
                public void onResult(boolean isCanUse, String realToken, String errorMsg) {
                    if (isCanUse && !TextUtils.isEmpty(realToken)) {
                        callback.onSuccess(getCarrier(), String.valueOf(CloudLoginConfig.LoginType.CULogin), realToken);
                        LoginSession.token = realToken;
                        LoginSession.carrier = getCarrier();
                        LoginSession.mobLogin = false;
                    } else {
                        callback.onFailure(getCarrier(), String.valueOf(CloudLoginConfig.LoginType.CULogin), "isCanUse=" + isCanUse + ", debugMsg=" + errorMsg);
                    }
                }
            });
        } else if ("cm_login".equals(currentCarrier) && availableSet.contains(CloudLoginConfig.LoginType.CMLogin)) {
            SytaRex.preLogin(context.getApplicationContext(), new SytaRex.LoginCallback() {
                @Override
                public void onResult(boolean isCanUse, String realToken, String errorMsg) {
                    if (isCanUse && !TextUtils.isEmpty(realToken)) {
                        callback.onSuccess(getCarrier(), String.valueOf(CloudLoginConfig.LoginType.CMLogin), realToken);
                        LoginSession.token = realToken;
                        LoginSession.carrier = getCarrier();
                        LoginSession.mobLogin = false;
                    } else {
                        callback.onFailure(getCarrier(), String.valueOf(CloudLoginConfig.LoginType.CMLogin), "isCanUse=" + isCanUse + ", debugMsg=" + errorMsg);
                    }
                }
            });
        } else {
            // Reached when the tag is null or "0", or when its login type is missing from
            // availableSet; loginType is empty and the stored carrier, possibly null, is reported.
            callback.onFailure(currentCarrier, "", "isCanUse=false, debugMsg=未启用运营商");
        }
    }

    public static String getCarrier() {
        return currentCarrier;
    }

    public static String setCarrier(String currentCarrier) {
        CarrierLogin.currentCarrier = currentCarrier;
        return currentCarrier;
    }

    /**
     * The application context goes to the config fetch, while the original context is kept in the
     * handler for the later login steps.
     */
    public static void login(Context context, ResultCallback callback) {
        CloudLoginConfig.fetchLoginConfig(context.getApplicationContext(), new CarrierLogin.LoginConfigHandler(context, callback));
    }

    public static interface ResultCallback {
        void onFailure(String carrier, String loginType, String msg);

        /**
         * 登录成功
         * 返回： 运营商carrier、登录类型loginType、登录token
         */
        void onSuccess(String carrier, String loginType, String token);
    }

    public static class LoginConfigHandler implements CloudLoginConfig.LoginConfigCallback {
        private final Context context;

        private final ResultCallback callback;

        public LoginConfigHandler(Context context, ResultCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void onConfigLoaded(HashSet<CloudLoginConfig.LoginType> availableSet) {
            // Without a ready SIM, no carrier is read and no login is tried.
            if (CarrierUtils.isSimReady(context.getApplicationContext())) {
                setCarrier(CarrierUtils.getCarrierName(context.getApplicationContext()));
                // 当前运营商的 Mob 登录开关打开时先走 Mob 登录
                if (("ct_login".equals(getCarrier()) && availableSet.contains(CloudLoginConfig.LoginType.MobCT)) ||
                        ("cu_login".equals(getCarrier()) && availableSet.contains(CloudLoginConfig.LoginType.MobCU)) ||
                        ("cm_login".equals(getCarrier()) && availableSet.contains(CloudLoginConfig.LoginType.MobCM))) {
                    // Example: tag "ct_login" with set {CTLogin, MobCT} goes here, and a failed
                    // preVerify retries through the CTLogin branch. MobCT, MobCU and MobCM reach
                    // the set only when the cloud's mobFirst flag is on.
                    SytaRexHelper.preVerify(context.getApplicationContext(), new MobLoginCallback(this, availableSet));
                } else {
                    CarrierLogin.loginWithCarrier(context, availableSet, callback);
                }
            } else {
                callback.onFailure("", "", "isCanUse=false, debugMsg=未插入SIM卡");
            }
        }

        @Override
        public void onCloudHidden() {
            callback.onFailure("", "", "isCanUse=false, debugMsg=cloud hide");
        }

        @Override
        public void onError(int sendErrorCode, int serverErrorCode, String exMsg) {
            // Only serverErrorCode reaches the message; e.g. (10002, 20001, "x") gives
            // "isCanUse=false,errorCode=20001, debugMsg=x".
            callback.onFailure("", "", "isCanUse=false," + "errorCode=" + serverErrorCode + ", " + "debugMsg=" + exMsg);
        }

        /**
         * Keeps the same availableSet so the fallback sees the same switches, and reads the
         * handler's private context and callback, which a nested class may do.
         */
        public static class MobLoginCallback implements SytaRexHelper.LoginResultCallback {
            private final HashSet<CloudLoginConfig.LoginType> set;
            private final LoginConfigHandler handler;

            public MobLoginCallback(LoginConfigHandler handler, HashSet<CloudLoginConfig.LoginType> availableSet) {
                this.handler = handler;
                this.set = availableSet;
            }

            @Override
            public void onResult(boolean isCanUse, String token, String debugMsg) {
                if (isCanUse && !TextUtils.isEmpty(token)) {
                    // Reports loginType "MobLogin" and sets LoginSession.mobLogin true, unlike the
                    // direct carrier path.
                    handler.callback.onSuccess(getCarrier(), String.valueOf(CloudLoginConfig.LoginType.MobLogin), token);
                    LoginSession.token = token;
                    LoginSession.carrier = getCarrier();
                    LoginSession.mobLogin = true;
                } else {
                    // A failed first attempt is never reported; the caller only gets the
                    // fallback's outcome.
                    CarrierLogin.loginWithCarrier(handler.context, set, handler.callback);
                }
            }
        }
    }
}
