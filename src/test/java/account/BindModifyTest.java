/*
 * Drives the account-settings pages of the full-screen host, each opened straight from its page
 * key. Each test first signs in, or creates a bare third-party account, to get Q/T tokens for the
 * intent extras. It then types into and taps the page on top, reading each verification code back
 * from the server by its address. At the end the test checks the host's result code and extras.
 * Two tests also count the registered SMS-code receivers: sending a code on a new-number page adds
 * one, and going back must remove it.
 */
package account;

import static account.AccountPages.awaitCode;
import static account.AccountPages.awaitFinish;
import static account.AccountPages.awaitPage;
import static account.AccountPages.awaitToast;
import static account.AccountPages.check;
import static account.AccountPages.open;
import static account.AccountPages.tap;
import static account.AccountPages.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo.wg.wotbox.an.R;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.http.p.AccountHttp;
import com.qihoo360.accounts.ui.a.FullScreenAddAccountActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import account.login.BaseLoginActivity;
import util.SmsCodeReceiver;

/**
 * Bind or change the email, change the bound phone, change the
 * password and the multi-account bind choice, each from its page key against the
 * account server stand-in, with the signed-in account's Q/T in the arguments.
 */
@RunWith(RobolectricTestRunner.class)
public class BindModifyTest {

    /**
     * Only Q, T and qid are passed; the pages read the signed-in user from these extras.
     */
    static Bundle signedIn(UserTokenInfo user) {
        Bundle extras = new Bundle();
        extras.putString("qihoo_account_q", user.q);
        extras.putString("qihoo_account_t", user.t);
        extras.putString("qihoo_account_qid", user.qid);
        return extras;
    }

    static UserTokenInfo signIn(String account, String password) throws Exception {
        return AccountServiceTest.signIn(RuntimeEnvironment.getApplication(), account, password);
    }

    /** A third-party account that skipped completing: no phone, no email. */
    static Bundle bareAccount(String openId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("platform", "qq");
        params.put("openid", openId);
        params.put("access_token", "token-" + openId);
        // skip_fill "1" leaves the account without a phone or an email, which is what the
        // multi-bind test needs.
        params.put("skip_fill", "1");
        Map<String, String> cookies = new HashMap<>();
        // The Q and T read below come from the cookie map this call fills in.
        AccountHttp.execute("oauthLogin", params, null, cookies);
        Bundle extras = new Bundle();
        extras.putString("qihoo_account_q", cookies.get("Q"));
        extras.putString("qihoo_account_t", cookies.get("T"));
        return extras;
    }

    /** The SMS-code readers registered with the app. */
    static long smsReaders() {
        // Counts only receivers of type SmsCodeReceiver, so other receivers registered with the
        // app do not change the number.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(receiver -> receiver.getBroadcastReceiver() instanceof SmsCodeReceiver).count();
    }

    /**
     * Sends a code to the number from the new-number page and goes back to the old-number page:
     * the new-number page's reader is gone with it.
     */
    static void sendACodeAndGoBack(BaseLoginActivity host, String number, String oldPage) throws Exception {
        // The count is taken before sending, so the later checks compare against it rather than
        // against any fixed number.
        long readers = smsReaders();
        type(host, R.id.qaccount_phone_edit, number);
        tap(host, R.id.qaccount_send_sms_btn);
        // The send registers its reader after the tap returns, so the test waits for the count to
        // rise.
        AccountPages.await(() -> smsReaders() > readers);
        tap(host, R.id.qaccount_back_button);
        awaitPage(host, oldPage);
        // Back at the old-number page, the count must equal the count from before the send. This
        // shows the reader was removed when its page closed.
        assertEquals(readers, smsReaders());
    }

