// Stand-in for the live-streaming SDK's login proxy: builds the links that pass the login to a web
// page, in the form KiwiWeb.setBusiUrl builds its own (with no live-service account, the ticket is
// empty).
package com.hysdkproxy;

import android.net.Uri;

public final class LoginProxy {
    private static final LoginProxy INSTANCE = new LoginProxy();

    public static LoginProxy getInstance() {
        return INSTANCE;
    }

    public String getLgnJumpUrl(String service, String appId, String url, String domain) {
        return new Uri.Builder().scheme("https").authority(service)
                .appendPath("lgn").appendPath("jump").appendPath("authentication.do")
                .appendQueryParameter("action", "authenticate")
                .appendQueryParameter("appid", appId)
                .appendQueryParameter("ticket", "")
                .appendQueryParameter("busiUrl", url)
                .appendQueryParameter("reqDomainList", domain)
                .build().toString();
    }

    public String getBusinessUrl(String url, String appId, String version, String clientType) {
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("appid", appId)
                .appendQueryParameter("version", version)
                .appendQueryParameter("clientType", clientType)
                .build().toString();
    }
}
