// Stand-in for the device-id (LD) SDK, whose vendor id services can't be had: the device has no OAID
// provider, so the OAID comes back empty; the Android id is the system's.
package com.qihoo360.ld.sdk;

import android.app.ActivityThread;
import android.app.Application;
import android.provider.Settings;

public final class LDSdk {

    private LDSdk() {
    }

    public static void getOAID(DeviceIdCallback callback) {
        callback.onValue(new DeviceIdInfo(""));
    }

    public static String getAndroidId() {
        Application app = ActivityThread.currentApplication();
        return app == null ? "" : Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
