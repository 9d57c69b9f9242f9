/*
 * Stand-in for the push SDK's (QPush) network helpers: only the URL check its callers use.
 */
package com.qihoo.pushsdk.utils;

import android.text.TextUtils;
import android.util.Patterns;

public final class NetUtils {
    private NetUtils() {
    }

    public static boolean validateUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))
                && Patterns.WEB_URL.matcher(url).matches();
    }
}
