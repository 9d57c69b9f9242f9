/*
 * Starts Analytics, tracks one event with one attribute and reads the stored report for the L5
 * level, which is keyed by the app key. It checks the event id, the attribute and a header in that
 * report. It then flushes and polls the report store until it reports nothing left to send, for at
 * most 15 seconds.
 */
package app.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.report2.ReportStore;
import common.AppUtil;
import core.ConfigHolder.ReportLevel;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /** Statistics start as WarGameApp.initStatSdk starts them; an event is stored, then sent. */
    @Test
    public void eventIsStoredThenSentToTheStatisticsServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Analytics.init(app);
        HashMap<String, String> params = new HashMap<>();
        params.put("newsID", "42");
        Analytics.track("newsclick", params);

        // The stored report is read from the L5 data path under the app key, the same file that
        // flush later empties.
        JSONObject stored = ReportStore.loadJson(ReportStore.getDataPath(ReportLevel.L5), AppUtil.getAppKey(app));
        // The test expects the tracked event to be the first entry of the "event" array.
        JSONObject event = stored.getJSONArray("event").getJSONObject(0);
        assertEquals("newsclick", event.getString("id"));
        assertEquals("42", event.getJSONObject("attrs").getString("newsID"));
        assertTrue(stored.has("header"));

        Analytics.flush();
        assertTrue("the stored report is sent", waitUntilSent(app, 15000));
    }

    /** A record leaves the store only once the statistics server has taken it. */
    private static boolean waitUntilSent(Application app, long millis) throws InterruptedException {
        // The wait uses System.currentTimeMillis and Thread.sleep, so it runs in real time,
        // polling every 100 ms.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (ReportStore.getInstance().isNothingToSend(app)) {
                return true;
            }
            Thread.sleep(100);
        }
        // On timeout it returns false, so the caller's assertion fails with its own message.
        return false;
    }
}
