/*
 * Registers one set of activity callbacks on the Application, on the first call whose context
 * leads to an Application, and counts activities between start and stop in a static counter.
 * Listeners hear only when the count moves between zero and one. Every register call adds its
 * listener, so one added twice hears each change twice.
 */
package stats;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import abtest.ActivityCallbacks;

/**
 * Counts the app's started activities; the app is in the foreground while one is started. Each
 * change is told to the registered listeners.
 */
public final class AppLifecycleWatcher {

    public interface ForegroundListener {
        void onStateChanged(boolean foreground, int tick);

        void onVisibilityChanged(boolean visible, int alpha);

        void onForeground();
    }

    private static final List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile int started = 0;
    private static boolean registered = false;

    private AppLifecycleWatcher() {
    }

    public static boolean isForeground() {
        return started > 0;
    }

    public static synchronized void register(Context context, ForegroundListener listener) {
        listeners.add(listener);
        // Listeners are kept even when no callbacks get registered; they then hear nothing until a
        // later call registers them.
        if (registered || !(context.getApplicationContext() instanceof Application)) {
            return;
        }
        registered = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new ActivityCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // Post-increment: only 0 to 1 is the move into the foreground; 1 to 2 and above
                // notify nobody.
                if (started++ == 0) {
                    notifyChanged();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The check on zero keeps a stop without a matching start from taking the count
                // below zero.
                if (started > 0 && --started == 0) {
                    notifyChanged();
                }
            }
        });
    }

    private static void notifyChanged() {
        for (ForegroundListener listener : listeners) {
            listener.onStateChanged(isForeground(), started);
            listener.onForeground();
        }
    }
}
