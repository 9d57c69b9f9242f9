package certification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import push.PushTestSupport;

/** A sign-in makes the session logged in and survives a restart; logout clears it. */
@RunWith(RobolectricTestRunner.class)
public class LoginSessionTest {

    @Test
    public void loginIsKeptAcrossRestartAndLogoutClearsIt() {
        PushTestSupport.login("10001", "tanker");
        LoginManager manager = LoginManager.getInstance();
        assertTrue(manager.isLoggedIn());
        assertEquals("q-10001", manager.getQToken());
        assertEquals("t-10001", manager.getTToken());
        // a new session reads the stored user back, as after a restart
        assertEquals("10001", new UserSession().getQid());

        manager.logout();
        assertFalse(LoginManager.getInstance().isLoggedIn());
        assertNull(new UserSession().getQid());
    }
}
