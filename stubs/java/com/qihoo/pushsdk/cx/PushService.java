/*
 * Stand-in for the push SDK's (QPush) long-connection service. The push server is not rebuilt:
 * starting only records the app id and user id the connection would use, and no message is ever
 * delivered by it.
 */
package com.qihoo.pushsdk.cx;

import android.content.Context;

public final class PushService {
    private static String appId;
    private static String userId;

    private PushService() {
    }

    public static synchronized void start(Context context, String appId, String userId) {
        PushService.appId = appId;
        PushService.userId = userId;
    }

    public static synchronized void stop(Context context) {
        appId = null;
        userId = null;
    }
}
