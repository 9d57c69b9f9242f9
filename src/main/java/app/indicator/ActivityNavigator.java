package app.indicator;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;

import androidx.core.text.HtmlCompat;

import base.AppContextHolder;
import kotlin.jvm.functions.Function1;
import util.DensityUtils;

/**
 * Small helpers for any screen: run a block on the main thread, open an activity, dp to pixels,
 * and HTML text to styled text.
 */
public final class ActivityNavigator {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ActivityNavigator() {
    }

    public static Context context() {
        return AppContextHolder.getContext();
    }

    /** Runs action with receiver on the main thread: at once when called there, else posted. */
    public static <T> void ktxRunOnUi(final T receiver, final Function1<? super T, ?> action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.invoke(receiver);
        } else {
            MAIN.post(() -> action.invoke(receiver));
        }
    }

    public static <T> void runOnUi(T receiver, Function1<? super T, ?> action) {
        ktxRunOnUi(receiver, action);
    }

    /** Starts the activity from the application, in a new task. */
    public static void openActivity(Class<?> activity) {
        Intent intent = new Intent(context(), activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context().startActivity(intent);
    }

    public static int toPx(int dp) {
        return DensityUtils.toPx(dp);
    }

    public static Spanned toSpanned(String html, int flags) {
        return HtmlCompat.fromHtml(html, flags);
    }

    public static Spanned toRichText(String html) {
        return toSpanned(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    /** toSpanned in the form Kotlin calls it with its flags left out (bit 1 of defaults set). */
    public static Spanned styleText(String html, int flags, int defaults, Object unused) {
        return toSpanned(html, (defaults & 1) != 0 ? HtmlCompat.FROM_HTML_MODE_LEGACY : flags);
    }
}
