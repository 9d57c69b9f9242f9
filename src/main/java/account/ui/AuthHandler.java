/*
 * Contract for one way of authenticating. Two flags gate login and silent mode, createAuthTask
 * builds the login task, and handleAuthUrl reports whether a URL was consumed.
 */
package account.ui;

import android.content.Context;
import android.os.Bundle;
import base.LoginListener;
import presenter.BasePresenter;
import callback.CallbackListener;

public interface AuthHandler {
    boolean isLoginAllowed();

    boolean isSilentAuth();
    LoginListener createAuthTask(Context context, Bundle options, CallbackListener callback);

    boolean handleAuthUrl(String url, BasePresenter presenter, Bundle callback);
}
