package core;

/**
 * Where the statistics files go: the app's private files (default) or its external files, the
 * data file named after the app key or the package, and an optional file prefix.
 */
public final class StatsFileOptions {
    public static volatile boolean baseDir = false;
    public static volatile boolean appKeyFileName = false;
    public static volatile String filePrefix = "";

    private StatsFileOptions() {
    }

    public static boolean useBaseDir() {
        return baseDir;
    }

    public static boolean useAppKeyFileName() {
        return appKeyFileName;
    }

    public static String getFilePrefix() {
        return filePrefix;
    }
}
