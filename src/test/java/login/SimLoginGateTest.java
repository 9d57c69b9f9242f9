package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.jump.AppJumper;
import app.login.SimCardLoginManager;

/**
 * J55: a "needs login" tap pre-fetches the SIM's number; with one, the login screens open on its
 * carrier's one-tap page, without one, on the plain login page.
 */
@RunWith(RobolectricTestRunner.class)
public class SimLoginGateTest {

    @Before
    public void forgetEarlierNumber() {
        SimCardLoginManager.phoneNumber = null;
        SimCardLoginManager.isMobileLogin = false;
        SimCardLoginManager.isTelecomLogin = false;
        SimCardLoginManager.isUnicomLogin = false;
    }

    private Intent tapNeedsLogin(Activity activity) {
        AppJumper.startSimCardLogin(activity);
        CarrierTestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertNotNull(login.getComponent());
        return login;
    }

    @Test
    public void telecomNumberOpensTheTelecomPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CarrierTestSupport.setSim(activity.getApplication(), "46003", "13800138000");
        Intent login = tapNeedsLogin(activity);
        assertEquals("qihoo_account_umc_ct_login_view", login.getStringExtra("qihoo_account_first_page"));
        assertEquals("ct_login", login.getStringExtra("qihoo_account_umc_login_way"));
    }

    @Test
    public void withoutSimNumberTheLoginScreenOpens() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertNull(tapNeedsLogin(activity).getStringExtra("qihoo_account_first_page"));
    }
}
