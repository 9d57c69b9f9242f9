package com.hjq.permissions.tools;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for XXPermissions' PermissionSettingPage (library not served): the vendor page where
 * an app's permissions are edited.
 */
public final class PermissionSettingPage {

    private PermissionSettingPage() {
    }

    public static Intent getXiaoMiApplicationPermissionPageIntent(Context context) {
        return new Intent("miui.intent.action.APP_PERM_EDITOR").putExtra("extra_pkgname", context.getPackageName());
    }
}
