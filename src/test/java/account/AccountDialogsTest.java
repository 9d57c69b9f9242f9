/*
 * Checks that a login on the add-account host is held by a licence dialog until the user answers
 * it. Each test starts the host with no protocol-checkbox extra, fills the first page through
 * AccountScreens.login and fetches the dialog by its view key from the shared AuthDialogManager.
 * Accepting lets the login run on: the host finishes with RESULT_OK and the signed-in account in
 * its result. Declining closes the dialog and leaves the host open on its first page.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.qihoo.wg.wotbox.an.R;
import com.qihoo360.accounts.ui.a.AddAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import accounts.ipc.Account;
import app.account.ui.AuthDialogManager;

/** Account dialogs: the licence prompt stops a login until it is accepted, then lets it go on. */
@RunWith(RobolectricTestRunner.class)
public class AccountDialogsTest {

    @Test
    public void theLicencePromptHoldsTheLoginUntilAccepted() throws Exception {
        // Unlike AddAccountHostTest.loginIntent, this intent leaves out the protocol-checkbox
        // extra, which is what makes the login stop at the licence prompt.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAccountActivity.class);
        final AddAccountActivity host = Robolectric.buildActivity(AddAccountActivity.class, intent).setup().get();
        AccountScreens.login(host, "tanker", "Armor2024", R.id.qaccount_login_btn);

        // The dialog map is keyed by view name and lives on a shared instance, so the prompt can
        // be read here without going through the host.
        Dialog prompt = AuthDialogManager.getSharedInstance().dialogs.get("qihoo_account_license_prompt_view");
        assertTrue(prompt.isShowing());
        // The login is still pending, so the host must not have begun finishing.
        assertFalse(host.isFinishing());

        AccountScreens.tap(prompt.findViewById(R.id.qaccount_right_button));
        assertFalse(prompt.isShowing());
        // Finishing comes later than the tap, so the test polls for it instead of asserting it at
        // once.
        AccountServiceTest.await(host::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        Account account = shadowOf(host).getResultIntent().getParcelableExtra("data");
        assertEquals("10001", account.qid);
    }

    @Test
    public void decliningTheLicenceKeepsTheUserOnThePage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAccountActivity.class);
        final AddAccountActivity host = Robolectric.buildActivity(AddAccountActivity.class, intent).setup().get();
        AccountScreens.login(host, "tanker", "Armor2024", R.id.qaccount_login_btn);
        Dialog prompt = AuthDialogManager.getSharedInstance().dialogs.get("qihoo_account_license_prompt_view");

        AccountScreens.tap(prompt.findViewById(R.id.qaccount_left_button));
        assertFalse(prompt.isShowing());
        assertFalse(host.isFinishing());
        // The stack key carries the page depth as a suffix, so "0" means the first page is still
        // on top.
        assertEquals("qihoo_account_login_view0", host.pageStack.peek());
    }
}
