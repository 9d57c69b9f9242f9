package com.qihoo.wargame.discover;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.wargame.base.WarGameApp;
import com.qihoo.wargame.uimodule.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import prefs.PrefKeys;

/** The main screen as the program opens it, finding views by text, and waiting for answers. */
public final class DiscoverTestSupport {

    private DiscoverTestSupport() {
    }

    public static MainActivity mainScreen() {
        if (!PrefKeys.isPrivacyAgreed()) {
            // consent as the privacy dialog records it: the startup that waited for it runs once
            PrefKeys.setPrivacyAgreed(true);
            WarGameApp.privacyCallback.onResult(true);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static View findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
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

    /** Makes the stand-in server fail its next request for the path. */
    public static void failNext(String path) throws IOException {
        try (InputStream in = new URL("https://box.example/standin/fail?path=" + path).openStream()) {
            in.readAllBytes();
        }
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            // the main looper's clock moves with the wait, so delayed posts come due too
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }
}
