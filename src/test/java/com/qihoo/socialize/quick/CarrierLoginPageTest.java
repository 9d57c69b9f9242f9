package com.qihoo.socialize.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qihoo.wg.wotbox.an.R;
import com.qihoo360.accounts.ui.a.AddAccountActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.ui.AuthDialogManager;
import app.jump.AppJumper;
import app.login.SimCardLoginManager;
import certification.LoginManager;
import login.CarrierTestSupport;

/**
 * The one-tap login reached the way a user reaches it: a "needs login" tap with a China Telecom SIM opens the
 * one-tap page on the SIM's masked number; its login button signs the number in, and the app is
 * logged in when the page closes. Unticked protocols stop the login with the prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class CarrierLoginPageTest {

    @Before
    public void loggedOutWithTheChannelsOn() {
        CarrierTestSupport.forgetNumber();
        // as the app does at its start once the privacy terms are agreed
        SimCardLoginManager.init(RuntimeEnvironment.getApplication());
    }

    private Activity telecomPage() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CarrierTestSupport.setSim(caller.getApplication(), "46003", "13800138000");
        AppJumper.startSimCardLogin(caller);
        CarrierTestSupport.await(() -> shadowOf(caller).peekNextStartedActivity() != null);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals("qihoo_account_umc_ct_login_view", intent.getStringExtra("qihoo_account_first_page"));
        Activity page = Robolectric.buildActivity(AddAccountActivity.class, intent).setup().get();
        assertEquals("138****8000", ((TextView) page.findViewById(R.id.qaccount_phone_number)).getText().toString());
        return page;
    }

    @Test
    public void aNeedsLoginTapSignsTheTelecomSimIn() {
        Activity page = telecomPage();
        ((CheckBox) page.findViewById(R.id.qaccount_protocol_checkbox)).setChecked(true);
        page.findViewById(R.id.qaccount_login_button).performClick();
        CarrierTestSupport.await(page::isFinishing);
        assertTrue(LoginManager.getInstance().isLoggedIn());
        assertEquals("10001", LoginManager.getInstance().getQid());
    }

    @Test
    public void uncheckedProtocolAsksFirst() {
        Activity page = telecomPage();
        page.findViewById(R.id.qaccount_login_button).performClick();
        Dialog prompt = AuthDialogManager.getSharedInstance().dialogs.get("qihoo_account_license_prompt_view");
        assertTrue(prompt.isShowing());
        assertFalse(page.isFinishing());
    }
}
