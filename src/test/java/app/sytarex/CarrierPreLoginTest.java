/*
 * Runs the carrier pre-login against a simulated SIM and checks what its callback reports: success
 * plus the masked number when the SIM has one, failure when it has none.
 */
package app.sytarex;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import app.login.SimCardLoginManager;
import login.CarrierTestSupport;

/** The China Mobile pre-login answers the masked number of a SIM that has one, and fails without. */
@RunWith(RobolectricTestRunner.class)
public class CarrierPreLoginTest {

    /**
     * Returns the callback's success flag as "true" or "false" and the phone it gave; the answer
     * may arrive off the calling thread, so it is held in an AtomicReference and polled until set.
     */
    private String[] preLogin(String number) {
        Application app = RuntimeEnvironment.getApplication();
        SimCardLoginManager.init(app);
        CarrierTestSupport.setSim(app, "46000", number);
        AtomicReference<String[]> result = new AtomicReference<>();
        SytaRex.preLogin(app, (success, phone, message) -> result.set(new String[] {String.valueOf(success), phone}));
        CarrierTestSupport.await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void simWithNumberGivesTheMaskedNumber() {
        String[] result = preLogin("13800138000");
        assertEquals("true", result[0]);
        assertEquals("138****8000", result[1]);
    }

    @Test
    public void simWithoutNumberFails() {
        assertEquals("false", preLogin(null)[0]);
    }
}
