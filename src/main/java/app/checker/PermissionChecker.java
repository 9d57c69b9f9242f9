/*
 * Checks a list of permission items against the given context and stops at the first item that is
 * not granted.
 */
package app.checker;

import android.content.Context;

import java.util.List;

import app.model.PermissionItem;

public final class PermissionChecker {

    private PermissionChecker() {
    }

    /** True when every one of the permissions is granted. */
    public static boolean hasPermissions(Context context, List<PermissionItem> permissions) {
        // An empty list grants, so the method returns true.
        for (PermissionItem permission : permissions) {
            if (!permission.isGrantedPermission(context, false)) {
                return false;
            }
        }
        return true;
    }
}
