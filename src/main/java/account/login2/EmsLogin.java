/*
 * Login way registered under "EMS", with title and summary using the same resource and the label
 * shared with SmsLogin. Its handler shows the "qihoo_account_ems_login_view" view, reports login
 * as not allowed and silent auth as true, and returns no auth task.
 */
package account.login2;

import android.content.Context;
import android.os.Bundle;

import account.ui.AuthHandler;
import callback.CallbackListener;
import base.LoginListener;
import presenter.BasePresenter;

/**
 * 电子邮箱验证码登录
 */
public class EmsLogin implements LoginType {

    @Override
    public String getName() {
        return "EMS";
    }

    @Override
    public int getIconRes() {
        return res.ResString.emsIcon;
    }

    @Override
    public int getLabelRes() {
        return res.ResString.codeLoginLabel;
    }

    @Override
    public int getTitleRes() {
        return res.IdsExtra.emsTitle;
    }

    @Override
    public int getSummaryRes() {
        return res.IdsExtra.emsTitle;
    }

    @Override
    public AuthHandler getViewFactory() {
        return new AuthHandler() {
            @Override
            public boolean handleAuthUrl(String authurl, BasePresenter presenter, Bundle extra) {
                // Leaving out the extra bundle, or setting its full-page flag to true, makes this
                // false. Otherwise it is true.
                boolean showing = extra ==null  ? false : !extra.getBoolean("qihoo_account_is_full_page", false);
                presenter.showView("qihoo_account_ems_login_view", extra, showing);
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
                // This way creates no auth task, so the caller gets null.
                return null;
            }
        };
    }
}
