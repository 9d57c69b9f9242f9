package abtest;

import android.content.Context;
import android.os.Bundle;

/**
 * The analytics SDK's engine: started once with the config, then told each activity resume and
 * pause.
 */
public interface AnalyticsEngine {
    void start(Context context, AnalyticsConfig config);

    void onResumed(Bundle activityInfo);

    void onPaused();
}
