/*
 * Login way registered under "cm_login", taking its icon, label, title and summary from
 * BaseLoginType. Its handler shows the "qihoo_account_umc_cm_login_view" view, reports login as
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
 * 移动登录
 */
public class CmLogin extends BaseLoginType {

    @Override
    public String getName() {
        return "cm_login";
    }

    @Override
    public AuthHandler getViewFactory() {
        return new AuthHandler() {

            @Override
            public boolean handleAuthUrl(String authurl, BasePresenter presenter, Bundle extra) {
                // The view is shown non-full-page only when extra exists and its full-page flag is
                // absent or false. A null extra or a flag of true gives false.
                boolean showing = extra ==null  ? false : !extra.getBoolean("qihoo_account_is_full_page", false);
                presenter.showView("qihoo_account_umc_cm_login_view", extra, showing);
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
