/*
 * Tests the account-sharing service, the permissions it keeps on file, and logout against the
 * account server. The shared await helper polls a condition for up to 15 s of real time and runs
 * main-looper work between polls. signIn drives a real Login through its listener and is also used
 * by BindModifyTest. One test binds a built AccountService into the client and shares an account
 * through it. Another writes stored rights for an app that is not installed and expects them to be
 * refused. The last logs out twice and checks that the tokens have been ended in between.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.qihoo360.accounts.api.auth.Login;
import com.qihoo360.accounts.api.auth.RefreshUser;
import com.qihoo360.accounts.api.auth.i.ILoginListener;
import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.sso.svc.AccountService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import account.login.LogoutHelper;
import account.sso.SsoAccountClient;
import accounts.ipc.Account;
import accounts.ipc.AccountManager;
import clientauth.PermissionInfo;

/** The account-sharing service and logout against the account server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {

    /**
     * Unlike AccountPages.await, this runs only the main-looper tasks already due and never moves
     * the looper clock forward, so work posted with a delay does not run here.
     */
    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        // The condition is checked before any idling, so a condition that is already true returns
        // at once.
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Signs in at the account server stand-in and returns the user with its Q/T tokens. */
    static UserTokenInfo signIn(Context context, String account, String password) throws Exception {
        // The callbacks store different types: a UserTokenInfo, an Integer error code or a String.
        // Any outcome other than success makes the cast on return throw, and the test fails there.
        final AtomicReference<Object> result = new AtomicReference<>();
        new Login(context, ClientAuthKey.getInstance(), new ILoginListener() {
            @Override
            public void onLoginSuccess(UserTokenInfo info) {
                result.set(info);
            }

            @Override
            public void onLoginError(int errorType, int errorCode, String message, JSONObject extra) {
                result.set(errorCode);
            }

            @Override
            public void onLoginNeedCaptcha(String tk) {
                result.set("captcha");
            }

            @Override
            public void onLoginWrongCaptcha() {
                result.set("wrong captcha");
            }
        }).login(new Login.LoginParamBuilder().setUsername(account).setPassword(password));
        // The first callback to fire ends the wait.
        await(() -> result.get() != null);
        return (UserTokenInfo) result.get();
    }

    @Test
    public void accountAttachedThroughTheServiceIsShared() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The same intent, with its sdk_version extra, is used both to create the service and for
        // onBind, so the binder the client receives is the one that intent produces.
        Intent intent = new Intent(context, AccountService.class).putExtra("sdk_version", 1);
        AccountService service = Robolectric.buildService(AccountService.class, intent).create().get();
        // Any bindService call for AccountService now hands over this service's binder, so the
        // client talks to the service inside the test process.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, AccountService.class), service.onBind(intent));

        SsoAccountClient client = SsoAccountClient.getInstance(context);
        // attachAccount needs a live connection, so the test waits until the client reports it is
        // connected.
        await(client::isConnected);
        Bundle extras = new Bundle();
        extras.putString("key_plantform", "default_360");
        Account account = new Account("tanker", "10001", "q10001", "t10001", true, extras);
        assertTrue(client.attachAccount(account));

        Account[] shared = client.getAccounts();
        // A single attached account must come back as exactly one shared account, with the same
        // qid.
        assertEquals(1, shared.length);
        assertEquals("10001", shared[0].qid);
        // The client came from getInstance, so it is destroyed at the end of the test.
        client.destroy();
    }

    @Test
    public void storedRightsOfAnAppThatIsNoLongerInstalledAreRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the rights the account server once gave an app, kept in the service's file
        JSONObject stored = new JSONObject().put("com.example.gone", new PermissionInfo(1,
                PermissionInfo.CLIENT | PermissionInfo.READ | PermissionInfo.WRITE, "", "").toJson());
        // The file is written before the service is created, so the service already finds these
        // rights when it starts.
        Files.write(new File(context.getFilesDir(), "D98CAC33C34F4862DBC7B7F2B8B568DB.dat").toPath(),
                stored.toString().getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(context, AccountService.class).putExtra("sdk_version", 1);
        AccountService service = Robolectric.buildService(AccountService.class, intent).create().get();
        // asInterface is given a binder from the same process and calls the service directly, so
        // the SecurityException reaches assertThrows.
        AccountManager manager = AccountManager.Stub.asInterface(service.onBind(intent));
        // The package has stored read rights but is not installed, so the call is refused anyway.
        assertThrows(SecurityException.class, () -> manager.getAccounts("com.example.gone", null));
    }

    @Test
    public void logoutEndsTheSessionAndAnEndedSessionStillLogsOut() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserTokenInfo user = signIn(context, "tanker", "Armor2024");
        assertNotNull(user.q);
        Account account = user.toQihooAccount();

        final AtomicReference<String> outcome = new AtomicReference<>();
        // shouldRetry returns false and onStart records nothing, so the wait ends only through
        // onSuccess or onLogoutError.
        LogoutHelper.LogoutListener listener = new LogoutHelper.LogoutListener() {
            @Override
            public void onLogoutError(int errorType, int errorCode, String errorMsg, RpcResponseInfo pi) {
                outcome.set("error " + errorCode);
            }

            @Override
            public boolean shouldRetry() {
                return false;
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                outcome.set("success");
            }
        };
        new LogoutHelper().logout(context, account, listener);
        await(() -> outcome.get() != null);
        assertEquals("success", outcome.get());

        // the server no longer knows the tokens
        final AtomicReference<String> refresh = new AtomicReference<>();
        // The refresh uses the same account's query and type; onInvalidQT is the outcome that
        // shows the logout took effect on the server.
        new RefreshUser(context, ClientAuthKey.getInstance(), new IRefreshListener() {
            @Override
            public void onRefreshSuccess(UserTokenInfo info) {
                refresh.set("valid");
            }

            @Override
            public void onRefreshError(int errorType, int errorCode, String message) {
                refresh.set("error " + errorCode);
            }

            @Override
            public void onInvalidQT(String message) {
                refresh.set("invalid");
            }
        }).refresh("tanker", account.query, account.type);
        await(() -> refresh.get() != null);
        assertEquals("invalid", refresh.get());

        // logging out of a session the server already ended counts as done (error 5016)
        outcome.set(null);
        new LogoutHelper().logout(context, account, listener);
        await(() -> outcome.get() != null);
        assertEquals("success", outcome.get());
    }
}
