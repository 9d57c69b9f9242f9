// Stand-in for the live-streaming SDK's web view settings: whether the login cookie has been set.
package com.dallevex.live.webview.api;

public final class SubWebviewApi {
    private static volatile boolean cookieIsSet = false;

    private SubWebviewApi() {
    }

    public static void setCookieIsSet(boolean isSet) {
        cookieIsSet = isSet;
    }
}
