// Stand-in for the live-streaming SDK's toast: a short Android toast, shown on the main thread.
package com.duowan.auk.ui.widget;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.duowan.auk.ArkValue;

public final class ArkToast {
    private ArkToast() {
    }

    public static void show(final CharSequence text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ArkValue.gContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void show(int resId) {
        show(ArkValue.gContext.getText(resId));
    }
}
