/*
 * Holds the app id and key for the Mob one-key login platform, along with constant strings naming
 * the platform and each carrier.
 */
package login;

import android.text.TextUtils;

import auth.LoginPlatform;

/**
 * Platform config for one-key login. SytaRexHelper and MobLoginHandler look it up or receive
 * it under NAME.
 */
public class MobLoginConfig implements LoginPlatform{
    /**
     * NAME is also returned by getName and passed as the platform name in MobLoginHandler's
     * callbacks.
     */
    public static final String NAME = "mob_login";

    public static final String CT_CODE = "ct_login";

    public static final String CM_CODE = "cm_login";

    public static final String CU_CODE = "cu_login";

    public String appId;
    public String appKey;

    public MobLoginConfig(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public boolean isValid() {
        // Valid only when both id and key are non-null and non-empty.
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
