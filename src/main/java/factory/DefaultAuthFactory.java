package factory;

import android.content.Context;
import android.os.Bundle;

import account.ui.AuthHandler;
import account.ui.DefaultAuthHandler;
import base.LoginListener;
import callback.CallbackListener;
import loginpage.PlatformLoginTask;

/**
 * The auth handler of the carrier one-tap pages: each login runs as a PlatformLoginTask.
 */
public class DefaultAuthFactory {
    public AuthHandler createAuthHandler() {
        return new DefaultAuthHandler() {
            @Override
            public LoginListener createAuthTask(Context context, Bundle bundle, CallbackListener callback) {
                return new PlatformLoginTask(context, bundle, callback);
            }
        };
    }
}
