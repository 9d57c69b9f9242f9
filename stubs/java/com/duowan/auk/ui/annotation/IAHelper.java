// Stand-in for the live-streaming SDK's view binder. It binds views into fields marked with the SDK's
// view annotations; no class in this app has such fields, so it logs the class it was given.
package com.duowan.auk.ui.annotation;

import android.util.Log;
import android.view.View;

public final class IAHelper {
    private IAHelper() {
    }

    public static void init(Object target, View root, String baseClassName) {
        Log.d("IAHelper", "init " + target.getClass().getName() + " below " + baseClassName);
    }
}
