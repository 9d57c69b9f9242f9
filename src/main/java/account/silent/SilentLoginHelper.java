package account.silent;

import android.content.Context;

import app.login2.SilentStatusRequest;
import app.login2.UnbindMobileRegRequest;

/**
 * The silent-account steps of a login: after every login the account server is asked whether the
 * signed-in number also holds a silent account (one made for it without the user's knowledge); if
 * so, the silent-account page lets the user register a new account in its place.
 */
public final class SilentLoginHelper {

    private SilentLoginHelper() {
    }

    /** The check runs after every login; the server's answer decides whether the page shows. */
    public static boolean isEnabled() {
        return true;
    }

    public static void checkSilentAccount(Context context, String q, String t,
                                          SilentStatusRequest.SilentStatusListener listener) {
        new SilentStatusRequest.SilentStatusBuilder().setQ(q).setT(t).build().requestStatus(context, listener);
    }

    /** Unbinds the number from the silent account and registers a new account with it. */
    public static void startRegister(Context context, String silentId, String q, String t,
                                     UnbindMobileRegRequest.UnbindMobileRegListener listener) {
        new UnbindMobileRegRequest.UnbindMobileRegBuilder().setToken(silentId).setQ(q).setT(t).build()
                .unbindAndRegister(context, listener);
    }
}
