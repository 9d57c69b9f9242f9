/*
 * Exercises the code login pages of FullScreenAddAccountActivity, each opened on a named page
 * through LoginPageTestSupport.open with optional Bundle arguments. Tests type and tap through the
 * support helpers, then wait on the top of activity.pageStack, which holds the current page name
 * followed by a number, on a toast, or on the account the activity signs in to. sentCode gives the
 * code sent to a phone number with its 86 prefix or to an email address, and captchaAnswer gives
 * the answer to the current picture, so each test can enter right or deliberately wrong input.
 */
package com.qihoo360.accounts.ui;

import static com.qihoo360.accounts.ui.LoginPageTestSupport.await;
import static com.qihoo360.accounts.ui.LoginPageTestSupport.awaitAccount;
import static com.qihoo360.accounts.ui.LoginPageTestSupport.awaitToast;
import static com.qihoo360.accounts.ui.LoginPageTestSupport.captchaAnswer;
import static com.qihoo360.accounts.ui.LoginPageTestSupport.open;
import static com.qihoo360.accounts.ui.LoginPageTestSupport.sentCode;
import static com.qihoo360.accounts.ui.LoginPageTestSupport.speaksOfPhones;
import static com.qihoo360.accounts.ui.LoginPageTestSupport.tap;
import static com.qihoo360.accounts.ui.LoginPageTestSupport.top;
import static com.qihoo360.accounts.ui.LoginPageTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;

import com.qihoo.wg.wotbox.an.R;
import com.qihoo360.accounts.ui.a.FullScreenAddAccountActivity;
import com.qihoo360.accounts.ui.base.p.CaptchaVerifyPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import account.login.BaseLoginActivity;
import captcha.CaptchaType;
import model.Country;
import presenter.BasePresenter;

/**
 * Code logins: SMS code, email code, the picture captcha step before a code, and
 * the silent-account page a code login can lead to.
 */
@RunWith(RobolectricTestRunner.class)
public class CodeLoginTest {

    /** On the phone page: sends the code and waits for the code page. */
    static BaseLoginActivity sendSmsCode(String phone) throws Exception {
        // Opens the phone page with no arguments, enters the number and taps qaccount_o. It
        // returns only once the SMS verify page is on top, so callers can type the code straight
        // away.
        BaseLoginActivity activity = open(FullScreenAddAccountActivity.class, "qihoo_account_sms_phone_login_view", null);
        type(activity, R.id.qaccount_phone_edit, phone);
        tap(activity, R.id.qaccount_o);
        await(() -> "qihoo_account_sms_verify_view1".equals(activity.pageStack.peek()));
        return activity;
    }

    @Test
    public void smsCodeSignIn() throws Exception {
        BaseLoginActivity activity = sendSmsCode("13900139000");
        // the sixth digit submits the code
        type(activity, R.id.qaccount_sms_code_edit, sentCode("8613900139000"));
        // The number 13900139000 signs in as qid 10002.
        assertEquals("10002", awaitAccount(activity).qid);
    }

    @Test
    public void overseasCountryHandedInFallsBackToTheDefaultWhenOverseasIsOff() throws Exception {
        // The phone page is pre-filled through its arguments with the number and a +44 country.
        // The code is still looked up under the 86 prefix and signs in as the same account, which
        // shows the default country was used instead.
        Bundle args = new Bundle();
        args.putString("_quc_subpage_auto_login_account", "13900139000");
        args.putParcelable("_quc_subpage_auto_login_country", new Country("英国", "+44", "^7[0-9]{9}$", ""));
        BaseLoginActivity activity = open(FullScreenAddAccountActivity.class, "qihoo_account_sms_phone_login_view", args);
        tap(activity, R.id.qaccount_o);
        await(() -> "qihoo_account_sms_verify_view1".equals(activity.pageStack.peek()));
        type(activity, R.id.qaccount_sms_code_edit, sentCode("8613900139000"));
        assertEquals("10002", awaitAccount(activity).qid);
    }

