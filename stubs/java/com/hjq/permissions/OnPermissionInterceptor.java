package com.hjq.permissions;

import android.app.Activity;

import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

/**
 * Stand-in for XXPermissions' OnPermissionInterceptor (library not served): sees the outcome of a
 * request before the callback; by default it hands the outcome on unchanged.
 */
public interface OnPermissionInterceptor {
    default void onRequestPermissionEnd(Activity activity, List<IPermission> grantedList,
                                        List<IPermission> deniedList, OnPermissionCallback callback) {
        if (callback != null) {
            callback.onResult(grantedList, deniedList);
        }
    }
}
