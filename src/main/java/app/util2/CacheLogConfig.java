package app.util2;

import android.util.Log;

import java.io.File;

import base.AppContextHolder;

/**
 * Where the app keeps its files, by kind (1: cached images and downloads, in the cache dir; 2:
 * logs and unpacked resources, in the files dir), and how much the file log records.
 */
public final class CacheLogConfig {
    public static final int TYPE_CACHE = 1;
    public static final int TYPE_FILES = 2;
    private static int logLevel = Log.INFO;

    private CacheLogConfig() {
    }

    public static String getRootDir(int type) {
        File dir = type == TYPE_CACHE ? AppContextHolder.getContext().getCacheDir()
                : AppContextHolder.getContext().getFilesDir();
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getCacheDir(int type) {
        return getRootDir(type) + File.separator;
    }

    /** The file the log of this kind is written to. */
    public static String getPath(int type) {
        return getRootDir(type) + File.separator + "log" + File.separator + "log.txt";
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void setLevel(int level) {
        setLogLevel(level);
    }
}
