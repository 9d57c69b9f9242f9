package com.qihoo.socialize.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.qihoo.wg.wotbox.an.R;
import com.qihoo360.accounts.ui.a.AddAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import accounts.ipc.Account;
import app.account.ui.AuthDialogManager;
import app.login.SimCardLoginManager;
import login.CarrierTestSupport;

/**
 * J54: the China Telecom one-tap page shows the pre-fetched number; its login button signs the
 * SIM's number in and hands the account back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class CarrierLoginPageTest {

    @Test
    public void telecomPageSignsTheSimNumberIn() {
        Application app = RuntimeEnvironment.getApplication();
        CarrierTestSupport.setSim(app, "46003", "13800138000");
        SimCardLoginManager.init(app);
        Intent intent = new Intent(app, AddAccountActivity.class);
        intent.putExtra("qihoo_account_first_page", "qihoo_account_umc_ct_login_view");
        intent.putExtra("qihoo_account_umc_login_way", "ct_login");
        intent.putExtra("qihoo_account_umc_login_phone_number", "138****8000");
        intent.putExtra("qihoo_account_protocol_checkbox_ischecked", true);
        Activity page = Robolectric.buildActivity(AddAccountActivity.class, intent).setup().get();

        assertEquals("138****8000", ((TextView) page.findViewById(R.id.qaccount_phone_number)).getText().toString());
        page.findViewById(R.id.qaccount_login_button).performClick();
        CarrierTestSupport.await(page::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Account account = shadowOf(page).getResultIntent().getParcelableExtra("data");
        assertEquals("10001", account.qid);
    }

    @Test
    public void uncheckedProtocolAsksFirst() {
        Application app = RuntimeEnvironment.getApplication();
        CarrierTestSupport.setSim(app, "46003", "13800138000");
        SimCardLoginManager.init(app);
        Intent intent = new Intent(app, AddAccountActivity.class);
        intent.putExtra("qihoo_account_first_page", "qihoo_account_umc_ct_login_view");
        intent.putExtra("qihoo_account_umc_login_phone_number", "138****8000");
        Activity page = Robolectric.buildActivity(AddAccountActivity.class, intent).setup().get();

        page.findViewById(R.id.qaccount_login_button).performClick();
        Dialog prompt = AuthDialogManager.getSharedInstance().dialogs.get("qihoo_account_license_prompt_view");
        assertTrue(prompt.isShowing());
        assertFalse(page.isFinishing());
    }
}
