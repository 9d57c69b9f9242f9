/*
 * Builds a ThirdPartyLogin for "qq" with an access token the account server does not know. It logs
 * in with a listener that records which of its three callbacks fired. It waits until any callback
 * fires and expects the error callback.
 */
package app.login2;

import static org.junit.Assert.assertEquals;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import login.CarrierTestSupport;

/** A platform login the account server does not accept reports the error to its listener. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    @Test
    public void unknownPlatformTokenIsRefused() {
        Map<String, String> extras = new HashMap<>();
        extras.put("access_token", "not-a-token");
        // An AtomicReference makes a value set from a callback thread visible to the waiting test
        // thread.
        AtomicReference<String> outcome = new AtomicReference<>();
        new ThirdPartyLogin.LoginBuilder().setPlatform("qq").setExtras(extras).build()
                .login(RuntimeEnvironment.getApplication(), new ThirdPartyLogin.LoginListener() {
                    @Override
                    public void onSuccess(String ptype, String q, String t, boolean isNewOne) {
                        outcome.set("success");
                    }

                    @Override
                    public void onTokenReceived(String ptype, UserTokenInfo usertoken) {
                        outcome.set("token");
                    }

                    @Override
                    public void onError(String ptype, int errno, int subcode, String errmsgDetail) {
                        outcome.set("error");
                    }
                });
        // The wait ends on any outcome, so a success or token callback fails the assertion below
        // instead of running into a timeout.
        CarrierTestSupport.await(() -> outcome.get() != null);
        assertEquals("error", outcome.get());
    }
}
