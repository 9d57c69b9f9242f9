/*
 * Robolectric tests for register, password recovery, revalidation, security ways and completing a
 * third-party account. Each test opens FullScreenAddAccountActivity at a page key through
 * AccountPages.open and drives it with type, check and tap. It waits for a page change by key,
 * fetches sent codes with awaitCode and waits for toasts. Success is checked through result, which
 * needs RESULT_OK and an Account in the "data" extra, and often by signing in again through
 * AccountServiceTest.signIn with the new password. Failure paths are checked by toasts or dialogs,
 * and by the host staying open.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.qihoo360.accounts.ui.LoginPageTestSupport.speaksOfPhones;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.qihoo.wg.wotbox.an.R;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.ui.a.FullScreenAddAccountActivity;
import com.qihoo360.accounts.ui.base.p.CompleteUserInfoEnterPresenter;
import com.qihoo360.accounts.ui.base.p.SecWaysPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import accounts.ipc.Account;
import model.SecWays;

/**
 * Register by phone and email, find the password by phone and email, revalidate
 * and the security ways, complete an account after a third-party login, each from its
 * page key in the full-screen host against the account server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterRecoverTest {

    /**
     * The result code is asserted first, so a cancelled host fails here with a clear mismatch
     * instead of with a null Account later.
     */
    static Account result(Activity activity) {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getParcelableExtra("data");
    }

    @Test
    public void registerByPhoneSignsTheNewAccountIn() throws Exception {
        FullScreenAddAccountActivity host = open(FullScreenAddAccountActivity.class, "qihoo_account_mobile_register_input", null);
        type(host, R.id.qaccount_phone_edit, "13312345678");
        check(host, R.id.qaccount_protocol_checkbox);
        tap(host, R.id.qaccount_register_btn);
        // Tapping register on the input page moves the host to the code-and-password page.
        awaitPage(host, "qihoo_account_mobile_register");

        // Phone codes are looked up by the number with the 86 prefix: "13312345678" becomes
        // "8613312345678".
        type(host, R.id.qaccount_sms_code_edit, awaitCode("8613312345678"));
        type(host, R.id.qaccount_password_edit, "Newbie2024");
        tap(host, R.id.qaccount_register_button);
        awaitFinish(host);
        assertNotNull(result(host).qid);
        // the new account signs in with its password
        assertNotNull(AccountServiceTest.signIn(RuntimeEnvironment.getApplication(), "13312345678", "Newbie2024").q);
    }

    @Test
    public void phoneRegisterChecksNumberAgreementCodeAndPassword() throws Exception {
        FullScreenAddAccountActivity host = open(FullScreenAddAccountActivity.class, "qihoo_account_mobile_register_input", null);
        // "12" is too short to be a phone number, and it gets the valid-phone toast.
        type(host, R.id.qaccount_phone_edit, "12");
        check(host, R.id.qaccount_protocol_checkbox);
        tap(host, R.id.qaccount_register_btn);
        // The toast text comes from the app's resources, so the match holds whatever text those
        // strings resolve to.
        awaitToast(host.getString(R.string.qihoo_accounts_valid_phone_error));

        // a number with an account gets the "already registered" dialog
        type(host, R.id.qaccount_phone_edit, "13800138000");
        tap(host, R.id.qaccount_register_btn);
        // getLatestAlertDialog can return a dialog that is not showing yet, so the wait needs both
        // conditions.
        AccountPages.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The dialog is dismissed before the next number is typed on the same input page.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        type(host, R.id.qaccount_phone_edit, "13312340000");
        tap(host, R.id.qaccount_register_btn);
        awaitPage(host, "qihoo_account_mobile_register");
        // The code is kept because it is typed now and, in altered form, again below.
        String code = awaitCode("8613312340000");
        type(host, R.id.qaccount_sms_code_edit, code);
        // The code is right this time, so the short-password toast comes from "short" alone.
        type(host, R.id.qaccount_password_edit, "short");
        tap(host, R.id.qaccount_register_button);
        awaitToast(host.getString(R.string.qihoo_accounts_valid_password_short));

        // This picks a code that surely differs from the sent one: "111111" if the sent code is
        // "000000", otherwise "000000".
        type(host, R.id.qaccount_sms_code_edit, code.equals("000000") ? "111111" : "000000");
        type(host, R.id.qaccount_password_edit, "Newbie2024");
        tap(host, R.id.qaccount_register_button);
        // The wrong-code message from the server shows as a toast.
        awaitToast("验证码错误");
        // After a wrong code the host is still open, and no account is returned.
        assertFalse(host.isFinishing());
    }

    @Test
    public void registerByEmailSignsTheNewAccountIn() throws Exception {
        Bundle extras = new Bundle();
        extras.putBoolean("qihoo_account_protocol_hint_enable", true);
        // The extras bundle is handed to open together with the first page key.
        FullScreenAddAccountActivity host = open(FullScreenAddAccountActivity.class, "qihoo_account_email_register_input", extras);
        // an address with an account gets the "already registered" dialog, which names no phone
        type(host, R.id.qaccount_email_edit_text, "scout@mail.example");
        check(host, R.id.qaccount_protocol_checkbox);
        tap(host, R.id.qaccount_qihoo_accounts_register_btn);
        AccountPages.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The message for an email that is already registered must not mention a phone.
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("手机"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        type(host, R.id.qaccount_email_edit_text, "newbie@mail.example");
        tap(host, R.id.qaccount_qihoo_accounts_register_btn);
        awaitPage(host, "qihoo_account_email_register");

        // Email codes are looked up by the address itself, with no prefix.
        type(host, R.id.qaccount_sms_code_edit, awaitCode("newbie@mail.example"));
        type(host, R.id.qaccount_password_edit, "Mailer2024");
        tap(host, R.id.qaccount_register_button);
        awaitFinish(host);
        assertNotNull(result(host).qid);
    }

    @Test
    public void findPasswordByPhoneSetsTheNewPassword() throws Exception {
        FullScreenAddAccountActivity host = open(FullScreenAddAccountActivity.class, "qihoo_account_find_pwd_input", null);
        // a number without an account is refused before any code is sent
        type(host, R.id.qaccount_phone_edit, "13299999999");
        tap(host, R.id.qaccount_reset_pwd_btn);
        // The refusal comes as the restricted-SMS toast, and the page stays on the input step.
        awaitToast(host.getString(R.string.qaccount_sms_restricted));

        type(host, R.id.qaccount_phone_edit, "13500135000");
        tap(host, R.id.qaccount_reset_pwd_btn);
        awaitPage(host, "qihoo_account_find_pwd");
        type(host, R.id.qaccount_sms_code_edit, awaitCode("8613500135000"));
        type(host, R.id.qaccount_password_edit, "Renewed2024");
        tap(host, R.id.qaccount_reset_pwd_btn);
        awaitFinish(host);
        // The new password works for the username "engineer", so 13500135000 is that account's
        // phone.
        assertNotNull(AccountServiceTest.signIn(RuntimeEnvironment.getApplication(), "engineer", "Renewed2024").q);
    }

    @Test
    public void findPasswordByEmailSetsTheNewPassword() throws Exception {
        FullScreenAddAccountActivity host = open(FullScreenAddAccountActivity.class, "qihoo_account_find_pwd_other_input", null);
        type(host, R.id.qaccount_email_edit_text, "gunner@mail.example");
        tap(host, R.id.qaccount_reset_pwd_btn);
        awaitPage(host, "qihoo_account_find_pwd_other");
        // speaksOfPhones is applied to the current page, which must not talk about phones on the
        // email path.
        assertFalse(speaksOfPhones(AccountPages.page(host)));
        type(host, R.id.qaccount_sms_code_edit, awaitCode("gunner@mail.example"));
        type(host, R.id.qaccount_password_edit, "Renewed2024");
        tap(host, R.id.qaccount_reset_pwd_btn);
        awaitFinish(host);
        assertNotNull(AccountServiceTest.signIn(RuntimeEnvironment.getApplication(), "gunner", "Renewed2024").q);
    }

    @Test
    public void revalidateSendsTheCodeToTheBoundPhone() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("qihoo_account_revalidate_phone", "13900139000");
        // The email extra is empty, so only the phone is offered for revalidation.
        extras.putString("qihoo_account_revalidate_email", "");
        FullScreenAddAccountActivity host = open(FullScreenAddAccountActivity.class, "qihoo_account_revalidate_view", extras);
        tap(host, R.id.qaccount_revalidate_phone_layout);
        awaitPage(host, "qihoo_account_sms_verify_view");
        // Tapping the phone row is enough to send a code to 8613900139000, since no send button is
        // tapped.
        assertNotNull(awaitCode("8613900139000"));

        // a bound number of seven digits is masked too
        extras.putString("qihoo_account_revalidate_phone", "5550100");
        FullScreenAddAccountActivity other = open(FullScreenAddAccountActivity.class, "qihoo_account_revalidate_view", extras);
        TextView row = AccountPages.page(other).findViewById(R.id.qaccount_revalidate_phone_text);
        // The last four digits stay readable after the mask: "5550100" shows as " ****0100".
        assertTrue(row.getText().toString().endsWith(" ****0100"));
    }

    @Test
    public void securityWayEmailLeadsToBindingAPhone() throws Exception {
        UserTokenInfo user = AccountServiceTest.signIn(RuntimeEnvironment.getApplication(), "scout", "Scout2024");
        // The account's q and t are sent as cookies named Q and T for the direct getSecWays call.
        java.util.Map<String, String> cookies = new java.util.HashMap<>();
        cookies.put("Q", user.q);
        cookies.put("T", user.t);
        // the ticket the bind-phone flow gets with the account's ways
        String vt = new org.json.JSONObject(com.qihoo360.accounts.api.http.p.AccountHttp.execute("getSecWays", null, cookies, null)).getString("vt");
        SecWays ways = new SecWays();
        ways.loginEmail = "scout@mail.example";
        // Only the login email is set, so the first child of the ways container is the email way,
        // as the page reached next shows.
        Bundle extras = SecWaysPresenter.buildArguments(ways, vt);
        extras.putString("qihoo_account_q", user.q);
        extras.putString("qihoo_account_t", user.t);
        FullScreenAddAccountActivity host = open(FullScreenAddAccountActivity.class, "qihoo_account_sec_ways", extras);
        ((android.view.ViewGroup) AccountPages.page(host).findViewById(R.id.qaccount_sec_ways_container)).getChildAt(0).performClick();
        awaitPage(host, "qihoo_account_verify_sec_way_email");

        tap(host, R.id.qaccount_send_sms_btn);
        String code = awaitCode("scout@mail.example");
        // A code that surely differs from the sent one, chosen the same way as in the register
        // test.
        type(host, R.id.qaccount_sms_code_edit, code.equals("000000") ? "111111" : "000000");
        tap(host, R.id.qaccount_u);
        // The wrong-code toast appears, and the page stays on the email check.
        awaitToast("验证码错误");

        type(host, R.id.qaccount_sms_code_edit, code);
        tap(host, R.id.qaccount_u);
        // With the right code, the security check passes and the flow goes on to binding a phone.
        awaitPage(host, "qihoo_account_bind_mobile");
    }

    @Test
    public void completingAThirdPartyAccountWithAPhoneSignsItIn() throws Exception {
        Bundle extras = CompleteUserInfoEnterPresenter.createArgs("token-qq-1", "openid-qq-1", true, "");
        // The platform name is added to the bundle that createArgs builds.
        extras.putString("_quc_subpage_platform_name", "qq");
        FullScreenAddAccountActivity host = open(FullScreenAddAccountActivity.class, "qihoo_account_complete_user_enter_info", extras);
        tap(host, R.id.qaccount_complete_phone_button);
        awaitPage(host, "qihoo_account_complete_user_input");
        type(host, R.id.qaccount_phone_edit, "13312349999");
        tap(host, R.id.qaccount_complete_button);
        // Entering the phone leads to a page for the code and a password.
        awaitPage(host, "qihoo_account_complete_user_info");
        type(host, R.id.qaccount_sms_code_edit, awaitCode("8613312349999"));
        type(host, R.id.qaccount_password_edit, "Linked2024");
        tap(host, R.id.qaccount_complete_button);
        awaitFinish(host);
        assertNotNull(result(host).qid);
        // The linked phone and the chosen password now sign in on their own.
        assertNotNull(AccountServiceTest.signIn(RuntimeEnvironment.getApplication(), "13312349999", "Linked2024").q);
    }

    @Test
    public void skippingTheCompletionSignsTheThirdPartyAccountIn() throws Exception {
        Bundle extras = CompleteUserInfoEnterPresenter.createArgs("token-qq-2", "openid-qq-2", true, "");
        extras.putString("_quc_subpage_platform_name", "qq");
        FullScreenAddAccountActivity host = open(FullScreenAddAccountActivity.class, "qihoo_account_complete_user_enter_info", extras);
        // Skipping the completion still finishes with a signed-in account.
        tap(host, R.id.qaccount_jump_button);
        awaitFinish(host);
        assertNotNull(result(host).qid);
    }
}
