/*
 * Stand-in for the push SDK's (QPush) holder of the application context.
 */
package com.qihoo.pushsdk.utils;

import android.content.Context;

public final class AppContext {
    private static Context context;

    private AppContext() {
    }

    public static void setContext(Context context) {
        AppContext.context = context == null ? null : context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
