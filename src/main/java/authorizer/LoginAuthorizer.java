package authorizer;

import android.app.Activity;
import android.content.Context;

import auth.LoginPlatform;
import base.LoginListener;

/**
 * Runs one login channel: asks the carrier, Mob or OAuth service for the token of this device or
 * user and reports it to the login listener. AuthorizerFactory makes a new one for each login and
 * hands it the channel's settings through init.
 */
public abstract class LoginAuthorizer {
    protected Context context;
    protected LoginPlatform platform;

    public void init(Context context, LoginPlatform platform) {
        this.context = context;
        this.platform = platform;
    }

    /** Starts the login; the channels that only verify the number run startVerify. */
    public void login(Activity activity, LoginListener listener) {
        startVerify(activity, listener);
    }

    /** Asks the service for the token; a channel that overrides login needs none. */
    public void startVerify(Activity activity, LoginListener listener) {
    }

    /** Drops the listener: results that arrive later are not reported. */
    public abstract void release();
}
