/*
 * Checks that AppJumper.startSimCardLogin, with no SIM and no number kept from earlier, starts the
 * plain AddAccountActivity with no first page set.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.qihoo360.accounts.ui.a.AddAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.jump.AppJumper;

/**
 * Without a SIM number, a "needs login" tap opens the plain login page (with one, the
 * carrier's one-tap page: com.qihoo.socialize.quick.CarrierLoginPageTest).
 */
@RunWith(RobolectricTestRunner.class)
public class SimLoginGateTest {

    @Test
    public void withoutSimNumberTheLoginScreenOpens() {
        // The pre-fetched number and the carrier flags are static and outlive a test, so they are
        // cleared first; otherwise a number from an earlier test could reach the gate.
        CarrierTestSupport.forgetNumber();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        AppJumper.startSimCardLogin(activity);
        // The start can come after posted work, so the looper is idled until an intent is queued.
        CarrierTestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddAccountActivity.class.getName(), login.getComponent().getClassName());
        // No first-page key is set, unlike the intents that open a specific login page.
        assertNull(login.getStringExtra("qihoo_account_first_page"));
    }
}
