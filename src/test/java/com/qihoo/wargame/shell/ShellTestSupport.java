package com.qihoo.wargame.shell;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Finding views by their text, waiting for work that ends on the main thread, and bridge calls. */
public final class ShellTestSupport {

    private ShellTestSupport() {
    }

    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The page's call: the command name goes under the bridge's own (blank) key. */
    public static String command(String name, JSONObject data) throws Exception {
        JSONObject json = new JSONObject().put("", name);
        if (data != null) {
            json.put("data", data);
        }
        return json.toString();
    }
}
