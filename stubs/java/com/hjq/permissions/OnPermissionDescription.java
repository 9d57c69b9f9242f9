package com.hjq.permissions;

import android.app.Activity;

import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

/**
 * Stand-in for XXPermissions' OnPermissionDescription (library not served): told when the system
 * asks the user for permissions and when it is done, so it can explain why they are needed.
 */
public interface OnPermissionDescription {
    default void onRequestPermissionStart(Activity activity, List<IPermission> requestList) {
    }

    default void onRequestPermissionEnd(Activity activity, List<IPermission> requestList) {
    }
}
