package app.specs;

import android.Manifest;

import app.model.PermissionItem;

/** The permissions asked for together to read or write pictures in shared storage. */
public final class PermissionSpecs {

    private PermissionSpecs() {
    }

    public static PermissionItem readStorage() {
        return new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static PermissionItem writeStorage() {
        return new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
