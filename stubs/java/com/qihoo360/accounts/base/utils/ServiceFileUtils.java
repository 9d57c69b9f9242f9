package com.qihoo360.accounts.base.utils;

import android.content.Context;
import android.content.pm.ResolveInfo;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the account SDK's base utilities, which can't be had: the flag files that mark the
 * account service of an app as stopped or in use.
 */
public final class ServiceFileUtils {
    private ServiceFileUtils() {
    }

    public static File getStopFlagFile(Context context) {
        return new File(context.getFilesDir(), "account_service.stop");
    }

    /** The stop flag of another app's service, in that app's data folder. */
    public static File getStopFlagFile(Context context, ResolveInfo info) {
        if (info == null || info.serviceInfo == null || info.serviceInfo.applicationInfo == null) {
            return null;
        }
        return new File(new File(info.serviceInfo.applicationInfo.dataDir, "files"), "account_service.stop");
    }

    public static void initInuseFlagFile(Context context) {
        File file = new File(context.getFilesDir(), "account_service.inuse");
        try {
            file.createNewFile();
        } catch (IOException ignored) {
        }
    }
}
