/*
 * Login way registered under "PhonePwd", using its own icon and label, with title and summary
 * sharing one resource. Its handler shows the "qihoo_account_phone_pwd_login_view" view, reports
 * login as not allowed and silent auth as true, and returns no auth task.
 */
package account.login2;

import android.content.Context;
import android.os.Bundle;

import account.ui.AuthHandler;
import callback.CallbackListener;
import base.LoginListener;
import presenter.BasePresenter;

public class PhonePwdLogin implements LoginType {

    @Override
    public String getName() {
        return "PhonePwd";
    }

    @Override
    public int getIconRes() {
        return res.ResString.phonePwdIcon;
    }

    @Override
    public int getLabelRes() {
        return res.ResString.phonePwdLabel;
    }

    @Override
    public int getTitleRes() {
        return res.IdsExtra.phonePwdTitle;
    }

    @Override
    public int getSummaryRes() {
        return res.IdsExtra.phonePwdTitle;
    }

    @Override
    public AuthHandler getViewFactory() {
        return new AuthHandler() {
            @Override
            public boolean handleAuthUrl(String authurl, BasePresenter presenter, Bundle extra) {
                // The flag read defaults to false, so a bundle without it yields true. A null
                // bundle yields false.
                boolean showing = extra == null ? false : !extra.getBoolean("qihoo_account_is_full_page", false);
                presenter.showView("qihoo_account_phone_pwd_login_view", extra, showing);
                return false;
            }

            @Override
            public boolean isLoginAllowed() {
                return false;
            }

            @Override
            public boolean isSilentAuth() {
                return true;
            }

            @Override
            public LoginListener createAuthTask(Context context, Bundle data, CallbackListener listener) {
                // There is no auth task for this way, so the result is null.
                return null;
            }

        };
    }

}
