/*
 * Runs the add-account host against the account server through its first login page. loginIntent
 * pre-ticks the protocol checkbox, so a login goes straight to the server with no licence prompt.
 * A correct password makes the host finish with RESULT_OK and the account, token included, as its
 * "data" result. A wrong password shows a toast and leaves the host open, and back on the first
 * page cancels.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.wg.wotbox.an.R;
import com.qihoo360.accounts.ui.a.AddAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import accounts.ipc.Account;

/** The login host screens: the first page, a login whose token goes back to the caller, its error path. */
@RunWith(RobolectricTestRunner.class)
public class AddAccountHostTest {

    /**
     * setup runs the activity through its startup steps, so its first page is already built and
     * shown when this returns.
     */
    static AddAccountActivity open(Intent intent) {
        return Robolectric.buildActivity(AddAccountActivity.class, intent).setup().get();
    }

    /**
     * With the checkbox extra set to true, the login skips the licence prompt that
     * AccountDialogsTest exercises.
     */
    static Intent loginIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), AddAccountActivity.class)
                .putExtra("qihoo_account_protocol_checkbox_ischecked", true);
    }

    @Test
    public void aLoginAgainstTheServerReturnsTheTokenToTheCaller() throws Exception {
        final AddAccountActivity host = open(loginIntent());
        assertEquals("qihoo_account_login_view0", host.pageStack.peek());
        assertTrue(host.currentView.isShown());
        AccountScreens.login(host, "tanker", "Armor2024", R.id.qaccount_login_btn);
        AccountServiceTest.await(host::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        Account account = shadowOf(host).getResultIntent().getParcelableExtra("data");
        assertEquals("10001", account.qid);
        // A non-empty query shows the returned account carries its login token, not just the qid.
        assertFalse(account.query.isEmpty());
    }

    @Test
    public void aWrongPasswordKeepsTheHostOpenAndSaysSo() throws Exception {
        final AddAccountActivity host = open(loginIntent());
        AccountScreens.login(host, "tanker", "Wrong2024", R.id.qaccount_login_btn);
        // Only that some toast appeared is checked; its text is not.
        AccountServiceTest.await(() -> ShadowToast.getLatestToast() != null);

        assertFalse(host.isFinishing());
        // The page stack still has the first page on top at depth 0, so the failure opened no
        // other page.
        assertEquals("qihoo_account_login_view0", host.pageStack.peek());
    }

    @Test
    public void backOnTheFirstPageCancels() throws Exception {
        final AddAccountActivity host = open(loginIntent());
        // Back on the bottom page ends the host rather than popping a page, and the result is
        // RESULT_CANCELED.
        host.onBackPressed();
        AccountServiceTest.await(host::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(host).getResultCode());
    }
}
