package push;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import java.util.function.BooleanSupplier;

import certification.LoginManager;

/**
 * What the push, message and market tests share: signing a stand-in account in through the app's
 * session, waiting for the stand-in server's answers to reach the main thread, and laying a screen
 * out at a phone's size.
 */
public final class PushTestSupport {
    private PushTestSupport() {
    }

    /** Signs in an account of the account server's data (10001 tanker, 10002 captain, 10003 scout). */
    public static void login(String qid, String username) {
        UserTokenInfo info = new UserTokenInfo();
        info.qid = qid;
        info.u = username;
        info.q = "q-" + qid;
        info.t = "t-" + qid;
        LoginManager.getInstance().handleLogin(null, info, false);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Measures and lays out the activity's window at 1080x1920, so its lists bind their rows. */
    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
