package app.util2;

import android.content.Context;
import android.webkit.WebStorage;

/**
 * Clears what web pages stored for the signed-out user (their local storage and databases).
 */
public final class LocalDataCleaner {
    private LocalDataCleaner() {
    }

    public static void clean(Context context) {
        WebStorage.getInstance().deleteAllData();
    }
}
