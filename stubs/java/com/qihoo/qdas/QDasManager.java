/*
 * Stand-in for the QDAS statistics SDK as the push SDK calls it: errors go to the log, nothing is
 * uploaded.
 */
package com.qihoo.qdas;

import android.content.Context;
import android.util.Log;

public final class QDasManager {
    private QDasManager() {
    }

    public static void init(Context context) {
    }

    public static void onError(Context context, Throwable error, String tag) {
        Log.w("QDasManager", tag, error);
    }
}
