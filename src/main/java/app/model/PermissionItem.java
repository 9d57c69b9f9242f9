package app.model;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.hjq.permissions.permission.base.BasePermission;

/**
 * One runtime permission, by its Android name. The storage permissions stop being granted on the
 * versions that no longer need them (writing from Android 10, reading from Android 13), where they
 * count as granted.
 */
public class PermissionItem extends BasePermission {
    public final String name;

    public PermissionItem(String name) {
        this.name = name;
    }

    @Override
    public String getPermissionName() {
        return name;
    }

    @Override
    public boolean isGrantedPermission(Context context, boolean skipRequest) {
        int lastVersion = Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(name) ? Build.VERSION_CODES.P
                : Manifest.permission.READ_EXTERNAL_STORAGE.equals(name) ? Build.VERSION_CODES.S_V2 : Integer.MAX_VALUE;
        return Build.VERSION.SDK_INT > lastVersion || super.isGrantedPermission(context, skipRequest);
    }
}
