/*
 * Robolectric tests that drive the bind-phone flow of the empty-view dialog host, using the
 * AccountPages page helpers and the account helpers from BindModifyTest. For an account with
 * neither phone nor email, the flow starts a page host for a result. The test builds that host
 * itself from the started intent, fills in a number and the texted code, and checks the user info
 * in the result. An account that already has a phone gets its result without any page being
 * opened.
 */
package account;

import static account.AccountPages.awaitCode;
import static account.AccountPages.awaitFinish;
import static account.AccountPages.open;
import static account.AccountPages.tap;
import static account.AccountPages.type;
import static account.BindModifyTest.bareAccount;
import static account.BindModifyTest.result;
import static account.BindModifyTest.signIn;
import static account.BindModifyTest.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.wg.wotbox.an.R;
import com.qihoo360.accounts.ui.a.EmptyViewDialogAddAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import account.login.BaseLoginActivity;

/**
 * Bind a phone: the bind-phone flow of the empty-view host, with the signed-in account's
 * Q/T, against the account server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneFlowTest {

    @Test
    public void bindPhoneFlowBindsTheNumberToAnAccountWithout() throws Exception {
        EmptyViewDialogAddAccountActivity flow = open(EmptyViewDialogAddAccountActivity.class,
                "qihoo_account_flow_bind_mobile_empty", bareAccount("openid-bind-1"));
        // no phone and no email: the flow goes on to the bind-phone page in the page host
        AccountPages.await(() -> shadowOf(flow).peekNextStartedActivityForResult() != null);
        // peekNextStartedActivityForResult only looks at the queued start, while this call takes
        // it off the queue, so the wait above leaves it in place for this line.
        Intent next = shadowOf(flow).getNextStartedActivityForResult().intent;
        assertEquals("qihoo_account_bind_mobile", next.getStringExtra("qihoo_account_first_page"));

        // The host class is read from the started intent, so the test builds whichever activity
        // the flow launched, and it passes the same intent so the first-page extra reaches it.
        BaseLoginActivity host = (BaseLoginActivity) Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        type(host, R.id.qaccount_phone_edit, "13312348888");
        tap(host, R.id.qaccount_send_sms_btn);
        // Codes are looked up by the number with the 86 prefix, so "13312348888" becomes
        // "8613312348888".
        type(host, R.id.qaccount_sms_code_edit, awaitCode("8613312348888"));
        tap(host, R.id.qaccount_bind_mobile_button);
        awaitFinish(host);
        // The host's result under request code 2834 must carry the bound account's user info.
        assertNotNull(result(host, 2834).getParcelableExtra("qihoo_account_user_info"));
    }

    @Test
    public void bindPhoneFlowEndsAtOnceForAnAccountWithAPhone() throws Exception {
        EmptyViewDialogAddAccountActivity flow = open(EmptyViewDialogAddAccountActivity.class,
                "qihoo_account_flow_bind_mobile_empty", signedIn(signIn("captain", "Harbor2024")));
        // No page is started here; the flow finishes by itself as soon as it sees the account.
        awaitFinish(flow);
        Intent data = result(flow, 2834);
        assertNotNull(data.getParcelableExtra("qihoo_account_user_info"));
    }
}
