/*
 * Holds the app id and key for the operator login platform under the fixed name cm_login.
 */
package app.sytarex;

import android.text.TextUtils;

import auth.LoginPlatform;

public class CmLoginInfo implements LoginPlatform {
    public String appId;
    public String appKey;
    public static final String NAME = "cm_login";

    public CmLoginInfo(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public boolean isValid() {
        // TextUtils.isEmpty treats null and "" alike, so either value missing makes the platform
        // invalid.
        return !TextUtils.isEmpty(this.appId) && !TextUtils.isEmpty(this.appKey);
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
