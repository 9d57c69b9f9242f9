/*
 * Stand-in for the push SDK's vendor-channel status query; with no vendor channel there is no
 * status to ask for.
 */
package com.qihoo.manufacturer;

import android.content.Context;

public final class ThirdPartyManager {
    private static ThirdPartyManager instance;

    private ThirdPartyManager() {
    }

    public static synchronized ThirdPartyManager getInstance() {
        if (instance == null) {
            instance = new ThirdPartyManager();
        }
        return instance;
    }

    public void queryPushStatus(Context context) {
    }
}
