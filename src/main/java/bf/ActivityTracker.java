package bf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import abtest.ActivityCallbacks;

/**
 * Tracks whether an activity of the registered class is alive (created and not yet destroyed), so
 * that a deep link can tell a running home screen from a cold start.
 */
public final class ActivityTracker extends ActivityCallbacks {

    public static final ActivityTracker INSTANCE = new ActivityTracker();

    private Application application;
    private Class<? extends Activity> trackedClass;
    private boolean started;
    private int aliveCount;

    private ActivityTracker() {
    }

    public void register(Application application, Class<? extends Activity> trackedClass) {
        if (this.application != application) {
            // Another application (a new process) has no tracked activity yet.
            started = false;
            aliveCount = 0;
        }
        this.application = application;
        this.trackedClass = trackedClass;
    }

    public void start() {
        if (started || application == null) {
            return;
        }
        started = true;
        application.registerActivityLifecycleCallbacks(this);
    }

    public boolean isAlive() {
        return aliveCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (trackedClass != null && trackedClass.isInstance(activity)) {
            aliveCount++;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (trackedClass != null && trackedClass.isInstance(activity) && aliveCount > 0) {
            aliveCount--;
        }
    }
}
