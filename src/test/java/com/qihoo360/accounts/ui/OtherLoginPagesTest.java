/*
 * Exercises the remaining login pages through their host activities: the overseas list, phone and
 * code pages, passive OAuth, the in-app account web page and the country picker. Each test opens a
 * host on a first-page key with arguments through LoginPageTestSupport. It then inspects the top
 * page view, the activity's page stack or its result. Outcomes are read from Robolectric shadows:
 * started intents, result codes and the WebView's client. The sign-in tests need the account
 * server that LoginPageTestSupport talks to, which answers these credentials with qid 10001.
 */
package com.qihoo360.accounts.ui;

import static com.qihoo360.accounts.ui.LoginPageTestSupport.await;
import static com.qihoo360.accounts.ui.LoginPageTestSupport.awaitAccount;
import static com.qihoo360.accounts.ui.LoginPageTestSupport.open;
import static com.qihoo360.accounts.ui.LoginPageTestSupport.settle;
import static com.qihoo360.accounts.ui.LoginPageTestSupport.tap;
import static com.qihoo360.accounts.ui.LoginPageTestSupport.top;
import static com.qihoo360.accounts.ui.LoginPageTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qihoo.wg.wotbox.an.R;
import com.qihoo360.accounts.ui.a.DialogAddAccountActivity;
import com.qihoo360.accounts.ui.a.FullScreenAddAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import account.login.BaseLoginActivity;
import model.Country;

