/*
 * Forwards the account SDK's login callbacks to LoginManager, passing the context only when it is
 * an Activity. Successful login and registration are handled there, while both error callbacks
 * only log and return false.
 */
package certification;

import android.app.Activity;
import android.content.Context;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import account.login.LoginCallback;

import app.util2.SdkLogger;

public class LoginResultHandler implements LoginCallback {

    @Override
    public boolean onLoginSuccess(Context context, UserTokenInfo tokenInfo) {
        SdkLogger.logDebug("rita_login", "handleLoginSuccess start:" + tokenInfo.toString());
        Activity loginActivity = null;
        if (context instanceof Activity) {
            loginActivity = (Activity) context;
        }
        // A non-Activity context passes null, so the platform-report callback has no screen to
        // finish; isRefresh false marks this as a fresh login.
        LoginManager.getInstance().handleLogin(loginActivity, tokenInfo, false);
        String phoneNum = tokenInfo.toQihooAccount().getMobile();
        // Whether a mobile number is bound is only logged and does not affect the returned value.
        boolean hasMobile = phoneNum != null && !phoneNum.equals("");
        SdkLogger.logDebug("LoginAccountListener", " ============ handleLoginSuccess has mobile: " + hasMobile);
        return true;
    }

    @Override
    public boolean onTokenReady(Context context, UserTokenInfo tokenInfo) {
        SdkLogger.logDebug("LoginAccountListener", " ============ handleRegisterSuccess");
        SdkLogger.logDebug("rita_login", "handleRegisterSuccess start:" + tokenInfo.toString());
        Activity loginActivity = null;
        if (context instanceof Activity) {
            loginActivity = (Activity) context;
        }
        // Registration goes through handleRegistered, which saves the cookie before the normal
        // login path runs.
        LoginManager.getInstance().handleRegistered(loginActivity, tokenInfo);
        return true;
    }

    @Override
    public boolean onRpcError(int errCode, int errorType, String errorMsg) {
        SdkLogger.logDebug("rita_login", "handleLoginError :" + errCode + ",errCode:" + errorType + ",errMsg:" + errorMsg);
        return false;
    }

    @Override
    public boolean onRpcResult(int errCode, int errType, String errorMsg) {
        SdkLogger.logDebug("rita_login", "handleRegisterError start:" + errType + "," + errorMsg);
        return false;
    }
}
