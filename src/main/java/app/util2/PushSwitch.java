package app.util2;

import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import base.AppContextHolder;

/** The device as push and the web pages see it, and whether the app may show notifications. */
public final class PushSwitch {
    public static final PushSwitch INSTANCE = new PushSwitch();
    public static final PushSwitch Companion = INSTANCE;

    private PushSwitch() {
    }

    public PushSwitch getInstance() {
        return this;
    }

    public boolean isNotificationPermissionEnabled() {
        return NotificationManagerCompat.from(AppContextHolder.getContext()).areNotificationsEnabled();
    }

    public DeviceInfo getDeviceInfo() {
        return new DeviceInfo(Build.MODEL, Build.VERSION.RELEASE);
    }

    public DeviceInfo getDevice() {
        return getDeviceInfo();
    }

    /** "brand model android-version", as reported with the WebView version. */
    public String getPhoneInfo() {
        return Build.BRAND + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
    }
}
