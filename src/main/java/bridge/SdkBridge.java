package bridge;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the results of other apps' sign-in screens (a third-party login started from an account
 * page) to whoever waits for them, while an account screen is open.
 */
public class SdkBridge {
    public interface ResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private static SdkBridge instance;
    public final List<ResultListener> listeners = new ArrayList<ResultListener>();

    public static synchronized SdkBridge get(Context context) {
        if (instance == null) {
            instance = new SdkBridge();
        }
        return instance;
    }

    public synchronized void addListener(ResultListener listener) {
        listeners.add(listener);
    }

    public synchronized void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        for (ResultListener listener : new ArrayList<ResultListener>(listeners)) {
            if (listener.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
    }

    /** The account screen closes: nobody waits any more. */
    public synchronized void close() {
        listeners.clear();
    }
}
