package login;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.jump.AppJumper;
import push.PushTestSupport;

/** J55: a "needs login" tap on a device without a SIM number goes straight to the login screens. */
@RunWith(RobolectricTestRunner.class)
public class SimLoginGateTest {

    @Test
    public void withoutSimNumberTheLoginScreenOpens() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppJumper.startSimCardLogin(activity);
        PushTestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertNotNull(login.getComponent());
    }
}
