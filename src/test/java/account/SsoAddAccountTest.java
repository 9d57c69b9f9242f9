/*
 * Robolectric tests for the SSO add-account hosts. The first test creates AccountService and
 * registers its binder with Robolectric, so the SsoAccountClient singleton connects to it. It
 * attaches a signed-in account, then opens SsoAddAccountActivity on the login page. It waits for
 * the chooser dialog, checks that it lists exactly that account, and picks it, so the host
 * finishes with RESULT_OK and an Account whose qid is "10002". The second test starts a screen for
 * a page plugin and cancels it without data, then checks that the host's pendingResults map is
 * empty again.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.qihoo.wg.wotbox.an.R;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.sso.FullScreenSsoAddAccountActivity;
import com.qihoo360.accounts.sso.SsoAddAccountActivity;
import com.qihoo360.accounts.sso.svc.AccountService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import account.sso.SsoAccountClient;
import accounts.ipc.Account;
import presenter.BasePresenter;

/** SSO add-account: an account another app shares is offered, and picking it signs in. */
@RunWith(RobolectricTestRunner.class)
public class SsoAddAccountTest {

    @Test
    public void aSharedAccountIsOfferedAndPickingItReturnsItsToken() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // onBind gets this same intent below, so the service sees the sdk_version extra that was
        // used to create it.
        Intent bind = new Intent(context, AccountService.class).putExtra("sdk_version", 1);
        AccountService service = Robolectric.buildService(AccountService.class, bind).create().get();
        // Robolectric connects a bindService call for this component to the given binder, so the
        // client reaches this service instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, AccountService.class), service.onBind(bind));
        final SsoAccountClient client = SsoAccountClient.getInstance(context);
        // The connection callback comes later, so the test waits for it before using the client.
        AccountServiceTest.await(client::isConnected);
        UserTokenInfo user = AccountServiceTest.signIn(context, "captain", "Harbor2024");
        // attachAccount must report success, or the chooser would have nothing to offer.
        assertTrue(client.attachAccount(user.toQihooAccount()));

        Intent intent = new Intent(context, SsoAddAccountActivity.class)
                .putExtra("qihoo_account_first_page", "qihoo_account_login_view");
        final SsoAddAccountActivity host = Robolectric.buildActivity(SsoAddAccountActivity.class, intent).setup().get();
        // Other dialogs may appear first, so the wait is for the latest dialog that holds the SSO
        // account list.
        AccountServiceTest.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.qaccount_sso_account_list) != null);

        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView list = chooser.findViewById(R.id.qaccount_sso_account_list);
        assertEquals(1, list.getAdapter().getCount());
        // The one item is the account string of the attached account.
        assertEquals(user.toQihooAccount().getAccount(), list.getAdapter().getItem(0));
        // Clicks position 0 with id 0, as the user picking the only row would.
        list.performItemClick(list.getChildAt(0), 0, 0);
        AccountServiceTest.await(host::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        Account account = shadowOf(host).getResultIntent().getParcelableExtra("data");
        // The account signed in as "captain" comes back with qid "10002".
        assertEquals("10002", account.qid);
        // The client is the shared instance from getInstance, so it is destroyed at the end of the
        // test.
        client.destroy();
    }

    @Test
    public void aScreenLeftWithoutAResultFreesItsPendingRequest() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenSsoAddAccountActivity.class)
                .putExtra("qihoo_account_first_page", "qihoo_account_phone_pwd_login_view");
        ActivityController<FullScreenSsoAddAccountActivity> screen = Robolectric.buildActivity(FullScreenSsoAddAccountActivity.class, intent).setup();
        FullScreenSsoAddAccountActivity host = screen.get();
        // pagePlugins maps a page key to its presenters, and the first presenter of the page on
        // top of the stack is used.
        BasePresenter page = host.pagePlugins.get(host.pageStack.peek()).get(0);
        // Starting a screen for the plugin records a pending result under request code 10000.
        host.startActivityForPlugin(page, new Intent(Intent.ACTION_VIEW), 10000);

        // the user backs out of the started screen: no result intent comes back
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(host.pendingResults.isEmpty());
        // Destroying the controller takes the host through its teardown.
        screen.destroy();
    }
}
