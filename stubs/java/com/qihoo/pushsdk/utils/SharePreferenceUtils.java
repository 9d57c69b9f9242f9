/*
 * Stand-in for the push SDK's (QPush) settings store, kept in the app's shared preferences.
 */
package com.qihoo.pushsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharePreferenceUtils {
    private static SharePreferenceUtils instance;
    private final SharedPreferences prefs;

    private SharePreferenceUtils(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("qpush_sdk", Context.MODE_PRIVATE);
    }

    public static synchronized SharePreferenceUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SharePreferenceUtils(context);
        }
        return instance;
    }

    public String getAppKey() {
        return prefs.getString("app_key", "");
    }

    public void setAppKey(String appKey) {
        prefs.edit().putString("app_key", appKey).apply();
    }

    public boolean getCloseSdkParseMessage() {
        return prefs.getBoolean("close_sdk_parse_message", false);
    }

    public void setCloseSdkParseMessage(boolean close) {
        prefs.edit().putBoolean("close_sdk_parse_message", close).apply();
    }

    public boolean getEnableNetwork() {
        return prefs.getBoolean("enable_network", true);
    }

    public void setEnableNetwork(boolean enable) {
        prefs.edit().putBoolean("enable_network", enable).apply();
    }

    public boolean getSupportOpenApi() {
        return prefs.getBoolean("support_open_api", false);
    }

    public void setSupportOpenApi(boolean support) {
        prefs.edit().putBoolean("support_open_api", support).apply();
    }

    public boolean getSupportMultiplex() {
        return prefs.getBoolean("support_multiplex", false);
    }

    public void setSupportMultiplex(boolean support) {
        prefs.edit().putBoolean("support_multiplex", support).apply();
    }

    public void setSharedPreKeyOaid(String oaid) {
        prefs.edit().putString("oaid", oaid).apply();
    }

    public void setCloseThird(boolean close) {
        prefs.edit().putBoolean("close_third", close).apply();
    }

    public void setShareKeyCollectImei(boolean collect) {
        prefs.edit().putBoolean("collect_imei", collect).apply();
    }

    public void setShareKeyDebugLog(boolean open) {
        prefs.edit().putBoolean("debug_log", open).apply();
    }

    public void setDispatcherUrl(String url) {
        prefs.edit().putString("dispatcher_url", url).apply();
    }

    public void setQDasUrl(String cfgUrl, String oursUrl, String msUrl) {
        prefs.edit().putString("qdas_cfg_url", cfgUrl).putString("qdas_ours_url", oursUrl)
                .putString("qdas_ms_url", msUrl).apply();
    }

    public void setSupportFCMPush(boolean enable) {
        prefs.edit().putBoolean("support_fcm", enable).apply();
    }
}
