// Stand-in for the live-streaming SDK's login screen, a sign-in service that can't be had: the app
// has no live-service account, so asking to log in is only logged.
package com.duowan.live.common.utils;

import android.app.Activity;
import android.util.Log;

public final class LoginUtils {
    private LoginUtils() {
    }

    public static void login(Activity activity) {
        Log.i("LoginUtils", "live-service login is not available");
    }
}
