package abtest;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

/**
 * The engine in the app's own process: it keeps the config, the last resumed activity's info, how
 * often activities were resumed and how long the app was in the foreground.
 */
public class LocalEngine implements AnalyticsEngine {
    public Context context;
    public AnalyticsConfig config;
    public Bundle lastActivityInfo;
    public int resumeCount = 0;
    public long foregroundMillis = 0L;
    private long resumedAt = -1L;

    @Override
    public void start(Context context, AnalyticsConfig config) {
        this.context = context;
        this.config = config;
        Logger.debug(new Throwable(), "engine started, appKey:%s", config.appKey);
    }

    @Override
    public synchronized void onResumed(Bundle activityInfo) {
        lastActivityInfo = activityInfo;
        resumeCount++;
        resumedAt = SystemClock.elapsedRealtime();
    }

    @Override
    public synchronized void onPaused() {
        if (resumedAt >= 0) {
            foregroundMillis += SystemClock.elapsedRealtime() - resumedAt;
            resumedAt = -1L;
        }
    }
}
