/*
 * Login way registered under "SMS", sharing its label resource with EmsLogin and using one
 * resource for both title and summary. Its handler shows the "qihoo_account_sms_phone_login_view"
 * view, reports login as not allowed and silent auth as true, and returns no auth task.
 */
package account.login2;

import android.content.Context;
import android.os.Bundle;

import account.ui.AuthHandler;
import callback.CallbackListener;
import base.LoginListener;
import presenter.BasePresenter;

/**
 * 短信验证码登录
 */
public class SmsLogin implements LoginType {

	@Override
	public String getName() {
		return "SMS";
	}

    @Override
    public int getIconRes() {
        return res.ResString.smsIcon;
    }

    @Override
    public int getLabelRes() {
        return res.ResString.codeLoginLabel;
    }

    @Override
    public int getTitleRes() {
        return res.IdsExtra.smsTitle;
    }

    @Override
    public int getSummaryRes() {
        return res.IdsExtra.smsTitle;
    }

    @Override
	public AuthHandler getViewFactory() {
		return new AuthHandler() {
			@Override
			public boolean handleAuthUrl(String authurl, BasePresenter presenter, Bundle extra) {
                // This is false when extra is null or its full-page flag is true. Otherwise it is
                // true.
                boolean showing = extra ==null  ? false : !extra.getBoolean("qihoo_account_is_full_page", false);
                presenter.showView("qihoo_account_sms_phone_login_view", extra, showing);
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
				// No auth task exists for this way, so null is returned.
				return null;
			}


		};
	}
}
