// Stand-in for the QDAS statistics manager that the push SDK starts; it hands on to the statistics
// agent the app carries (com.qihoo.qpush.report.QHStatAgent).
package com.qihoo.qdas;

import android.content.Context;
import android.util.Log;

import com.qihoo.qpush.report.QHStatAgent;

public final class QDasManager {

    private QDasManager() {
    }

    public static void init(Context context) {
        QHStatAgent.init(context);
    }

    public static void onError(Context context, Throwable error, String tag) {
        QHStatAgent.onError(context, tag + ": " + Log.getStackTraceString(error));
    }
}
