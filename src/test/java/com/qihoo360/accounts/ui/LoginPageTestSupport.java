package com.qihoo360.accounts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;

import account.login.BaseLoginActivity;
import accounts.ipc.Account;
import util.Utils;

/**
 * Drives the account login pages in their host screens, as the app opens them (the first page
 * key and its arguments in the intent), against the account server stand-in.
 */
public final class LoginPageTestSupport {

    private LoginPageTestSupport() {
    }

    /** Opens a host screen on a page; the protocol box starts ticked unless the args say otherwise. */
    public static BaseLoginActivity open(Class<? extends BaseLoginActivity> host, String page, Bundle args) {
        // a new process: the double-tap guard forgets the taps of earlier tests (whose clock ran on)
        ReflectionHelpers.setStaticField(Utils.class, "lastClick", -1000L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), host);
        Bundle extras = new Bundle();
        extras.putBoolean("qihoo_account_protocol_checkbox_ischecked", true);
        if (args != null) {
            extras.putAll(args);
        }
        extras.putString("qihoo_account_first_page", page);
        intent.putExtras(extras);
        BaseLoginActivity activity = Robolectric.buildActivity(host, intent).setup().get();
        settle();
        return activity;
    }

    /** Lets the page animations and posted work run out (and a second tap count as a new one). */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // posted work runs, and the page clock moves on (delayed steps such as the silent-account answer)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        settle();
    }

    /** The page on top of the host's stack. */
    public static View top(BaseLoginActivity activity) {
        ViewGroup container = activity.getContainer();
        return container.getChildAt(container.getChildCount() - 1);
    }

    /** Whether a text or hint that the view shows speaks of SMS or phone numbers. */
    public static boolean speaksOfPhones(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView) {
            return (((TextView) view).getText() + " " + ((TextView) view).getHint()).matches("(?s).*(短信|手机).*");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (speaksOfPhones(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    public static void type(BaseLoginActivity activity, int id, String text) {
        ((TextView) top(activity).findViewById(id)).setText(text);
    }

    public static void tap(BaseLoginActivity activity, int id) {
        settle();
        assertTrue(top(activity).findViewById(id).performClick());
    }

    /** Waits for the host to close with a signed-in account and hands it back. */
    public static Account awaitAccount(BaseLoginActivity activity) throws Exception {
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getParcelableExtra("data");
    }

    public static void awaitToast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The code the account server last "sent" to a mobile or an email. */
    public static String sentCode(String to) throws Exception {
        return peek("/standin/code?to=" + URLEncoder.encode(to, "UTF-8")).optString("code");
    }

    /** The answer of a picture captcha the account server handed out. */
    public static String captchaAnswer(String sc) throws Exception {
        return peek("/standin/captcha?sc=" + URLEncoder.encode(sc, "UTF-8")).optString("answer");
    }

    private static JSONObject peek(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://accounts.example" + path).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
