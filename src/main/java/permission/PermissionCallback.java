package permission;

import java.util.List;

import app.model.PermissionItem;

/**
 * The answer to a permission request: every permission asked for, and those refused.
 */
public interface PermissionCallback {
    void onResult(List<PermissionItem> allPermissions, List<PermissionItem> deniedPermissions);
}
