/*
 * Keeps process-wide settings in static fields: the session token, screen size, environment flags,
 * Gson instances and a user-agent built from app version, channel and device. The static block
 * reads the default display size once, at class load, so AppContextHolder must already hold a
 * context by then.
 */
package app.util2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import base.AppContextHolder;
import app.json.GsonFactory;
import core.AppContext2;
import com.google.gson.Gson;

public class AppConfig {
    
    public static String sessionToken = null;

    public static int screenWidth = 0;
    public static int screenHeight =0;


    /**
     * The environment the environment switch stored ("key_debug_url"): true for the beta hosts.
     * Read once, when this class is initialised.
     */
    public static final boolean isDebug = AppContext2.Cache.getBoolean("key_debug_url", false);
    /**
     * isBeta and isTest are fixed copies of isDebug; debugEnabled starts equal to it but can be
     * reassigned later.
     */
    public static final boolean isBeta = isDebug;
    public static final boolean isTest = isDebug;
    public static boolean debugEnabled = isDebug;
    public static boolean logFileEnabled = false;

    public static String appId = "YOUR_APP_ID";
    public static String secretKey = "YOUR_SECRET_KEY";
    public static final Gson gson = GsonFactory.create();
    public static final Gson plainGson = new Gson();

    public static String userAgentPrefix = "wargame-android-";
    static {
        Display display = ((WindowManager) AppContextHolder.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
    }
    /**
     * Appends channel, OS release and model to the version tag, separated by semicolons; for
     * version 1.2.0, code 15, channel c1, release 11 and model M1 it returns userAgentPrefix +
     * "1.2.0-15;c1;11;M1".
     */
    public static String buildUserAgent() {
        String channel = AppUtils.getChannelId();
        return buildVersionTag().concat(";" + channel + ";" + Build.VERSION.RELEASE + ";" + Build.MODEL);
    }

    /**
     * An empty or null version name falls back to 0.0.0 and an empty code to 0, so the tag always
     * has the prefix, version, dash, code shape.
     */
    public static String buildVersionTag() {
        String version = AppUtils.getVersionName();
        if (TextUtils.isEmpty(version)) {
            version = "0.0.0";
        }
        String versionCode = AppUtils.getVersionCode();
        if (TextUtils.isEmpty(versionCode)) {
            versionCode = "0";
        }
        return userAgentPrefix.concat(version + "-" + versionCode);
    }


    public static String getSessionToken() {
        return sessionToken;
    }

    public static void setSessionToken(String sessionToken) {
        AppConfig.sessionToken = sessionToken;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }
}
