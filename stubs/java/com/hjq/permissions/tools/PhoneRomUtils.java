package com.hjq.permissions.tools;

import android.text.TextUtils;

/**
 * Stand-in for XXPermissions' PhoneRomUtils (library not served): which vendor system the phone
 * runs, read from the system properties.
 */
public final class PhoneRomUtils {

    private PhoneRomUtils() {
    }

    private static String property(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Object value = properties.getMethod("get", String.class).invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(property("ro.miui.ui.version.name"));
    }

    public static boolean isHyperOs() {
        return !TextUtils.isEmpty(property("ro.mi.os.version.name"));
    }

    /**
     * MIUI's own permission handling is on unless the developer option turned it off.
     */
    public static boolean isMiuiOptimization() {
        return !"false".equals(property("persist.sys.miui_optimization"));
    }

    public static String getRomVersionName() {
        String version = property("ro.mi.os.version.incremental");
        if (TextUtils.isEmpty(version)) {
            version = property("ro.build.version.incremental");
        }
        return TextUtils.isEmpty(version) ? null : version;
    }
}
