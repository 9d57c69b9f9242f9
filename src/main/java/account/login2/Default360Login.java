/*
 * Login way registered under "default_360". Its handler only shows the "qihoo_account_login_view"
 * view, and title and summary share one resource. Unlike the carrier ways, it reports login as not
 * allowed and supplies no auth task.
 */
package account.login2;

import android.content.Context;
import android.os.Bundle;

import account.ui.AuthHandler;
import callback.CallbackListener;
import base.LoginListener;
import presenter.BasePresenter;

public class Default360Login implements LoginType {

	@Override
	public String getName() {
		return "default_360";
	}

    @Override
    public int getIconRes() {
        return res.ResString.default360Icon;
    }

    @Override
    public int getLabelRes() {
        return res.ResString.default360Label;
    }


    @Override
    public int getTitleRes() {
        return res.IdsExtra.default360Title;
    }

    @Override
    public int getSummaryRes() {
        return res.IdsExtra.default360Title;
    }

    @Override
	public AuthHandler getViewFactory() {
		return new AuthHandler() {
			@Override
			public boolean handleAuthUrl(String authurl, BasePresenter presenter, Bundle extra) {
                // A null extra or a full-page flag of true gives false. Otherwise this is true.
                boolean showing = extra ==null  ? false : !extra.getBoolean("qihoo_account_is_full_page", false);
                presenter.showView("qihoo_account_login_view", extra, showing);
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
				// No task is created for this way, so callers of createAuthTask receive null here.
				return null;
			}

		};
	}
}
