package app.stat.policy;

import android.content.Context;
import android.content.SharedPreferences;

import app.control.FeatureFlags;

/**
 * The report policy the cloud control sets for an app key: its feature bits, and the data types
 * it turned off.
 */
public final class ReportPolicyStore {

    private ReportPolicyStore() {
    }

    private static SharedPreferences prefs(Context context, String appKey) {
        return context.getSharedPreferences("qdas_policy_" + appKey, Context.MODE_PRIVATE);
    }

    public static void savePolicy(Context context, String appKey, FeatureFlags flags) {
        prefs(context, appKey).edit().putLong("bits", flags.bits).apply();
    }

    public static void removePolicy(Context context, String appKey, String type) {
        prefs(context, appKey).edit().putBoolean("off_" + type, true).apply();
    }

    public static boolean isRemoved(Context context, String appKey, String type) {
        return prefs(context, appKey).getBoolean("off_" + type, false);
    }
}
