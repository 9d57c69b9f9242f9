/*
 * Stand-in for the push SDK's vendor-channel manager. No vendor channel exists here: registering
 * and the on/off switch are only recorded. The notification-permission request opens the app's
 * notification settings when notifications are off.
 */
package com.qihoo.manufacturer;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.qihoo.pushsdk.utils.AppContext;

public final class PushManufactureManager {
    private static PushManufactureManager instance;
    private boolean registered;
    private boolean pushOn;

    private PushManufactureManager() {
    }

    public static synchronized PushManufactureManager getInstance() {
        if (instance == null) {
            instance = new PushManufactureManager();
        }
        return instance;
    }

    /** The vendor channel of this device: none here. */
    public String getPushManufacturer(Context context) {
        return null;
    }

    public void register(Context context) {
        registered = true;
    }

    public void turnOnPush(Context context) {
        pushOn = true;
    }

    public void turnOffPush(Context context) {
        pushOn = false;
    }

    public void requestNotificationPermission() {
        Context context = AppContext.getContext();
        if (context == null || NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException ignored) {
        }
    }
}
