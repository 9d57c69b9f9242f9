package com.hjq.permissions.manager;

import com.hjq.permissions.permission.base.IPermission;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for XXPermissions' record of the permissions it has asked for while the app runs
 * (library not served); a permission never asked for can't have been refused for good.
 */
public final class AlreadyRequestPermissionsManager {
    private static final Set<String> REQUESTED = new HashSet<>();

    private AlreadyRequestPermissionsManager() {
    }

    public static synchronized void addAlreadyRequested(IPermission permission) {
        REQUESTED.add(permission.getPermissionName());
    }

    public static synchronized boolean isAlreadyRequested(IPermission permission) {
        return REQUESTED.contains(permission.getPermissionName());
    }
}
