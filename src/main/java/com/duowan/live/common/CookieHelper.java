/*
 * Builds login-related URLs by delegating to the LoginProxy singleton, adding a default jump
 * service and, for business URLs, the WupHelper version and client type.
 */
package com.duowan.live.common;

import android.text.TextUtils;

import com.duowan.networkmars.wup.WupHelper;
import com.hysdkproxy.LoginProxy;

public class CookieHelper {
    private static final String TAG = "CookieHelper";

    public static final String BASE_JUMP_SERVICE = "lgn.live.example";

    /**
     * An empty or null service falls back to BASE_JUMP_SERVICE, and the same service value is
     * passed to the proxy twice.
     */
    public static String getLgnJumpUrl(String service, String url) {
        if (TextUtils.isEmpty(service)) {
            service = BASE_JUMP_SERVICE;
        }
        return LoginProxy.getInstance().getLgnJumpUrl(service, "YOUR_APP_ID", url, service);
    }

    public static String getLgnJumpUrl(String url) {
        return getLgnJumpUrl(BASE_JUMP_SERVICE, url);
    }

    public static String getBusinessUrl(String url) {
        return LoginProxy.getInstance().getBusinessUrl(url, "YOUR_APP_ID", WupHelper.getVersion(),
                WupHelper.getClientType());
    }

    /**
     * Wraps the business URL inside a jump URL on the default service.
     */
    public static String getLoginBusinessUrl(String url) {
        return getLgnJumpUrl(BASE_JUMP_SERVICE, getBusinessUrl(url));
    }

}
