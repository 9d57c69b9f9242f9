/*
 * Stores the running Application in a static field when it is created. All four getters return
 * that field, so before onCreate runs they return null.
 */
package base;

import android.app.Application;
import android.content.Context;

/** The app's Application, reachable from anywhere once it is created. */
public class AppContextHolder extends Application {
    private static Application app;

    @Override
    public void onCreate() {
        app = this;
        super.onCreate();
    }

    public static Context getContext() {
        return app;
    }

    public static Application get() {
        return app;
    }

    public static Application getApp() {
        return app;
    }

    public static Context getAppContext() {
        return app;
    }
}
