/*
 * Robolectric tests for push start-up and notification clicks. With notifications turned off in
 * the shadow NotificationManager, starting push and then asking for permission must open the app's
 * notification settings. A click broadcast is delivered to QPushMessageReceiver with a weblink
 * jump. The main screen must then start an activity whose "url" extra is the link.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.cx.QPushReceiver;
import com.qihoo.wargame.push.QPushMessageReceiver;
import com.qihoo.wargame.uimodule.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.PrefKeys;
import push.PushTestSupport;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** The push start, then the permission request opens the notification settings while they are off. */
    @Test
    public void pushStartAsksForNotificationPermission() {
        Application app = RuntimeEnvironment.getApplication();
        // Notifications are off, which is the case in which the settings screen is expected to
        // open.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        PushSdkInitializer.startPush(app);
        PushSdkInitializer.requestNotifyPermission();
        // The settings intent is read from the application's shadow, not from an activity's.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, next.getAction());
    }

    /** A tapped notification, delivered through the receiver, opens its target page from the main screen. */
    @Test
    public void clickedNotificationOpensItsTarget() {
        Application app = RuntimeEnvironment.getApplication();
        PrefKeys.setPrivacyAgreed(true); // push starts only after consent
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each call takes one queued start off the list, and the loop ends when the list is empty,
        // so the next start seen comes from the notification.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // starts of the main screen itself are not the notification's
        }
        PushMessageModel model = new PushMessageModel();
        model.messageId = "m-1";
        model.title = "新版本前瞻";
        // jumpData is a JSON array of jump entries, here a single weblink whose jump_data is the
        // URL to open.
        model.jumpData = "[{\"jump_type\":\"weblink\",\"jump_data\":\"https://camp.example/news/7\"}]";
        Intent click = new Intent(QPushReceiver.ACTION_MESSAGE_CLICKED);
        click.putExtra(QPushReceiver.EXTRA_MESSAGE, model);
        // onReceive is called directly with the click action and the message model as its extra.
        new QPushMessageReceiver().onReceive(app, click);
        // peek waits without taking the start off the queue, so the next line still finds it.
        PushTestSupport.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        // String.valueOf turns a missing url into "null", so the mismatch shows as a failed
        // assertion and not as a null pointer.
        assertEquals("https://camp.example/news/7", String.valueOf(shadowOf(main).getNextStartedActivity().getExtras()
                .get("url")));
    }
}
