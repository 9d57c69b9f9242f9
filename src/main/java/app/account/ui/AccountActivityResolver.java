package app.account.ui;

import android.app.Activity;

import com.qihoo360.accounts.sso.FullScreenSsoAddAccountActivity;
import com.qihoo360.accounts.sso.SsoAddAccountActivity;
import com.qihoo360.accounts.ui.a.AddAccountActivity;
import com.qihoo360.accounts.ui.a.FullScreenAddAccountActivity;

/* 最终调用的UI层 Activity 实现 */
public class AccountActivityResolver {
    /**
     * Reading a static field probes the SSO activity. It is chosen only if that read completes
     * without an exception or error; otherwise the plain add-account activity is returned.
     */
    public static Class<? extends Activity> resolveSsoActivity(boolean fullScreen) {
        Class<? extends Activity> activity = null;
        if (fullScreen) {
            try {
                // 适配SSO全屏
                int probe = FullScreenSsoAddAccountActivity.DEFAULT_CODE;
                activity = FullScreenSsoAddAccountActivity.class;
            } catch (Throwable e) {
            }
            if (activity == null) {
                activity = FullScreenAddAccountActivity.class;
            }
        } else {
            try {
                // 适配SSO
                int probe = SsoAddAccountActivity.DEFAULT_CODE;
                activity = SsoAddAccountActivity.class;
            } catch (Throwable e) {
            }
            if (activity == null) {
                activity = AddAccountActivity.class;
            }
        }
        return activity;
    }

    /**
     * No SSO probe here; always the plain add-account activity for the given mode.
     */
    public static Class<? extends Activity> resolveAddAccountActivity(boolean fullScreen) {
        if (fullScreen) {
            return FullScreenAddAccountActivity.class;
        } else {
            return AddAccountActivity.class;
        }
    }
}
