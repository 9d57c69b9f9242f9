package account;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import account.login.BaseLoginActivity;

/** Drives the account pages of a login host the way a user does. */
final class AccountScreens {
    private AccountScreens() {
    }

    static void collect(View view, List<EditText> out) {
        if (view instanceof EditText && view.isShown()) {
            out.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Types the account and the password into the page on top and taps its button. */
    static void login(BaseLoginActivity host, String account, String password, int buttonId) {
        List<EditText> fields = new ArrayList<>();
        collect(host.currentView, fields);
        for (EditText field : fields) {
            boolean secret = (field.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0;
            field.setText(secret ? password : account);
        }
        tap(host.currentView.findViewById(buttonId));
    }

    /** When the last tap was, on the clock of the test that made it (kept across tests, as the guard's is). */
    static long lastTap = -1000;

    /** A tap after the double-tap guard's half second. */
    static void tap(View view) {
        long wait = Math.max(600, lastTap + 600 - SystemClock.elapsedRealtime());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait));
        lastTap = SystemClock.elapsedRealtime();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
