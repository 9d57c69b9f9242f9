/*
 * Login way registered under "ct_login", taking its icon, label, title and summary from
 * BaseLoginType. Its handler shows the "qihoo_account_umc_ct_login_view" view, reports login as
 * allowed and silent auth as true, and builds a PlatformLoginTask for the auth step.
 */
package account.login2;

import android.content.Context;
import android.os.Bundle;

import account.ui.AuthHandler;
import callback.CallbackListener;
import loginpage.PlatformLoginTask;
import base.LoginListener;
import presenter.BasePresenter;

/**
 * 189 登录
 */
public class CtLogin extends BaseLoginType {

    @Override
    public String getName() {
        return "ct_login";
    }

    @Override
    public AuthHandler getViewFactory() {
        return new AuthHandler() {

            @Override
            public boolean handleAuthUrl(String authurl, BasePresenter presenter, Bundle extra) {
                // A null extra gives false. Otherwise the value is the inverse of the full-page
                // flag, which defaults to false, so a missing flag gives true.
                boolean showing = extra ==null  ? false : !extra.getBoolean("qihoo_account_is_full_page", false);
                presenter.showView("qihoo_account_umc_ct_login_view", extra, showing);
                return false;
            }

            @Override
            public boolean isLoginAllowed() {
                return true;
            }

            @Override
            public boolean isSilentAuth() {
                return true;
            }

            @Override
            public LoginListener createAuthTask(Context context, Bundle data, CallbackListener listener) {
                return new PlatformLoginTask(context, data, listener);
            }
        };
    }
}
