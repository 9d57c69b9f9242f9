// Stand-in for the live-streaming SDK's login component, a sign-in service that can't be had: the app
// has no live-service account, so nobody is logged in, with an empty token and uid 0.
package com.dallevex.component.login.api;

public final class LoginApi {
    private LoginApi() {
    }

    public static boolean isLogined() {
        return false;
    }

    public static TokenInfo getDefaultToken() {
        return new TokenInfo("", 0);
    }

    public static long getUid() {
        return 0L;
    }

    public static String getUdbAppId() {
        return "";
    }
}
