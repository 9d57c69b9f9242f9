package com.qihoo.wargame.uimodule.main.community;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.community.CommunityAccountManager;
import app.image.UserInfoHelper;
import certification.LoginManager;
import certification.UserSession;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the community, me-tab, wiki and comment tests: waiting for the stand-in server's
 * answers while the main looper's clock runs, opening started activities and hosting fragments,
 * finding texts on screen, what the server answers and keeps, a signed-in session and its
 * community token.
 */
public final class CommunityTestSupport {
    private CommunityTestSupport() {
    }

    /** Runs the main looper, 50 ms at a time, until the condition holds (10 s at most). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Opens the activity of a started intent, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Shows the fragment in a plain activity, as a tab of the main screen would. */
    public static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    public static boolean hasText(View view, String text) {
        return findText(view, text) != null;
    }

    /** The shown text view holding the text, or null. */
    public static TextView findText(View view, String text) {
        return find(view, text, false);
    }

    private static TextView find(View view, String text, boolean whole) {
        if (view instanceof TextView && view.isShown()) {
            String shown = String.valueOf(((TextView) view).getText());
            if (whole ? shown.equals(text) : shown.contains(text)) {
                return (TextView) view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text, whole);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text view showing just this text (a button's word) in the dialog's window, or null. */
    public static TextView findText(Dialog dialog, String text) {
        return dialog == null || dialog.getWindow() == null ? null : find(dialog.getWindow().getDecorView(), text, true);
    }

    public static int itemCount(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Lays the list out and clicks the row at the position. */
    public static void clickRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * A session with qid, cookie and account, which is what counts as signed in, and the user's
     * data that a login then fetches and keeps.
     */
    public static void signIn() {
        LoginManager manager = LoginManager.getInstance();
        if (manager.session == null) {
            manager.initSession();
        }
        UserSession session = manager.session;
        session.setQid("1001");
        session.saveCookie("Q=test; T=test");
        session.setAccount("tester");
        AtomicReference<Boolean> fetched = new AtomicReference<>();
        UserInfoHelper.reportPlatform(RuntimeEnvironment.getApplication(), fetched::set);
        waitUntil("the user's data", () -> fetched.get() != null);
    }

    /** What the stand-in server kept under the key (it runs outside Robolectric's class loader). */
    public static JsonArray posted(String key) {
        try {
            Object kept = ClassLoader.getSystemClassLoader().loadClass("standin.Store")
                    .getMethod("posted", String.class).invoke(null, key);
            return JsonParser.parseString(String.valueOf(kept)).getAsJsonArray();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** What the stand-in server answers to a GET of the URL. */
    public static JsonElement serverJson(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Signs in and binds the community account, as a login does; returns its token. */
    public static String signInToCommunity() {
        signIn();
        AtomicReference<Boolean> bound = new AtomicReference<>();
        CommunityAccountManager.INSTANCE.refreshToken(bound::set);
        waitUntil("the community token", () -> bound.get() != null);
        if (!bound.get()) {
            throw new AssertionError("the community account was not bound");
        }
        return CommunityAccountManager.INSTANCE.getCommunityToken();
    }
}