    /**
     * The result code is asserted before the intent is returned, so a wrong code fails here, not
     * in a later null check.
     */
    static Intent result(Activity activity, int code) {
        assertEquals(code, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }



    @Test
    public void bindEmailBindsTheAddressWithItsCode() throws Exception {
        FullScreenAddAccountActivity host = open(FullScreenAddAccountActivity.class, "qihoo_account_bind_email_view",
                signedIn(signIn("driver", "Driver2024")));
        type(host, R.id.qaccount_email_edit_text, "driver@mail.example");
        tap(host, R.id.qaccount_send_sms_btn);
        // awaitCode blocks until the server has sent a code to this address, then returns that
        // code.
        type(host, R.id.qaccount_sms_code_edit, awaitCode("driver@mail.example"));
        tap(host, R.id.qaccount_bind_email_button);
        awaitFinish(host);
        assertEquals("driver@mail.example", result(host, Activity.RESULT_OK).getStringExtra("qihoo_account_setting_loginemail"));
    }

    @Test
    public void changeEmailProvesTheOldOneFirst() throws Exception {
        Bundle extras = signedIn(signIn("medic", "Medic2024"));
        // The page sends its first code to this address, to prove the user owns the old email.
        extras.putString("qihoo_account_verify_email", "medic@mail.example");
        FullScreenAddAccountActivity host = open(FullScreenAddAccountActivity.class, "qihoo_account_modify_email_view", extras);
        tap(host, R.id.qaccount_send_sms_btn);
        type(host, R.id.qaccount_sms_code_edit, awaitCode("medic@mail.example"));
        tap(host, R.id.qaccount_modify_email_btn);
        // the old email is proved: the page asks for the new one
        AccountPages.await(() -> AccountPages.page(host).findViewById(R.id.qaccount_account_input_layout).isShown());

        type(host, R.id.qaccount_email_edit_text, "medic2@mail.example");
        AccountPages.page(host).findViewById(R.id.qaccount_send_sms_btn).setEnabled(true);
        tap(host, R.id.qaccount_send_sms_btn);
        type(host, R.id.qaccount_sms_code_edit, awaitCode("medic2@mail.example"));
        tap(host, R.id.qaccount_modify_email_btn);
        awaitFinish(host);
        assertEquals("medic2@mail.example", result(host, Activity.RESULT_OK).getStringExtra("qihoo_account_setting_loginemail"));
    }

    @Test
    public void changeBoundPhoneVerifiesTheOldNumberThenBindsTheNew() throws Exception {
        Bundle extras = signedIn(signIn("pilot", "Pilot2024"));
        extras.putString("default_phone_number", "13400134000");
        FullScreenAddAccountActivity host = open(FullScreenAddAccountActivity.class, "qihoo_account_change_bind_mobile_view", extras);
        tap(host, R.id.qaccount_send_sms_btn);
        // The default number is passed without a country code, but the code is read under "86"
        // plus the number. The finished result below carries a "+86" prefix.
        type(host, R.id.qaccount_sms_code_edit, awaitCode("8613400134000"));
        tap(host, R.id.qaccount_btn_confirm);
        awaitPage(host, "qihoo_account_bind_new_mobile_view");

        // a number that belongs to another account is refused
        type(host, R.id.qaccount_phone_edit, "13800138000");
        tap(host, R.id.qaccount_send_sms_btn);
        awaitToast("该帐号已注册");

        type(host, R.id.qaccount_phone_edit, "13312347777");
        AccountPages.page(host).findViewById(R.id.qaccount_send_sms_btn).setEnabled(true);
        tap(host, R.id.qaccount_send_sms_btn);
        type(host, R.id.qaccount_sms_code_edit, awaitCode("8613312347777"));
        tap(host, R.id.qaccount_btn_confirm);
        awaitFinish(host);
        assertEquals("+8613312347777", result(host, Activity.RESULT_OK).getStringExtra("qihoo_account_setting_mobile"));
    }

    @Test
    public void leavingTheNewPhonePageStopsItsSmsReader() throws Exception {
        FullScreenAddAccountActivity host = open(FullScreenAddAccountActivity.class, "qihoo_account_modify_phone_verify_old_view",
                signedIn(signIn("captain", "Harbor2024")));
        // No default_phone_number extra is given here, yet the code is read under this account's
        // number, 8613900139000.
        tap(host, R.id.qaccount_send_sms_btn);
        type(host, R.id.qaccount_sms_code_edit, awaitCode("8613900139000"));
        tap(host, R.id.qaccount_login_button);
        awaitPage(host, "qihoo_account_modify_phone_bind_new_view");
        sendACodeAndGoBack(host, "13312346666", "qihoo_account_modify_phone_verify_old_view");
    }

    @Test
    public void leavingTheBindNewMobilePageStopsItsSmsReader() throws Exception {
        Bundle extras = signedIn(signIn("driver", "Driver2024"));
        extras.putString("default_phone_number", "13200132000");
        FullScreenAddAccountActivity host = open(FullScreenAddAccountActivity.class, "qihoo_account_change_bind_mobile_view", extras);
        tap(host, R.id.qaccount_send_sms_btn);
        type(host, R.id.qaccount_sms_code_edit, awaitCode("8613200132000"));
        tap(host, R.id.qaccount_btn_confirm);
        awaitPage(host, "qihoo_account_bind_new_mobile_view");
        sendACodeAndGoBack(host, "13312345555", "qihoo_account_change_bind_mobile_view");
    }

    @Test
    public void changePasswordWithTheBoundPhoneCode() throws Exception {
        Bundle extras = signedIn(signIn("loader", "Loader2024"));
        // The number is given as "+86…" here, but the code is still looked up without the "+".
        extras.putString("default_phone_number", "+8613100131000");
        FullScreenAddAccountActivity host = open(FullScreenAddAccountActivity.class, "qihoo_account_modify_password_view", extras);
        tap(host, R.id.qaccount_send_sms_btn);
        String code = awaitCode("8613100131000");
        type(host, R.id.qaccount_sms_code_edit, code);
        // A five-character password is refused locally with the short-password toast, and the page
        // stays open.
        type(host, R.id.qaccount_password_edit, "12345");
        tap(host, R.id.qaccount_z1);
        awaitToast(host.getString(R.string.qihoo_accounts_valid_password_short));

        type(host, R.id.qaccount_password_edit, "Changed2024");
        tap(host, R.id.qaccount_z1);
        awaitFinish(host);
        assertNotNull(result(host, Activity.RESULT_OK).getStringExtra("qihoo_accounts_setting_q"));
        // Signing in again with the new password proves the change reached the server.
        assertNotNull(signIn("loader", "Changed2024").q);
    }

    @Test
    public void multiBindChoiceForcesTheBindOfATakenNumber() throws Exception {
        Bundle extras = bareAccount("openid-multi-1");
        extras.putBoolean("qihoo_account_support_multi_bind", true);
        FullScreenAddAccountActivity host = open(FullScreenAddAccountActivity.class, "qihoo_account_bind_mobile", extras);
        type(host, R.id.qaccount_phone_edit, "13000130000");
        // 13000130000 is already bound to another account, and with multi-bind enabled, sending to
        // it opens the multi-bind page instead of sending a code.
        tap(host, R.id.qaccount_send_sms_btn);
        awaitPage(host, "qihoo_account_multi_bind_view");

        // going on needs the agreement
        tap(host, R.id.qaccount_g);
        awaitToast(host.getString(R.string.qaccount_protocol_not_checked_tip));
        assertEquals("qihoo_account_multi_bind_view", AccountPages.top(host));

        check(host, R.id.qaccount_x);
        tap(host, R.id.qaccount_g);
        // Once agreed, the flow returns to the bind page, and a code goes to the taken number.
        awaitPage(host, "qihoo_account_bind_mobile");
        type(host, R.id.qaccount_sms_code_edit, awaitCode("8613000130000"));
        tap(host, R.id.qaccount_bind_mobile_button);
        awaitFinish(host);
        // This flow ends with result code 2834, not RESULT_OK, and its intent carries the user
        // info.
        assertEquals(2834, shadowOf(host).getResultCode());
        assertTrue(result(host, 2834).hasExtra("qihoo_account_user_info"));
    }
}
