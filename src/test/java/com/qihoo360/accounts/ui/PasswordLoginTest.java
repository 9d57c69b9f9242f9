/*
 * Drives the password login pages in the full-screen host: account and phone sign-ins, the
 * server's wrong-password message, the page's own empty-field checks, and the picture captcha
 * page. Each test types into the top page, taps its submit button, then waits either for a qid in
 * the result or for a toast. The captcha test reads the captcha fetched by the page's presenter
 * and asks the server for its answer before submitting.
 */
package com.qihoo360.accounts.ui;

import static com.qihoo360.accounts.ui.LoginPageTestSupport.await;
import static com.qihoo360.accounts.ui.LoginPageTestSupport.awaitAccount;
import static com.qihoo360.accounts.ui.LoginPageTestSupport.awaitToast;
import static com.qihoo360.accounts.ui.LoginPageTestSupport.captchaAnswer;
import static com.qihoo360.accounts.ui.LoginPageTestSupport.open;
import static com.qihoo360.accounts.ui.LoginPageTestSupport.tap;
import static com.qihoo360.accounts.ui.LoginPageTestSupport.top;
import static com.qihoo360.accounts.ui.LoginPageTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.qihoo.wg.wotbox.an.R;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.ui.a.FullScreenAddAccountActivity;
import com.qihoo360.accounts.ui.base.p.PwdCaptchaVerifyPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

import account.login.BaseLoginActivity;
import presenter.BasePresenter;

/** Password logins: account, phone, and the picture captcha step of a password login. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {

    @Test
    public void accountAndPasswordSignIn() throws Exception {
        BaseLoginActivity activity = open(FullScreenAddAccountActivity.class, "qihoo_account_login_view", null);
        type(activity, R.id.qaccount_account_edit, "tanker");
        type(activity, R.id.qaccount_password_edit, "Armor2024");
        tap(activity, R.id.qaccount_login_btn);
        // awaitAccount waits for the finish, requires RESULT_OK and reads the Account from the
        // data extra.
        assertEquals("10001", awaitAccount(activity).qid);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        BaseLoginActivity activity = open(FullScreenAddAccountActivity.class, "qihoo_account_login_view", null);
        type(activity, R.id.qaccount_account_edit, "captain");
        type(activity, R.id.qaccount_password_edit, "Wrong2024");
        tap(activity, R.id.qaccount_login_btn);
        // The toast carries the server's own message text, and the host must stay open after a
        // failed login.
        awaitToast("帐号或密码错误");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyAccountOrPasswordIsRefusedOnThePage() throws Exception {
        BaseLoginActivity activity = open(FullScreenAddAccountActivity.class, "qihoo_account_login_view", null);
        // The account is left empty, so the page refuses with its own string resource rather than
        // a server message.
        type(activity, R.id.qaccount_password_edit, "Armor2024");
        tap(activity, R.id.qaccount_login_btn);
        awaitToast(RuntimeEnvironment.getApplication().getString(R.string.qihoo_accounts_valid_account_empty));

        type(activity, R.id.qaccount_account_edit, "tanker");
        // The password is cleared explicitly because the field keeps the earlier text; the account
        // is filled, so the password check is the one reached.
        type(activity, R.id.qaccount_password_edit, "");
        tap(activity, R.id.qaccount_login_btn);
        awaitToast(RuntimeEnvironment.getApplication().getString(R.string.qihoo_accounts_valid_password_empty));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void phoneAndPasswordSignIn() throws Exception {
        BaseLoginActivity activity = open(FullScreenAddAccountActivity.class, "qihoo_account_phone_pwd_login_view", null);
        type(activity, R.id.qaccount_phone_edit, "13800138000");
        type(activity, R.id.qaccount_password_edit, "Armor2024");
        tap(activity, R.id.qaccount_submit_button);
        assertEquals("10001", awaitAccount(activity).qid);
    }

    @Test
    public void passwordLoginWithThePictureCaptchaStep() throws Exception {
        BaseLoginActivity activity = open(FullScreenAddAccountActivity.class, "qihoo_account_pwd_captcha_verify_view",
                PwdCaptchaVerifyPresenter.createArguments(null, "", "scout", "Scout2024"));
        AtomicReference<CaptchaData> captcha = new AtomicReference<>();
        // The captcha arrives asynchronously into the presenter's private captchaData field. The
        // wait therefore polls the presenters registered for the top page key and reads that field
        // by reflection.
        await(() -> {
            for (BasePresenter presenter : activity.pagePlugins.get(activity.pageStack.peek())) {
                if (presenter instanceof PwdCaptchaVerifyPresenter) {
                    captcha.set(ReflectionHelpers.getField(presenter, "captchaData"));
                }
            }
            return captcha.get() != null;
        });
        // The captcha row must be visible once the captcha data is there.
        assertEquals(View.VISIBLE, top(activity).findViewById(R.id.qaccount_captcha_layout).getVisibility());

        // The answer goes into the qaccount_captcha_title field; the server is asked for the
        // answer that matches this captcha's sc.
        type(activity, R.id.qaccount_captcha_title, captchaAnswer(captcha.get().sc));
        tap(activity, R.id.qaccount_submit_button);
        // This login gives scout's own qid, 10003, not the 10001 of the other tests.
        assertEquals("10003", awaitAccount(activity).qid);
    }
}
