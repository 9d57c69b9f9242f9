package com.hjq.permissions.permission;

import android.Manifest;
import android.os.Build;
import android.os.Parcel;

import com.hjq.permissions.permission.base.BasePermission;
import com.hjq.permissions.tools.PermissionVersion;

/**
 * Stand-in for XXPermissions' PermissionLists (library not served): the permissions the code asks
 * for. The storage permissions stop being needed on the versions that no longer grant them
 * (writing from Android 10, reading from Android 13), where they count as granted.
 */
public final class PermissionLists {

    private PermissionLists() {
    }

    public static BasePermission getReadExternalStoragePermission() {
        return new StandardPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Build.VERSION_CODES.S_V2);
    }

    public static BasePermission getWriteExternalStoragePermission() {
        return new StandardPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Build.VERSION_CODES.P);
    }

    private static final class StandardPermission extends BasePermission {
        private final String name;
        private final int lastAndroidVersion;

        StandardPermission(String name, int lastAndroidVersion) {
            this.name = name;
            this.lastAndroidVersion = lastAndroidVersion;
        }

        @Override
        public String getPermissionName() {
            return name;
        }

        @Override
        public boolean isGrantedPermission(android.content.Context context, boolean skipRequest) {
            return PermissionVersion.getCurrentVersion() > lastAndroidVersion || super.isGrantedPermission(context, skipRequest);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeInt(lastAndroidVersion);
        }

        public static final Creator<StandardPermission> CREATOR = new Creator<StandardPermission>() {
            @Override
            public StandardPermission createFromParcel(Parcel in) {
                return new StandardPermission(in.readString(), in.readInt());
            }

            @Override
            public StandardPermission[] newArray(int size) {
                return new StandardPermission[size];
            }
        };
    }
}
