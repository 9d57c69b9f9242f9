package com.hjq.permissions.permission.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.hjq.permissions.manager.AlreadyRequestPermissionsManager;
import com.hjq.permissions.permission.PermissionType;
import com.hjq.permissions.tools.PermissionVersion;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for XXPermissions' BasePermission (library not served): a runtime permission checked
 * and asked for through Android's own permission API. Before Android 6 every permission counts
 * as granted; a permission introduced after the running version counts as granted as well.
 */
public abstract class BasePermission implements IPermission {

    public BasePermission() {
    }

    public BasePermission(Parcel in) {
    }

    /**
     * Every permission reports DANGEROUS in this stub, so each one counts as one that can be asked
     * for in the dialog; the library's special permissions report SPECIAL.
     */
    @Override
    public PermissionType getPermissionType() {
        return PermissionType.DANGEROUS;
    }

    @Override
    public int getFromAndroidVersion() {
        return Build.VERSION_CODES.M;
    }

    public boolean isSupportRequestPermission() {
        return getPermissionType() == PermissionType.DANGEROUS;
    }

    public boolean checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    @Override
    public boolean isGrantedPermission(Context context, boolean skipRequest) {
        if (!PermissionVersion.isAndroid6() || getFromAndroidVersion() > PermissionVersion.getCurrentVersion()) {
            return true;
        }
        return checkSelfPermission(context, getPermissionName());
    }

    @Override
    public boolean isDoNotAskAgainPermission(Activity activity) {
        if (!PermissionVersion.isAndroid6() || getFromAndroidVersion() > PermissionVersion.getCurrentVersion()) {
            return false;
        }
        return AlreadyRequestPermissionsManager.isAlreadyRequested(this)
                && !checkSelfPermission(activity, getPermissionName())
                && !shouldShowRequestPermissionRationale(activity, getPermissionName());
    }

    @Override
    public List<Intent> getPermissionSettingIntents(Context context, boolean skipRequest) {
        List<Intent> list = new ArrayList<>(4);
        list.add(getApplicationDetailsSettingIntent(context));
        list.add(getManageApplicationSettingIntent());
        list.add(getApplicationSettingIntent());
        list.add(getAndroidSettingIntent());
        return list;
    }

    public Intent getApplicationDetailsSettingIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
    }

    public Intent getManageApplicationSettingIntent() {
        return new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
    }

    public Intent getApplicationSettingIntent() {
        return new Intent(Settings.ACTION_APPLICATION_SETTINGS);
    }

    public Intent getAndroidSettingIntent() {
        return new Intent(Settings.ACTION_SETTINGS);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public String toString() {
        return getPermissionName();
    }
}
