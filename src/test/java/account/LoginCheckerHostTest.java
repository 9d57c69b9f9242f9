/*
 * Checks that LoginChecker.checkLogin starts AddAccountActivity with a serializable callback
 * listener extra. The test then builds that activity from the same intent and checks that its page
 * stack, its page instances and its current view agree on the login page.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.qihoo360.accounts.ui.a.AddAccountActivity;
import com.qihoo360.accounts.ui.v.QihooAccountLoginViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import login.LoginChecker;

/** The login host started the way the app starts it: LoginChecker opens the login host on its login page. */
@RunWith(RobolectricTestRunner.class)
public class LoginCheckerHostTest {

    @Test
    public void loginCheckerOpensTheHostOnItsLoginPage() {
        // A bare Activity is enough as the caller, because only the intent it starts is examined.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LoginChecker.checkLogin(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(AddAccountActivity.class.getName(), started.getComponent().getClassName());
        assertNotNull(started.getSerializableExtra("qihoo_account_callback_listener"));

        // The host is built from the started intent, so it receives the callback listener extra
        // exactly as LoginChecker put it there.
        AddAccountActivity host = Robolectric.buildActivity(AddAccountActivity.class, started).setup().get();
        assertEquals("qihoo_account_login_view0", host.pageStack.peek());
        // pageInstances maps page keys to page objects, and the key on top of the stack must map
        // to the login view fragment.
        assertTrue(host.pageInstances.get("qihoo_account_login_view0") instanceof QihooAccountLoginViewFragment);
        // isShown is true only when the view and all of its parents are visible and attached, so
        // this checks that the page is really on screen.
        assertTrue(host.currentView.isShown());
    }
}
