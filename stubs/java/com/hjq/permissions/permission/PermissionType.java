package com.hjq.permissions.permission;

/**
 * Stand-in for XXPermissions' PermissionType (library not served): a runtime ("dangerous")
 * permission is asked for in a dialog, a special one on a settings page.
 */
public enum PermissionType {
    DANGEROUS,
    SPECIAL
}
