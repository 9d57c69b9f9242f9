/*
 * Finds the system WebView's major version from its user agent, caches it with the user agent in
 * static fields, and reports it as an analytics event. reportVersion starts the lookup on the UI
 * thread when no version is cached yet. parseVersion then stores the version and calls
 * reportVersion again, which now sends the event. A parse failure sends the same event with the
 * error text instead.
 */
package app.util2;

import android.app.Activity;
import android.webkit.WebView;

import java.util.HashMap;

import app.collect.Analytics;
import kotlin.text.StringsKt;
import org.jetbrains.annotations.NotNull;

public final class WebViewVersion {

    @NotNull
    public static final WebViewVersion instance = new WebViewVersion();
    /**
     * 0 means not yet parsed. parseVersion sets it, and once it is nonzero reportVersion sends the
     * event instead of checking again.
     */
    public static int version;
    @NotNull
    public static String userAgent = "";

    public final void reportVersion(@NotNull Activity activity, @NotNull String ext) {
        if (version == 0) {
             // The ext of this call is not reported; the report that follows from parseVersion
             // uses "runOnUiThread" instead.
             checkVersion(activity);
        } else {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("version", version + "---" + ext);
            hashMap.put("phone", String.valueOf(PushSwitch.Companion.getInstance().getPhoneInfo()));
            Analytics.trackEvent("webView_version", hashMap);
        }
    }
    public final int getVersion() {
        return version;
    }



    @NotNull
    public final String getUserAgent() {
        return userAgent;
    }

    public final void checkVersion(@NotNull Activity activity) {
        // A WebView must be created on the UI thread, so parsing is posted there.
        activity.runOnUiThread(() -> parseVersion(activity));
    }
    public static final void parseVersion(Activity activity){
        // A throwaway WebView exists only to read the default user agent and is destroyed right
        // away.
        WebView webView = new WebView(activity);
        String ua = webView.getSettings().getUserAgentString();
        webView.destroy();
        userAgent = ua;
        try {
            //这一步的作用是确保拿到的版本号都是整数
            String[] temp = StringsKt.split(ua, new String[]{"Chrome/"}, false, 0).toArray(new String[0]);
            String majorVersion = temp[1].substring(0, StringsKt.indexOf(temp[1], ".", 0, false));
            int iVersion = Integer.parseInt(majorVersion);
            version = iVersion;
            instance.reportVersion(activity, "runOnUiThread");
            SdkLogger.logDebug("WebViewUtils", "isUseNetShip3DFile:" + "版本号是 "+ ua +"格式化：" + iVersion);
        } catch (Exception e) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("version", "报错了，" + e.getMessage());
            Analytics.trackEvent("webView_version", hashMap);
            SdkLogger.logDebug("WebViewUtils", "run:getWebViewVersion " + e.getMessage());
        }
    }
}
