// Stand-in for the live-streaming SDK's request helper: the app version and client type its requests
// carry.
package com.duowan.networkmars.wup;

import android.content.Context;
import android.content.pm.PackageManager;

import com.duowan.auk.ArkValue;

public final class WupHelper {
    private WupHelper() {
    }

    public static String getVersion() {
        Context context = ArkValue.gContext;
        if (context == null) {
            return "";
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getClientType() {
        return "android";
    }
}
