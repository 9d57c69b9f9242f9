package com.hjq.permissions.tools;

import android.os.Build;

/**
 * Stand-in for XXPermissions' PermissionVersion (library not served): the running Android version.
 */
public final class PermissionVersion {

    private PermissionVersion() {
    }

    public static int getCurrentVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isAndroid6() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
