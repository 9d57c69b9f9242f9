/*
 * Runs a one-tap operator login. init stores the platform settings, a main-thread Handler and the
 * quick-login client, so it must run before login. login asks the client for phone info and, on an
 * empty result code, requests authorization with this object as the callback. Results from both
 * steps are handled on the main thread and become onSuccess or onError calls on the stored
 * LoginListener, which release clears.
 */
package app.sytarex;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.login.LoginErrorInfo;
import base.LoginListener;
import auth.LoginPlatform;

import com.qihoo360.accounts.api.util.QHStatManager;

import authorizer.LoginAuthorizer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import resource.ResourceUtils;

import org.json.JSONObject;

import quicklogin.LoginResultCallback;
import quicklogin.QuickLoginClient;

public class CmLoginHelper extends LoginAuthorizer implements LoginResultCallback {
    public CmLoginInfo loginInfo;
    public QuickLoginClient cmManager;
    public LoginListener callback;
    public String appName;
    public Handler mainHandler;

    public CmLoginHelper() {
    }

    @Override
    public void init(Context context, LoginPlatform loginPlatformInfo) {
        super.init(context, loginPlatformInfo);
        // The cast assumes the platform passed in is a CmLoginInfo; any other type throws
        // ClassCastException here.
        loginInfo = (CmLoginInfo) loginPlatformInfo;
        mainHandler = new Handler(Looper.getMainLooper());
        cmManager = QuickLoginClient.getInstance(context.getApplicationContext());
    }

    @Override
    public void login(final Activity activity, final LoginListener callback) {
        this.callback = callback;
        // appName is the title string used as the prefix of the error message below.
        appName = ResourceUtils.getString(activity, StringIds.titleRes);
        try {
            QuickLoginClient.getInstance(activity.getApplicationContext()).getPhoneInfo(loginInfo.getAppId(), loginInfo.getAppKey(), new LoginResultCallback() {
                @Override
                public void onResult(final JSONObject jsonObject) {
                    // Handling is posted to mainHandler so the listener is called on the main
                    // thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String resultCode = jsonObject.optString("resultCode");
                            // An empty result code counts as success here and moves on to the
                            // authorize step, whose answer arrives in onResult.
                            if ("".equals(resultCode)) {
                                if (jsonObject.has("securityphone")) {
                                    String phoneNo = jsonObject.optString("securityphone");
                                }
                                cmManager.authorize(loginInfo.getAppId(), loginInfo.getAppKey(), CmLoginHelper.this);
                            } else if (CmLoginHelper.this.callback != null) {
                                String operator = jsonObject.optString("operatorType");
                                String opNm = "";
                                if (!TextUtils.isEmpty(operator)) {
                                    opNm = "[" + operator + "]";
                                }
                                // The message is the title plus the operator type in brackets,
                                // e.g. title "Login" and operatorType "X" give "Login[X]"; with no
                                // operator type it is the title alone.
                                String errMsg = appName + opNm;
                                LoginErrorInfo errorInfo = new LoginErrorInfo(3004,
                                        Integer.parseInt(resultCode), errMsg);
                                CmLoginHelper.this.callback.onError(CmLoginInfo.NAME, 3, errorInfo);
                            }
                        }
                    });
                }
            });
        } catch (Exception ex) {
            // If starting the request throws, a stats event records the exception message and the
            // listener gets an error with detail code -1.
            Map<String, String> error = new HashMap<>();
            error.put("error", "login authorize excaption:" + ex.getMessage());
            QHStatManager.getInstance().onEvent("one_ct_loginOperatorFail_jk", error);
            if (this.callback != null) {
                this.callback.onError(CmLoginInfo.NAME, 3, new LoginErrorInfo(3004, -1, String.valueOf(ex)));
            }
        }
    }


    @Override
    public void onResult(JSONObject jsonObject) {
        // Authorization results from cmManager.authorize arrive here because this object was
        // passed as its callback.
        dispatchResult(jsonObject);
    }

    /**
     * On the main thread, an empty resultCode copies every key of the response into a string map,
     * adds a fixed version entry and reports success. A non-empty code is reported through onError
     * with the parsed code and the response's desc text.
     */
    public final void dispatchResult(final JSONObject jsonObject) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String resultCode = jsonObject.optString("resultCode");
                if ("".equals(resultCode)) {
                    Map<String, String> appresult = new HashMap<String, String>();
                    String desc = "";
                    for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {
                        String key = iterator.next();
                        // optString turns each value into its string form, so nested objects are
                        // stored as their JSON text.
                        desc = jsonObject.optString(key);
                        appresult.put(key, desc);
                    }

                    appresult.put("version", "quick_login_android_9.5.6.1");
                    if (callback != null) {
                        callback.onSuccess(CmLoginInfo.NAME, 1, appresult);
                    }
                } else if ("".equals(resultCode)) {
                    if (callback != null) {
                        callback.onCancel(CmLoginInfo.NAME, 2);
                    }
                } else if (callback != null) {
                    callback.onError(CmLoginInfo.NAME, 3,
                            new LoginErrorInfo(3004,
                                    Integer.parseInt(resultCode), jsonObject.optString("desc") + ""));
                }
            }
        });

    }

    @Override
    public void release() {
        // After this, later posted results are not reported, because each report checks callback
        // for null.
        callback = null;
    }
}
