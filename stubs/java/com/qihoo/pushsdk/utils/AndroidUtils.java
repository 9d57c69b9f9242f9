/*
 * Stand-in for the push SDK's (QPush) device helpers: manifest meta-data, the device id the
 * connection is keyed by, and the process name. No vendor push channel exists here.
 */
package com.qihoo.pushsdk.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.duowan.live.one.util.Md5Util;

public final class AndroidUtils {
    private AndroidUtils() {
    }

    /** The meta-data value as text, or "" when the manifest has none. */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /** The device id: an md5 of the Android id. */
    public static String getDeviceM2(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return Md5Util.md5(String.valueOf(androidId));
    }

    public static boolean isSupportManufacturerPushService(Context context) {
        return false;
    }

    public static String getCurrentProcessName() {
        return Application.getProcessName();
    }
}
