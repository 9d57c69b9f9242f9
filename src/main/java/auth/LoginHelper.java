package auth;

import android.app.Activity;
import android.content.Context;

import app.login.LoginErrorInfo;
import platform.AuthorizerFactory;
import authorizer.LoginAuthorizer;
import base.LoginListener;

/**
 * Runs a one-tap login: the channel's authorizer asks the carrier (or the Mob service) for its
 * token and hands the result to the login task, which signs in with it. One login at a time: a
 * new one releases the previous authorizer.
 */
public final class LoginHelper {
    private static LoginHelper instance;

    private final Context context;
    private LoginAuthorizer current;

    private LoginHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LoginHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LoginHelper(context);
        }
        return instance;
    }

    public void login(Activity activity, String platformName, LoginListener task) {
        if (current != null) {
            current.release();
        }
        current = AuthorizerFactory.getInstance(context).getAuthorizer(platformName);
        if (current == null) {
            task.onError(platformName, 3, new LoginErrorInfo(3004, -1, "no login channel " + platformName));
            return;
        }
        current.login(activity, task);
    }
}
