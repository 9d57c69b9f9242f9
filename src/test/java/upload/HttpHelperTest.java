package upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.qihoo.wargame.base.WarGameApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;
import app.ui.LatestToast;
import base.AppContextHolder;
import core.AppContext2;
import push.PushTestSupport;

/** The signed API client against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    /** A signed request's answer comes back DES-encrypted; the caller gets it decrypted and parsed. */
    @Test
    public void signedAnswerArrivesDecrypted() {
        Answer answer = new Answer();
        HttpHelper.getAsync(RuntimeEnvironment.getApplication(), ApiUrls.configUrl, new HashMap<>(), answer);
        PushTestSupport.await(() -> answer.response != null || answer.error != null);

        assertNull(answer.error);
        assertTrue(answer.response.url.contains("&sign="));
        assertEquals(0, answer.response.code);
        assertTrue(answer.response.data.contains("bottomtab"));
    }

    /** An answer other than 200 reaches onFailure with its status and the url asked. */
    @Test
    public void serverErrorReachesOnFailure() {
        Answer answer = new Answer();
        HttpHelper.getAsync(RuntimeEnvironment.getApplication(), ApiUrls.baseUrl + "/cms/gone?", new HashMap<>(), answer);
        PushTestSupport.await(() -> answer.response != null || answer.error != null);

        assertNull(answer.response);
        assertEquals(404, answer.error.code);
        assertTrue(answer.url.startsWith(ApiUrls.baseUrl + "/cms/gone?"));
    }

    /** Unsigned and without the common params, a GET still carries the caller's own query. */
    @Test
    public void plainGetKeepsItsQuery() {
        HashMap<String, String> query = new HashMap<>();
        query.put("page", "2");
        ApiResponse result = HttpHelper.get(RuntimeEnvironment.getApplication(), false, false, ApiUrls.configUrl, query, null);

        assertTrue(result.url.endsWith("page=2"));
        assertFalse(result.url.contains("sign="));
    }

    /** An empty url never reaches the network: the unsent result says why, and so does a toast. */
    @Test
    public void emptyUrlIsNotSent() {
        ApiResponse result = HttpHelper.getSync(RuntimeEnvironment.getApplication(), "", null);

        assertEquals(10000, result.code);
        assertEquals("url is not empty!!!", result.message);
        assertEquals("url is not empty!!!", LatestToast.text());
    }

    /**
     * The beta environment that the environment switch stores takes effect when the app next starts:
     * the API is then asked at its beta host, unsigned, and the plain answer is read as it is.
     */
    @Test
    @Config(application = BetaStart.class, instrumentedPackages = "upload") // a sandbox of its own: AppConfig loads afresh
    public void betaEnvironmentAsksTheBetaHostsUnsigned() {
        assertEquals("http://beta-box.example", ApiUrls.baseUrl);
        ApiResponse result = HttpHelper.getSync(RuntimeEnvironment.getApplication(), ApiUrls.configUrl, new HashMap<>());

        assertFalse(result.url.contains("sign="));
        assertEquals(0, result.code);
        assertTrue(result.data.contains("bottomtab"));
    }

    /** The app as it starts after the environment switch stored the beta choice. */
    public static class BetaStart extends WarGameApp {
        @Override
        public void onCreate() {
            ReflectionHelpers.setStaticField(AppContextHolder.class, "app", this);
            AppContext2.Companion.put("key_debug_url", Boolean.TRUE);
            super.onCreate();
        }
    }

    private static final class Answer implements ResponseCallback {
        volatile ApiResponse response;
        volatile HttpError error;
        volatile String url;

        @Override
        public void onSuccess(ApiResponse response) {
            this.response = response;
        }

        @Override
        public void onFailure(String url, HttpError error) {
            this.url = url;
            this.error = error;
        }
    }
}
