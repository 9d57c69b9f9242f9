/*
 * Checks the login gate's number pre-fetch by running SytaRexHelper.prefetchNumber against a
 * shaped SIM and seeing which callback fires. A SIM with operator code 46003 and a number should
 * give success, a masked number and ct_login recorded in LoginSession.carrier. An absent SIM
 * should give an error whose message mentions the missing SIM.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import session.LoginSession;

/**
 * The number pre-fetch of the login gate asks the account server which one-tap ways are on,
 * then the SIM's carrier for its masked number; without a SIM it falls through to the plain login screens.
 */
@RunWith(RobolectricTestRunner.class)
public class NumberPrefetchTest {

    /**
     * Flattens whichever callback fires into four strings, with the kind first, so the tests
     * assert by index.
     */
    private String[] prefetch(Application app) {
        AtomicReference<String[]> result = new AtomicReference<>();
        SytaRexHelper.prefetchNumber(app, new SytaRexHelper.NumberCallback() {
            @Override
            public void onError(String loginType, String code, String message) {
                result.set(new String[] {"error", loginType, code, message});
            }

            @Override
            public void onSuccess(String loginType, String type, String number) {
                result.set(new String[] {"success", loginType, type, number});
            }
        });
        // CarrierTestSupport.await idles the main looper until a callback has set the result, and
        // fails after fifteen seconds.
        CarrierTestSupport.await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void telecomSimGivesItsCarrierAndMaskedNumber() {
        Application app = RuntimeEnvironment.getApplication();
        CarrierTestSupport.setSim(app, "46003", "13800138000");
        String[] result = prefetch(app);
        assertEquals("success", result[0]);
        assertEquals("ct_login", result[1]);
        assertEquals("CTLogin", result[2]);
        // The masked form keeps the first three and the last four digits, so 13800138000 becomes
        // 138****8000.
        assertEquals("138****8000", result[3]);
        assertEquals("ct_login", LoginSession.carrier);
    }

    @Test
    public void withoutSimThePrefetchFails() {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        String[] result = prefetch(app);
        assertEquals("error", result[0]);
        // The message is also the assertion text, so a failure shows what came back.
        assertTrue(result[3], result[3].contains("未插入SIM卡"));
    }
}
