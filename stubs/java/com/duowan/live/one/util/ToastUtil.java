// Stand-in for the live-streaming SDK's toast helper: a short Android toast of a string resource, shown
// on the main thread in the running application.
package com.duowan.live.one.util;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtil {
    private ToastUtil() {
    }

    public static void showToast(final int resId) {
        final Application app = ActivityThread.currentApplication();
        if (app == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
