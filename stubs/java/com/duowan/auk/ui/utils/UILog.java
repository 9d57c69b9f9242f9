// Stand-in for the live-streaming SDK's UI log: lifecycle steps go to the Android log.
package com.duowan.auk.ui.utils;

import android.util.Log;

public final class UILog {
    private UILog() {
    }

    public static void lifecycle(String step, Object owner) {
        Log.v("UILog", owner.getClass().getSimpleName() + " " + step);
    }
}
