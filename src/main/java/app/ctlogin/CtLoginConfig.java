/*
 * Holds the China Telecom channel's app id and secret under that channel's name; isValid passes
 * only when both strings are non-null and non-empty.
 */
package app.ctlogin;

import android.text.TextUtils;

import auth.LoginPlatform;

/**
 * The China Telecom one-tap channel's app id and secret.
 */
public class CtLoginConfig implements LoginPlatform {
    public final String appId;
    public final String appSecret;

    public CtLoginConfig(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSecret);
    }

    @Override
    public String getName() {
        return CtLoginChannel.NAME;
    }
}
