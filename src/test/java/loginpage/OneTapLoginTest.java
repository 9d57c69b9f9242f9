/*
 * Signs in through the one-tap carrier channel without any page view. The test registers the
 * ct_login channel, builds the auth task that the page's presenter would get, and hands it to
 * LoginHelper. A Page listener records which callback fired: success keeps the UserTokenInfo,
 * error keeps the error code. The SIM set through CarrierTestSupport decides the branch: a number
 * should give a signed-in user, while none should give an error.
 */
package loginpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import app.ctlogin.CtLoginChannel;
import app.ctlogin.CtLoginConfig;
import auth.LoginHelper;
import base.LoginListener;
import callback.CallbackListener;
import factory.DefaultAuthFactory;
import login.CarrierTestSupport;
import platform.AuthorizerFactory;

/**
 * The login button of the China Telecom one-tap page runs the page's auth task through its
 * channel: the carrier's token of the SIM's number signs in at the account server.
 */
@RunWith(RobolectricTestRunner.class)
public class OneTapLoginTest {

    /** What the page's presenter hears. */
    static class Page implements CallbackListener {
        /**
         * volatile, because await polls it while a callback may set it on another thread; each
         * callback writes it last, after user or errorCode.
         */
        volatile String outcome;
        UserTokenInfo user;
        int errorCode;

        @Override
        public void onRequestSent(String requestName) {
        }

        @Override
        public void onLoginSuccess(String type, UserTokenInfo userTokenInfo) {
            user = userTokenInfo;
            outcome = "success";
        }

        @Override
        public void onLoginError(String type, int requestCode, int errorCode, String message) {
            this.errorCode = errorCode;
            outcome = "error";
        }

        @Override
        public void onLoginCancel(String type) {
            outcome = "cancel";
        }

        @Override
        public void onRpcError(int requestCode, int rpcCode, String displayMessage) {
        }

        @Override
        public void onPrepare(String type, String loginInfo, boolean needToken, String path, String app) {
        }

        @Override
        public void onPreAuth(String path, String loginInfo, String type, String token, String injectedParams) {
        }

        @Override
        public void onStatEvent(String eventType, int step, Map<String, String> values) {
        }
    }

    /**
     * Each call builds a fresh activity, sets a SIM of operator 46003 with the given number, and
     * registers the channel before the task is created and the login starts.
     */
    private Page tapLogin(String simNumber) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CarrierTestSupport.setSim(activity.getApplication(), "46003", simNumber);
        AuthorizerFactory.getInstance(activity).registerChannel("ct_login",
                new CtLoginConfig("ct-app", "ct-secret"), CtLoginChannel.class.getName(), false);
        Page page = new Page();
        LoginListener task = new DefaultAuthFactory().createAuthHandler().createAuthTask(activity, new Bundle(), page);
        LoginHelper.getInstance(activity).login(activity, "ct_login", task);
        // Waits until any of the success, error or cancel callbacks has set outcome, failing after
        // fifteen seconds.
        CarrierTestSupport.await(() -> page.outcome != null);
        return page;
    }

    @Test
    public void simNumberSignsIn() {
        Page page = tapLogin("13800138000");
        assertEquals("success", page.outcome);
        assertEquals("ct_login", page.user.mPlatformName);
        // Both q and t must be non-empty after a success.
        assertFalse(page.user.q.isEmpty());
        assertFalse(page.user.t.isEmpty());
    }

    @Test
    public void withoutSimNumberThePageHearsTheError() {
        Page page = tapLogin(null);
        assertEquals("error", page.outcome);
        // Only a non-zero code is required; the test does not fix its value.
        assertTrue(page.errorCode != 0);
    }
}
