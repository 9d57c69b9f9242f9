/*
 * Login way registered under "qq", with separate title and summary resources. Its handler extends
 * DefaultAuthHandler and overrides only createAuthTask, so every other handler behaviour comes
 * from that class.
 */
package account.login2;

import android.content.Context;
import android.os.Bundle;

import account.ui.AuthHandler;
import account.ui.DefaultAuthHandler;
import callback.CallbackListener;
import loginpage.PlatformLoginTask;
import base.LoginListener;

/**
 * QQ登录
 */
public class QqLogin implements LoginType {

	@Override
	public String getName() {
		return "qq";
	}

	@Override
	public int getIconRes() {
		return res.ResString.qqIcon;
	}

	@Override
	public int getLabelRes() {
		return res.ResString.qqLabel;
	}

	@Override
	public int getTitleRes() {
		return res.IdsExtra.qqTitle;
	}

	@Override
	public int getSummaryRes() {
		return res.IdsExtra.qqSummary;
	}

	@Override
	public AuthHandler getViewFactory() {
		return new DefaultAuthHandler() {
			@Override
			public LoginListener createAuthTask(Context context, Bundle data, CallbackListener listener) {
				// Each call builds a new PlatformLoginTask from the given context, data and
				// listener.
				return new PlatformLoginTask(context, data, listener);
			}
		};
	}
}
