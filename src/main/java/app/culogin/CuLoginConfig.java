/*
 * Holds the China Unicom channel's app key under that channel's name; isValid passes only when the
 * key is non-null and non-empty.
 */
package app.culogin;

import android.text.TextUtils;

import auth.LoginPlatform;

/**
 * The China Unicom one-tap channel's app key.
 */
public class CuLoginConfig implements LoginPlatform {
    public final String appKey;

    public CuLoginConfig(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(appKey);
    }

    @Override
    public String getName() {
        return CuLoginChannel.NAME;
    }
}
