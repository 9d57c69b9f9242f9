package account.ui;

import android.content.Context;
import android.os.Bundle;
import base.LoginListener;
import presenter.BasePresenter;
import app.listener.ResultCallback;

/**
 * DefaultAuthHandler supplies the three boolean methods, leaving createAuthTask to each subclass.
 */
public interface AuthHandler {
    boolean isLoginAllowed();

    boolean isSilentAuth();
    LoginListener createAuthTask(Context context, Bundle options, ResultCallback callback);

    boolean handleAuthUrl(String url, BasePresenter presenter, Bundle callback);
}
