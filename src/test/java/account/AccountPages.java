package account;

import static com.qihoo360.accounts.ui.LoginPageTestSupport.sentCode;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import account.login.BaseLoginActivity;

/** Drives the account host screens in tests: opens a page by its key, types, taps, reads codes. */
final class AccountPages {
    private AccountPages() {
    }

    static <T extends BaseLoginActivity> T open(Class<T> host, String page, Bundle extras) {
        // Robolectric starts the clock again for each test while static state stays: the last tap
        // of an earlier test would make every tap of this one "too fast"
        try {
            java.lang.reflect.Field lastClick = util.Utils.class.getDeclaredField("lastClick");
            lastClick.setAccessible(true);
            lastClick.setLong(null, -1000);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), host);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("qihoo_account_first_page", page);
        return Robolectric.buildActivity(host, intent).setup().get();
    }

    /** The key of the page on top, without its depth ("qihoo_account_find_pwd"). */
    static String top(BaseLoginActivity activity) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity.pageStack.peek().replaceAll("[0-9]+$", "");
    }

    /** The view of the page on top. */
    static View page(BaseLoginActivity activity) {
        ViewGroup container = activity.getContainer();
        return container.getChildAt(container.getChildCount() - 1);
    }

    static void type(BaseLoginActivity activity, int id, String text) {
        ((EditText) page(activity).findViewById(id)).setText(text);
    }

    /** Taps a view of the page on top, a second after the last step, as a user would. */
    static void tap(BaseLoginActivity activity, int id) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View view = page(activity).findViewById(id);
        view.setEnabled(true);
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void check(BaseLoginActivity activity, int id) {
        ((CheckBox) page(activity).findViewById(id)).setChecked(true);
    }

    /**
     * Waits for a condition while the main looper runs, its clock moving on with the real one, so
     * that delayed steps (a page's animation, a flow's short pause) run too.
     */
    static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Waits for the page on top to change to the given one. */
    static void awaitPage(BaseLoginActivity activity, String key) throws Exception {
        await(() -> key.equals(top(activity)));
    }

    static void awaitFinish(Activity activity) throws Exception {
        await(activity::isFinishing);
    }

    static void awaitToast(String text) throws Exception {
        try {
            await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("no toast \"" + text + "\", the last was \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
    }

    /** Waits until the server has sent a code to the address, and returns it. */
    static String awaitCode(String to) throws Exception {
        await(() -> !sentCode(to).isEmpty());
        return sentCode(to);
    }
}
