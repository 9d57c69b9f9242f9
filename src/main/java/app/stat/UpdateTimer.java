package app.stat;

import android.content.Context;

import common.MergeScheduler;

/**
 * When the cloud control was last updated; kept with the other times in MergeScheduler.
 */
public final class UpdateTimer {

    public enum UpdateKey {
        ControlUpdateTime
    }

    private UpdateTimer() {
    }

    public static boolean isDue(Context context, String key, long intervalSeconds) {
        return MergeScheduler.shouldMerge(context, key, intervalSeconds);
    }

    public static void markUpdated(Context context, String key) {
        MergeScheduler.markMerged(context, key);
    }
}
