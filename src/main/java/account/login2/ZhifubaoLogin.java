/*
 * Login way registered under "zhifubao". When the public context field is set, its title and
 * summary ids are resolved through ResourceUtils. Its handler extends DefaultAuthHandler and
 * overrides only createAuthTask.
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
 * 支付宝登录
 */
public class ZhifubaoLogin implements LoginType {

	public Context context;
	@Override
	public String getName() {
		return "zhifubao";
	}

	@Override
	public int getIconRes() {
		return res.ResString.zhifubaoIcon;
	}

	@Override
	public int getLabelRes() {
		return res.ResString.zhifubaoLabel;
	}

	@Override
	public int getTitleRes() {
		int resId  = res.IdsExtra.zhifubaoTitle;
		// A null context leaves the raw id in place. This is the case for registry-created
		// instances until a caller assigns the field.
		if(context != null) {
			resId = resource.ResourceUtils.resolveResId(context, resId);
		}
		return resId;
	}

	@Override
	public int getSummaryRes() {
		int resId  = res.IdsExtra.zhifubaoSummary;
		if(context != null) {
			resId = resource.ResourceUtils.resolveResId(context, resId);
		}
		return resId;
	}

	@Override
	public AuthHandler getViewFactory() {
		return new DefaultAuthHandler() {
			@Override
			public LoginListener createAuthTask(Context context, Bundle data, CallbackListener listener) {
				// A new PlatformLoginTask is returned for each call.
				return new PlatformLoginTask(context, data, listener);
			}
		};
	}
}
