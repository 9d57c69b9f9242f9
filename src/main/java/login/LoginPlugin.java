/*
 * Plugs platform login into the account UI's AuthHandler slot: login is always allowed, auth URLs
 * are never claimed, silent auth is off, and each login is delegated to a new PlatformLoginTask.
 */
package login;

import android.content.Context;
import android.os.Bundle;

import account.ui.AuthHandler;
import base.LoginListener;
import callback.CallbackListener;
import loginpage.PlatformLoginTask;
import presenter.BasePresenter;

/**
 * 登录插件
 */
public class LoginPlugin implements AuthHandler {
    /**
     * Each call builds a new PlatformLoginTask around the caller's context, bundle and callback.
     */
    @Override
    public LoginListener createAuthTask(Context context, Bundle paramBundle, CallbackListener callback) {
        return new PlatformLoginTask(context, paramBundle, callback);
    }

    @Override
    public boolean isLoginAllowed() {
        // Fixed true, so no condition here ever blocks login.
        return true;
    }

    @Override
    public boolean handleAuthUrl(String url, BasePresenter basePresenter, Bundle bundle) {
        return false;
    }

    @Override
    public boolean isSilentAuth() {
        return false;
    }
}
