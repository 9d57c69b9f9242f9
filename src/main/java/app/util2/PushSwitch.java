package app.util2;

import android.os.Build;

import com.luck.picture.lib.utils.SpUtils;

import base.AppContextHolder;

/** The device as push and the web pages see it, and whether the app asks to show notifications. */
public final class PushSwitch {
    public static final PushSwitch INSTANCE = new PushSwitch();
    public static final PushSwitch Companion = INSTANCE;

    private PushSwitch() {
    }

    public PushSwitch getInstance() {
        return this;
    }

    /**
     * Whether the app asks for the notification permission: while the user's push switch (the
     * settings' "push_turn", on unless turned off) is on.
     */
    public boolean isNotificationPermissionEnabled() {
        return SpUtils.getBoolean(AppContextHolder.getContext(), "push_turn", true);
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
