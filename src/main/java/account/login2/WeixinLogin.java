/*
 * Login way registered under "weixin". Its title and summary resource ids pass through
 * ResourceUtils.resolveResId when the public context field is set, and are returned raw otherwise.
 * Instances built by LoginTypeRegistry start with a null context.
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
 * 微信登录
 */
public class WeixinLogin implements LoginType {

    /**
     * Nothing in this class assigns this field. A caller must set it for the resolved ids to be
     * used.
     */
    public Context context;
	@Override
	public String getName() {
		return "weixin";
	}

	@Override
	public int getIconRes() {
		return res.ResString.weixinIcon;
	}

	@Override
	public int getLabelRes() {
		return res.ResString.weixinLabel;
	}

    @Override
    public int getTitleRes() {
        int resId  = res.IdsExtra.weixinTitle;
        // With no context set, the raw res.IdsExtra id is returned unchanged.
        if(context != null) {
            resId = resource.ResourceUtils.resolveResId(context, resId);
        }
        return resId;
    }

    @Override
    public int getSummaryRes() {
        int resId  =  res.IdsExtra.weixinSummary;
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
				// Only task creation is overridden, and the other handler behaviour comes from
				// DefaultAuthHandler.
				return new PlatformLoginTask(context, data, listener);
			}
		};
	}
}
