package webutil;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

/**
 * Hands the login cookies to the web view's cookie store for a page before it loads.
 */
public final class WebCookies {
    private WebCookies() {
    }

    /** Each cookie is set for the url under the given path and domain; expires is added when given. */
    public static void setCookies(Context context, String url, String[] cookies, String expires, String path, String domain) {
        if (TextUtils.isEmpty(url) || cookies == null) {
            return;
        }
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        for (String cookie : cookies) {
            if (TextUtils.isEmpty(cookie)) {
                continue;
            }
            StringBuilder value = new StringBuilder(cookie).append("; path=").append(path).append("; domain=").append(domain);
            if (expires != null) {
                value.append("; expires=").append(expires);
            }
            manager.setCookie(url, value.toString());
        }
        manager.flush();
    }
}
