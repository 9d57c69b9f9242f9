package com.qihoo360.accounts.base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

/**
 * Stand-in for the account SDK's base utilities, which can't be had: tells of packages added (1),
 * replaced (2) and removed (3).
 */
public class PmEventReceiver extends BroadcastReceiver {
    public static final int PACKAGE_ADDED = 1;
    public static final int PACKAGE_REPLACED = 2;
    public static final int PACKAGE_REMOVED = 3;

    public interface IPmEventListener {
        void onPackageEvent(int method, String packageName);
    }

    private final IPmEventListener listener;

    public PmEventReceiver(IPmEventListener listener) {
        this.listener = listener;
    }

    public void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        context.registerReceiver(this, filter);
    }

    public void unregisterReceiver(Context context) {
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException ignored) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        String packageName = data == null ? null : data.getSchemeSpecificPart();
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            listener.onPackageEvent(PACKAGE_ADDED, packageName);
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            listener.onPackageEvent(PACKAGE_REPLACED, packageName);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            listener.onPackageEvent(PACKAGE_REMOVED, packageName);
        }
    }
}
