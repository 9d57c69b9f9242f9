package common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.io.File;

import app.module.stat.report.support.ReportSettings;
import app.stat.ControlPrefs;

import core.StatsFileOptions;

/**
 * The statistics code's context, version and size limits. The limits come from the cloud control
 * (ControlPrefs), with its defaults.
 */
public final class ReportConfig {
    private static volatile Context context;
    private static volatile String lastVersion = "";
    public static volatile int debugFlags = 0;

    private ReportConfig() {
    }

    /**
     * Keeps the context and moves the stored version on to this one; the one before stays
     * readable through getLastVersion.
     */
    public static synchronized void init(Context cx) {
        if (context != null) {
            return;
        }
        context = cx.getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences("qdas_config", Context.MODE_PRIVATE);
        lastVersion = sp.getString("version", getVersionName());
        sp.edit().putString("version", getVersionName()).apply();
    }

    public static Context getContext() {
        return context;
    }

    public static int getDebugFlags() {
        return debugFlags;
    }

    public static File getFile(Context cx, String name) {
        String base = StatsFileOptions.useBaseDir() ? FileUtil.getBaseDir(cx) : FileUtil.getLocalBaseDir(cx);
        return new File(base, name);
    }

    public static String getLastVersion() {
        return lastVersion;
    }

    /**
     * The version set through QHConfig, else the app's version name.
     */
    public static String getVersionName() {
        String name = ReportSettings.versionName;
        if (name != null && name.length() > 0) {
            return name;
        }
        try {
            name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            name = null;
        }
        return name == null ? "" : name;
    }

    public static long getMaxFileSize() {
        return ControlPrefs.getLong(context, "b", 2 * 1024 * 1024L);
    }

    public static long getMaxRecordSize() {
        return ControlPrefs.getLong(context, "p", 5 * 1024L);
    }

    public static long getMinStorageSize() {
        return ControlPrefs.getLong(context, "nfs", 2 * 1024 * 1024L);
    }

    /**
     * Seconds: a timer whose first tick is further off than this isn't started.
     */
    public static long loadThreshold(Context cx) {
        return ControlPrefs.getLong(cx, "tm", 30L);
    }
}
