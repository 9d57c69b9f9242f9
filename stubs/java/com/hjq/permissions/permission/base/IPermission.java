package com.hjq.permissions.permission.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.hjq.permissions.permission.PermissionType;

import java.util.List;

/**
 * Stand-in for XXPermissions' IPermission (library not served): one permission that can say
 * whether it is granted and where its settings page is.
 */
public interface IPermission extends Parcelable {
    String getPermissionName();

    PermissionType getPermissionType();

    int getFromAndroidVersion();

    boolean isGrantedPermission(Context context, boolean skipRequest);

    boolean isDoNotAskAgainPermission(Activity activity);

    List<Intent> getPermissionSettingIntents(Context context, boolean skipRequest);
}
