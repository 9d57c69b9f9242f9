package provider;

import abtest.AnalyticsSdk;

import core.ConfigHolder;

import stats.AppLifecycleWatcher;

/**
 * The content provider authority of the analytics SDK, and the process state the upload timer
 * asks for.
 */
public final class AuthorityUtil {

    private AuthorityUtil() {
    }

    /**
     * The app's package plus ".analytics."; AnalyticsSdk appends the app key.
     */
    public static String getAuthority() {
        return AnalyticsSdk.appContext.getPackageName() + ".analytics.";
    }

    /**
     * True when the last AnalyticsSdk.init asked for multi-process mode, in which the processes
     * share the upload timer's tick file.
     */
    public static boolean isEnabled() {
        return ConfigHolder.providerConfig != null && ConfigHolder.providerConfig.multiProcess;
    }

    public static boolean isAppForeground() {
        return AppLifecycleWatcher.isForeground();
    }
}
