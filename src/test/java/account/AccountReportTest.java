/*
 * Checks that a failed account-sharing call is reported to the account server. The test makes the
 * sharing service unbindable, waits until the client's connection attempt has answered, and then
 * attaches an account, which fails. It then polls the server's report list until the list grows.
 * The first new entry must name the action and a report of type "unconnected".
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import com.qihoo360.accounts.sso.svc.AccountService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import account.sso.SsoAccountClient;
import accounts.ipc.Account;

/** Account error reports: a failure of the account-sharing connection reaches the account server. */
@RunWith(RobolectricTestRunner.class)
public class AccountReportTest {

    /**
     * Each call downloads and parses the whole report list again, so the polling below sees new
     * entries as they arrive.
     */
    static JSONArray reports() throws Exception {
        try (InputStream in = new URL("https://accounts.example/standin/reports").openStream()) {
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void sharingWithoutTheServiceIsReported() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Binding to AccountService now fails, so the client's connection responds without ever
        // reaching a service.
        shadowOf(RuntimeEnvironment.getApplication())
                .declareComponentUnbindable(new ComponentName(context, AccountService.class));
        // Reports from earlier tests stay in the list, so the count taken now marks where this
        // test's report will be. For example, with 3 earlier entries this report sits at index 3.
        final int before = reports().length();
        final SsoAccountClient client = SsoAccountClient.getInstance(context);
        AccountServiceTest.await(() -> client.connection != null && client.connection.hasResponded());

        // With no service behind the connection, attaching gives false instead of throwing.
        assertFalse(client.attachAccount(new Account("tanker", "10001", "q", "t", true, new Bundle())));
        AccountServiceTest.await(() -> reports().length() > before);

        JSONObject report = reports().getJSONObject(before);
        assertEquals("attachAccount", report.getString("action"));
        // The "report" field holds JSON as a string, so it is parsed a second time to read its
        // type.
        assertEquals("unconnected", new JSONObject(report.getString("report")).getString("type"));
        client.destroy();
    }
}
