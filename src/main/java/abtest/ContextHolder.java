/*
 * Holds one Context in a process-wide singleton, null until set; the volatile field makes a set
 * visible to other threads.
 */
package abtest;

import android.content.Context;

public final class ContextHolder {
    public static final ContextHolder instance = new ContextHolder();
    private volatile Context appContext;

    public void setAppContext(Context context) {
        appContext = context;
    }

    public Context getAppContext() {
        return appContext;
    }
}
