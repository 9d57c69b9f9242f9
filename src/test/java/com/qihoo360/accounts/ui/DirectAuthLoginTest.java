/*
 * Checks that the empty dialog host, opened on the direct OAuth page, passes a known login type on
 * to the page host as that way's own first page. It also checks that an unknown type makes the
 * host finish with RESULT_CANCELED. Both cases go through LoginPageTestSupport.open, which builds
 * and settles the activity before the assertions read what it started or set.
 */
package com.qihoo360.accounts.ui;

import static com.qihoo360.accounts.ui.LoginPageTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.accounts.ui.a.EmptyViewDialogAddAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import account.login.BaseLoginActivity;

/** Direct OAuth in the empty dialog host. */
@RunWith(RobolectricTestRunner.class)
public class DirectAuthLoginTest {

    @Test
    public void directOauthOpensItsWayOrCloses() throws Exception {
        Bundle args = new Bundle();
        args.putString("qihoo_accounts_auth_login_type", "PhonePwd");
        // open already ticks the protocol box and sets the first-page key, so args only needs to
        // carry the login type.
        BaseLoginActivity activity = open(EmptyViewDialogAddAccountActivity.class, "qihoo_account_direct_oauth_login", args);
        // the empty host opens the way's own page in the page host
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("qihoo_account_phone_pwd_login_view", next.getStringExtra("qihoo_account_first_page"));

        // The same Bundle is reused and only the type is overwritten, so the second host gets the
        // same extras apart from the type.
        args.putString("qihoo_accounts_auth_login_type", "no_such_way");
        BaseLoginActivity unknown = open(EmptyViewDialogAddAccountActivity.class, "qihoo_account_direct_oauth_login", args);
        assertTrue(unknown.isFinishing());
        // An unknown way starts nothing; the host closes at once and reports a cancel.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unknown).getResultCode());
    }

}
