/*
 * Logs a user in, runs the certification check on a fresh activity and waits for its callback: a
 * certified user passes and a repeat check answers from the cache, an uncertified one fails and a
 * dialog is left showing.
 */
package certification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import push.PushTestSupport;

/** The profile server's answer lets a certified user through and stops the others with the dialog. */
@RunWith(RobolectricTestRunner.class)
public class CertificationGateTest {

    private Boolean check(String qid, String name) {
        // Clearing the stored certificate makes each call ask the server instead of reusing an
        // earlier answer.
        UserCertificationStore.getInstance().clearCertificate();
        PushTestSupport.login(qid, name);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Boolean> passed = new AtomicReference<>();
        // The callback is a Kotlin function type, so the lambda has to return Unit.INSTANCE.
        CertificationUtils.INSTANCE.checkCertification(activity, (ok, message) -> {
            passed.set(ok);
            return Unit.INSTANCE;
        });
        PushTestSupport.await(() -> passed.get() != null);
        return passed.get();
    }

    @Test
    public void certifiedUserPasses() {
        assertEquals(Boolean.TRUE, check("10001", "tanker"));
        // the answer is cached: the next check passes at once
        AtomicReference<Boolean> again = new AtomicReference<>();
        CertificationUtils.INSTANCE.checkCertification(Robolectric.buildActivity(Activity.class).setup().get(),
                (ok, message) -> {
                    again.set(ok);
                    return Unit.INSTANCE;
                });
        // Read with no wait, so the cached answer must reach the callback before
        // checkCertification returns.
        assertEquals(Boolean.TRUE, again.get());
    }

    @Test
    public void uncertifiedUserIsStoppedWithTheCertificationDialog() {
        assertEquals(Boolean.FALSE, check("10002", "captain"));
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}
