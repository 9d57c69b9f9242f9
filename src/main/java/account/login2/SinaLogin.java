/*
 * Login way registered under "Sina", with distinct title and summary resources. Its handler
 * extends DefaultAuthHandler and replaces only createAuthTask, which builds a PlatformLoginTask.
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
 * 新浪登录
 */
public class SinaLogin implements LoginType {

	@Override
	public String getName() {
		return "Sina";
	}

	@Override
	public int getIconRes() {
		return res.ResString.sinaIcon;
	}

	@Override
	public int getLabelRes() {
		return res.ResString.sinaLabel;
	}

	@Override
	public int getTitleRes() {
		return res.IdsExtra.sinaTitle;
	}

	@Override
	public int getSummaryRes() {
		return res.IdsExtra.sinaSummary;
	}

	@Override
	public AuthHandler getViewFactory() {
		return new DefaultAuthHandler() {
			@Override
			public LoginListener createAuthTask(Context context, Bundle data, CallbackListener listener) {
				// A new task is built on each call, and the arguments are passed unchanged.
				return new PlatformLoginTask(context, data, listener);
			}
		};
	}
}
