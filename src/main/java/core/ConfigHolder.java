package core;

import android.content.Context;

import abtest.ProviderConfig;

import common.AppUtil;

/**
 * Process-wide settings of the statistics code: the upload levels, the debug switch, and the
 * provider config of the last AnalyticsSdk.init.
 */
public final class ConfigHolder {

    /**
     * Upload priority of a record. L5 is the default level; each level has its own data file.
     */
    public enum ReportLevel {
        L1, L5, L9
    }

    public static volatile ProviderConfig providerConfig;
    public static volatile boolean debug = false;

    private ConfigHolder() {
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * Failures of the statistics code itself are only logged, so a failing store never reports
     * into itself.
     */
    public static void reportError(Context context, String stackTrace, String tag) {
        AppUtil.logError(tag, stackTrace, null);
    }
}
