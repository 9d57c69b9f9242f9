/*
 * Fetches the securityphone value before login. preLogin checks the network info and goes on to
 * request phone info with the registered cm_login app id and key only when operatortype is 1.
 * Every outcome reaches the caller's LoginCallback through invokeCallback, and failures also send
 * a stats event. The callback runs on the calling thread for the network check failure and on the
 * main thread after a phone info request.
 */
package app.sytarex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import auth.PlatformRegistry;

import com.qihoo360.accounts.api.util.QHStatManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import quicklogin.LoginResultCallback;
import quicklogin.QuickLoginClient;

public class SytaRex {


    public static void preLogin(Context context, LoginCallback callback) {
        QuickLoginClient mAuthClient = QuickLoginClient.getInstance(context.getApplicationContext());
        JSONObject networkObject = mAuthClient.getNetworkInfo(context);
        // Requires a CmLoginInfo registered under cm_login before preLogin is called.
        CmLoginInfo loginInfo = (CmLoginInfo) PlatformRegistry.getPlatform(CmLoginInfo.NAME);
        if (networkObject != null && 1 == networkObject.optInt("operatortype")) {
            fetchPhoneInfo(context, loginInfo.getAppId(), loginInfo.getAppKey(), callback);
        } else {
            // The detailed reason goes only into the stats event; the callback always gets the
            // same fixed message.
            String errorInfo = "";
            if (networkObject == null) {
                errorInfo = "getNetworkType networkType is null";
            } else {
                errorInfo = "getNetworkType operatortype = " + networkObject.optInt("operatortype");
            }
            invokeCallback(callback, false, "", "operatortype != 1 || networkType is null");
            Map<String, String> error = new HashMap<>();
            error.put("error", errorInfo);
            QHStatManager.getInstance().onEvent("one_cm_preGetNumberFail_jk", error);
        }
    }

    public static void notifyResult(LoginCallback callback, boolean result, String phoneNo, String errorMessage) {
        invokeCallback(callback, result, phoneNo, errorMessage);
    }

    public static void fetchPhoneInfo(Context context, String appId, String appKey, LoginCallback callback) {
        QuickLoginClient mAuthClient = QuickLoginClient.getInstance(context.getApplicationContext());
        mAuthClient.getPhoneInfo(appId, appKey, new LoginResultCallback() {
            @Override
            public void onResult(final JSONObject jsonObject) {
                // A Handler on the main looper makes the callback run on the main thread, whatever
                // thread delivers the result.
                Handler mainCallback = new Handler(Looper.getMainLooper());
                mainCallback.post(new Runnable() {
                    @Override
                    public void run() {
                        String phoneNum = "";
                        String resultCode = jsonObject.optString("resultCode");
                        // An empty resultCode is success and passes securityphone on. Otherwise
                        // the code itself becomes the message, e.g. resultCode "200" gives success
                        // false, an empty phone and message "200".
                        if ("".equals(resultCode)) {
                            phoneNum = jsonObject.optString("securityphone");
                            notifyResult(callback, true, phoneNum, "");
                        } else {
                            notifyResult(callback, false, "", jsonObject.optString("resultCode") + "");
                            Map<String, String> error = new HashMap<>();
                            error.put("error", "PreLogin getPhoneInfo return code = " + resultCode);
                            QHStatManager.getInstance().onEvent("one_cm_preGetNumberFail_jk", error);
                        }
                    }
                });
            }
        });
    }


    public static void invokeCallback(LoginCallback callback, boolean result, String phoneNo, String errorMessage) {
        // A null callback is allowed and simply drops the result.
        if (callback != null) {
            callback.onResult(result, phoneNo, errorMessage);
        }
    }


    /**
     * success is paired with the securityphone value and an empty message; failure is paired with
     * an empty phone and a message.
     */
    public interface LoginCallback {
        void onResult(boolean success, String securityphone, String message);
    }
}