    @Test
    public void wrongSmsCodeShowsTheServersMessage() throws Exception {
        BaseLoginActivity activity = sendSmsCode("13900139000");
        String code = sentCode("8613900139000");
        // Picks whichever of 000000 and 000001 differs from the sent code, so the code entered is
        // always wrong. The activity must not finish afterwards.
        type(activity, R.id.qaccount_sms_code_edit, code.equals("000000") ? "000001" : "000000");
        awaitToast("短信验证码错误");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void badPhoneNumberIsRefusedOnThePage() throws Exception {
        BaseLoginActivity activity = open(FullScreenAddAccountActivity.class, "qihoo_account_sms_phone_login_view", null);
        // Four digits fail the page's phone check: the error toast shows and the phone page stays
        // on top.
        type(activity, R.id.qaccount_phone_edit, "1380");
        tap(activity, R.id.qaccount_o);
        awaitToast(RuntimeEnvironment.getApplication().getString(R.string.qihoo_accounts_valid_phone_error));
        assertEquals("qihoo_account_sms_phone_login_view0", activity.pageStack.peek());
    }

    @Test
    public void emailCodeSignIn() throws Exception {
        BaseLoginActivity activity = open(FullScreenAddAccountActivity.class, "qihoo_account_ems_login_view", null);
        type(activity, R.id.qaccount_email_edit_text, "scout@mail.example");
        tap(activity, R.id.qaccount_login_btn);
        await(() -> "qihoo_account_ems_verify_view1".equals(activity.pageStack.peek()));
        // The email verify page reuses the SMS code field, but none of its text may speak of
        // phones.
        assertFalse(speaksOfPhones(top(activity)));
        type(activity, R.id.qaccount_sms_code_edit, sentCode("scout@mail.example"));
        assertEquals("10003", awaitAccount(activity).qid);
    }

    @Test
    public void badEmailIsRefusedOnThePage() throws Exception {
        BaseLoginActivity activity = open(FullScreenAddAccountActivity.class, "qihoo_account_ems_login_view", null);
        // An address without @ fails the page's email check, and the login page stays on top.
        type(activity, R.id.qaccount_email_edit_text, "scout.mail.example");
        tap(activity, R.id.qaccount_login_btn);
        awaitToast(RuntimeEnvironment.getApplication().getString(R.string.qihoo_accounts_valid_email_error));
        assertEquals("qihoo_account_ems_login_view0", activity.pageStack.peek());
    }

    @Test
    public void pictureCaptchaBeforeTheSmsCode() throws Exception {
        // The arguments are built for a LOGIN captcha on this number, with verify mode LOGINSMS,
        // so the captcha page is opened directly before any code is sent.
        Bundle args = CaptchaVerifyPresenter.buildSmsArgs(CaptchaType.LOGIN, null, "13900139000");
        args.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.LOGINSMS.name());
        BaseLoginActivity activity = open(FullScreenAddAccountActivity.class, "qihoo_account_sms_captcha_verify_view", args);
        AtomicReference<CaptchaVerifyPresenter> presenter = new AtomicReference<>();
        // Polls the current page's presenters until a CaptchaVerifyPresenter has captchaData; the
        // AtomicReference hands it out of the lambda.
        await(() -> {
            for (BasePresenter p : activity.pagePlugins.get(activity.pageStack.peek())) {
                if (p instanceof CaptchaVerifyPresenter && ((CaptchaVerifyPresenter) p).captchaData != null) {
                    presenter.set((CaptchaVerifyPresenter) p);
                }
            }
            return presenter.get() != null;
        });

        // a wrong answer: the page says so and shows a new picture
        String first = presenter.get().captchaData.sc;
        type(activity, R.id.qaccount_captcha_title, "0000".equals(captchaAnswer(first)) ? "1111" : "0000");
        tap(activity, R.id.qaccount_send_message_button);
        awaitToast(RuntimeEnvironment.getApplication().getString(R.string.qaccount_captcha_wrong));
        await(() -> !first.equals(presenter.get().captchaData.sc));

        type(activity, R.id.qaccount_captcha_title, captchaAnswer(presenter.get().captchaData.sc));
        tap(activity, R.id.qaccount_send_message_button);
        await(() -> "qihoo_account_sms_verify_view1".equals(activity.pageStack.peek()));
        type(activity, R.id.qaccount_sms_code_edit, sentCode("8613900139000"));
        assertEquals("10002", awaitAccount(activity).qid);
    }

    @Test
    public void silentAccountPageAfterACodeLogin() throws Exception {
        // A code login with 13700137000 leads to the silent-account page rather than signing in at
        // once; that page must offer the belong-to-me button.
        BaseLoginActivity activity = sendSmsCode("13700137000");
        type(activity, R.id.qaccount_sms_code_edit, sentCode("8613700137000"));
        await(() -> "qihoo_account_silent_view2".equals(activity.pageStack.peek()));
        assertNotNull(top(activity).findViewById(R.id.qaccount_silent_belong_to_me_button));

        // "it is mine": the login goes on with the account the number signed in to
        tap(activity, R.id.qaccount_silent_belong_to_me_button);
        // Confirming the account ends the login as qid 10004.
        assertEquals("10004", awaitAccount(activity).qid);
    }
}
