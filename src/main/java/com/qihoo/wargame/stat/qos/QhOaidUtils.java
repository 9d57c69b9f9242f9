package com.qihoo.wargame.stat.qos;

import android.content.Context;

/**
 * Switches the statistics SDK's quality-of-service reporting on for this app, once privacy
 * consent is given (WarGameApp.initStatSdk calls it before Analytics.init).
 */
public final class QhOaidUtils {

    private static Context appContext;

    private QhOaidUtils() {
    }

    public static void setQosSdk(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