/**
 * The other login pages: overseas login, passive OAuth (direct OAuth is in
 * DirectAuthLoginTest), the account web page and the country picker.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherLoginPagesTest {

    @Test
    public void overseasPageListsItsWaysAndClosesOnALogin() throws Exception {
        Bundle args = new Bundle();
        // The test expects one button per array entry, in array order, so child 1 must carry
        // mobilelogin's label.
        args.putStringArray("qihoo_account_overseas_login", new String[] {"emaillogin", "mobilelogin"});
        BaseLoginActivity activity = open(FullScreenAddAccountActivity.class, "qihoo_account_overseas_login_view", args);
        ViewGroup buttons = top(activity).findViewById(R.id.qaccount_login_button_group);
        assertEquals(2, buttons.getChildCount());
        assertEquals("Mobile Login", ((TextView) buttons.getChildAt(1).findViewById(R.id.qaccount_button_text)).getText().toString());

        // a login on any overseas page closes the overseas screen
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("qihoo_account_login_success"));
        // LocalBroadcastManager delivers through the main looper, so await has to idle it until
        // the receiver has run and finished the host.
        await(activity::isFinishing);
    }

    @Test
    public void overseasPhoneLoginOffersTheCountriesAndSignsIn() throws Exception {
        // Opened with no args at all, the overseas phone page must still show the country
        // selector.
        BaseLoginActivity activity = open(FullScreenAddAccountActivity.class, "qihoo_account_overseas_phone_pwd_login_view", null);
        assertEquals(View.VISIBLE, top(activity).findViewById(R.id.qaccount_country_select).getVisibility());
        type(activity, R.id.qaccount_phone_edit, "13800138000");
        type(activity, R.id.qaccount_password_edit, "Armor2024");
        tap(activity, R.id.qaccount_submit_button);
        // These are the same mobile and password that give qid 10001 on the domestic phone page in
        // PasswordLoginTest.
        assertEquals("10001", awaitAccount(activity).qid);
    }

    @Test
    public void overseasCodeLoginShowsTheTopBarInFullPageMode() throws Exception {
        Bundle args = new Bundle();
        // Full-page mode should swap the dialog header for the top bar; both visibilities are
        // checked, so a page showing both would fail.
        args.putBoolean("qihoo_account_is_full_page", true);
        BaseLoginActivity activity = open(FullScreenAddAccountActivity.class, "qihoo_account_overseas_sms_phone_login_view", args);
        assertEquals(View.VISIBLE, top(activity).findViewById(R.id.qaccount_top_bar).getVisibility());
        assertEquals(View.GONE, top(activity).findViewById(R.id.qaccount_dialog_header_layout).getVisibility());
    }

    @Test
    public void passiveLoginOpensTheChosenWay() throws Exception {
        Bundle args = new Bundle();
        args.putString("qihoo_accounts_passive_login_title", "登录后继续");
        args.putString("qihoo_accounts_passive_login_items", "PhonePwd");
        BaseLoginActivity activity = open(DialogAddAccountActivity.class, "qihoo_account_passive_login_view", args);
        ViewGroup items = top(activity).findViewById(R.id.qaccount_passive_items);
        // One name in the items string gives exactly one button.
        assertEquals(1, items.getChildCount());

        // the dialog hands the chosen way's page to a login screen of its own
        ((Button) items.getChildAt(0)).performClick();
        // settle runs the click's posted work, so the intent it starts is queued before it is
        // read.
        settle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("qihoo_account_phone_pwd_login_view", next.getStringExtra("qihoo_account_first_page"));
    }

    @Test
    public void accountWebPageEndsWithTheAccountCloseResult() throws Exception {
        Bundle args = new Bundle();
        args.putString("title", "注销帐号");
        args.putString("url", "https://i.account.example/security/close");
        // The url argument is the page the web view loads first.
        BaseLoginActivity activity = open(FullScreenAddAccountActivity.class, "qihoo_account_web_view", args);
        WebView web = top(activity).findViewById(R.id.qaccount_v2);
        // The client is taken from the shadow so that its URL decisions can be called directly,
        // without loading anything.
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();

        // pages of the account hosts stay inside; other sites go out
        assertFalse(client.shouldOverrideUrlLoading(web, "https://i.account.example/security/step2"));
        // A true result means the web view does not load the URL itself; for both ordinary URLs
        // the activity must stay open.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/"));
        assertFalse(activity.isFinishing());

        // %25 is an encoded percent sign, so msg=100%25 should come back as 100%; the expected
        // value pins down exactly one decode.
        String closed = "qucsdk://Client/accountCloseSuccess?qid=10001&msg=100%25";
        assertTrue(client.shouldOverrideUrlLoading(web, closed));
        assertTrue(activity.isFinishing());
        // 1 is Activity.RESULT_FIRST_USER, so this result is kept apart from both RESULT_OK and
        // RESULT_CANCELED.
        assertEquals(1, shadowOf(activity).getResultCode());
        // The whole callback URL comes back unchanged under callbackurl, and each query parameter
        // also comes back as an extra of its own.
        assertEquals(closed, shadowOf(activity).getResultIntent().getStringExtra("callbackurl"));
        // each parameter comes with it, decoded once
        assertEquals("100%", shadowOf(activity).getResultIntent().getStringExtra("msg"));
    }

    @Test
    public void countryPickerSetsThePhonePagesCallingCode() throws Exception {
        Bundle args = new Bundle();
        // The test sets this flag so that the phone page offers the country selector that the next
        // tap needs.
        args.putBoolean("support_oversea_type", true);
        BaseLoginActivity activity = open(FullScreenAddAccountActivity.class, "qihoo_account_phone_pwd_login_view", args);
        tap(activity, R.id.qaccount_country_select);
        settle();
        // Page-stack keys start with the page name; startsWith allows whatever follows it in the
        // key.
        assertTrue(activity.pageStack.peek().startsWith("qihoo_account_select_country"));

        ListView list = top(activity).findViewById(R.id.qaccount_country_list);
        // The country list fills asynchronously, so the test waits until the adapter has rows.
        await(() -> list.getAdapter().getCount() > 0);
        int position = -1;
        // Header rows are skipped, and position keeps the last non-header row whose code is +852.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Country country = (Country) list.getAdapter().getItem(i);
            if (!country.isHeader() && "+852".equals(country.getCountryCode())) {
                position = i;
            }
        }
        // performItemClick calls the list's item-click listener with that position and id, passing
        // no row view.
        list.performItemClick(null, position, position);
        settle();

        // Picking a country should pop the picker and go back to the phone page, whose code text
        // then shows +852.
        assertTrue(activity.pageStack.peek().startsWith("qihoo_account_phone_pwd_login_view"));
        assertEquals("+852", ((TextView) top(activity).findViewById(R.id.qaccount_country_code_text)).getText().toString());
    }
}
