package com.duowan.live.common.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Parcel;
import android.util.Base64;

import com.dallevex.hysignal.jce.WSExitP2P;
import com.dallevex.mtp.api.MTPApi;
import com.duowan.HUYA.GetUserProfileReq;
import com.duowan.HUYA.UserId;
import com.duowan.auk.ArkUtils;
import com.duowan.auk.asignal.notify.PropertySet;
import com.duowan.live.common.webview.jssdk.WebViewListenerManager;
import com.duowan.taf.jce.JceInputStream;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HuyaSdkTest {

    /** A HUYA JCE struct written and read back is equal, also through a Parcel. */
    @Test
    public void jceStructsComeBackEqual() {
        UserId user = new UserId();
        user.setLUid(1234567890123L);
        user.setSToken("token");
        user.setITokenType(2);
        GetUserProfileReq req = new GetUserProfileReq(user, 42L);
        GetUserProfileReq read = new GetUserProfileReq();
        read.readFrom(new JceInputStream(req.toByteArray()));
        assertEquals(req, read);
        // Differs only in the second constructor argument, so the inequality shows equals compares
        // that field too.
        assertNotEquals(new GetUserProfileReq(user, 43L), read);

        WSExitP2P exit = new WSExitP2P(new ArrayList<>(Arrays.asList("group-1", "group-2")));
        Parcel parcel = Parcel.obtain();
        exit.writeToParcel(parcel, 0);
        // Rewinds the parcel; without it createFromParcel would start reading after the data just
        // written.
        parcel.setDataPosition(0);
        assertEquals(exit, WSExitP2P.CREATOR.createFromParcel(parcel));
    }

    /** A page registers for network changes over the kiwi:// bridge and is told of one. */
    @Test
    public void kiwiBridgeTellsRegisteredPageOfNetworkChange() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MTPApi.CONTEXT.setApplication(app);
        KiwiWeb web = new KiwiWeb(app);
        // A JSON array holding one string, which is itself an escaped JSON message of type "on"
        // for event NETWORK_CHANGED.
        String queue = "[\"{\\\"__msg_type\\\":\\\"on\\\",\\\"__event_id\\\":\\\"NETWORK_CHANGED\\\"}\"]";
        // NO_WRAP keeps line breaks out of the Base64 text placed in the URL.
        String data = Base64.encodeToString(queue.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, "kiwi://private/setresult/SCENE_FETCHQUEUE&" + data));

        // Registration can happen after shouldOverrideUrlLoading returns, so the listener count is
        // polled every 20 ms for up to five seconds.
        long end = System.currentTimeMillis() + 5000;
        while (registeredListeners() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(1, registeredListeners());

        ArkUtils.send(new PropertySet<>("networkAvailable", true));
        String js = shadowOf(web).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:KiwiJSBridge._handleMessageFromKiwi("));
        // The loaded URL is passed as the assertion message so a failure shows what was actually
        // loaded.
        assertTrue(js, js.contains("\"__event_id\":\"NETWORK_CHANGED\"") && js.contains("\"status\""));
    }

    /**
     * Totals the listeners over every event in WebViewListenerManager.listenerMap.
     */
    private static int registeredListeners() {
        int n = 0;
        for (List<?> listeners : WebViewListenerManager.listenerMap.values()) {
            n += listeners.size();
        }
        return n;
    }
}
