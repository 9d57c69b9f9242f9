package login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import app.account.ui.AccountActivityResolver;
import app.http.ApiResponse;
import app.login.SimCardLoginManager;
import app.http.HttpError;
import app.http.ResponseCallback;
import app.listener.ResultCallback;
import certification.LoginManager;
import certification.LoginResultHandler;
import upload.ApiUrls;
import upload.HttpHelper;

/**
 * The app's login state: whether someone is logged in, the cookie requests carry, the check of a
 * stored session against the server, and the way to the login screens.
 */
public final class LoginChecker {
    /** Server answers that mean the stored login is no longer valid. */
    private static final int ERROR_PASSWORD_CHANGED = 4011;
    private static final int ERROR_TOKEN_INVALID = 7004;
    private static final int ERROR_NOT_LOGGED_IN = 2000;

    private LoginChecker() {
    }

    public static boolean isLoggedIn() {
        LoginManager manager = LoginManager.getInstance();
        return manager != null && manager.isLoggedIn();
    }

    public static String getLoginCookie() {
        LoginManager manager = LoginManager.getInstance();
        return manager == null ? null : manager.getCookie();
    }

    /** A code saying the login expired logs the user out; true when it did. */
    public static boolean checkErrorCode(int code) {
        if (code == ERROR_PASSWORD_CHANGED || code == ERROR_TOKEN_INVALID || code == ERROR_NOT_LOGGED_IN) {
            if (isLoggedIn()) {
                LoginManager.getInstance().logout();
            }
            return true;
        }
        return false;
    }

    /** Asks the server whether the stored login still holds, and logs out when it doesn't. */
    public static void check(Context context) {
        if (!isLoggedIn()) {
            return;
        }
        HttpHelper.getAsync(context, ApiUrls.currentUserInfoUrl, new HashMap<String, String>(), new ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response != null) {
                    checkErrorCode(response.code);
                }
            }

            @Override
            public void onFailure(String url, HttpError error) {
            }
        });
    }

    /** Checks the stored login once the main screen is up; a callback, if given, hears the state. */
    public static void init(Activity activity, ResultCallback<Boolean> callback) {
        check(activity);
        if (callback != null) {
            callback.onResult(isLoggedIn());
        }
    }

    /** Opens the login screens unless someone is logged in. */
    public static void checkLogin(Activity activity) {
        if (activity == null || isLoggedIn()) {
            return;
        }
        activity.startActivity(loginIntent(activity, new LoginResultHandler()));
    }

    /**
     * Opens the login screens for a result with this request code; a login made there ends with
     * RESULT_FIRST_USER (1), the result its callers check.
     */
    public static void requestLogin(Activity activity, int requestCode) {
        activity.startActivityForResult(loginIntent(activity, new RequestedLoginHandler()), requestCode);
    }

    /** Runs callback when someone is logged in; otherwise opens the login screens. */
    public static void ensureLogin(Activity activity, ResultCallback callback) {
        if (isLoggedIn()) {
            callback.onResult(true);
        } else {
            checkLogin(activity);
        }
    }

    private static Intent loginIntent(Activity activity, LoginResultHandler handler) {
        Bundle args = new Bundle();
        args.putSerializable("qihoo_account_callback_listener", handler);
        // A number the one-tap pre-fetch got opens its carrier's page first.
        String way = SimCardLoginManager.isMobileLogin ? "cm" : SimCardLoginManager.isTelecomLogin ? "ct"
                : SimCardLoginManager.isUnicomLogin ? "cu" : null;
        if (way != null && !TextUtils.isEmpty(SimCardLoginManager.phoneNumber)) {
            args.putString("qihoo_account_first_page", "qihoo_account_umc_" + way + "_login_view");
            args.putString("qihoo_account_umc_login_way", way + "_login");
            args.putString("qihoo_account_umc_login_phone_number", SimCardLoginManager.phoneNumber);
        }
        Intent intent = new Intent(activity, AccountActivityResolver.resolveAddAccountActivity(false));
        intent.putExtras(args);
        return intent;
    }

    /** Takes a login asked for with requestLogin: the login screen closes with RESULT_FIRST_USER. */
    static class RequestedLoginHandler extends LoginResultHandler {
        @Override
        public boolean onLoginSuccess(Context context, UserTokenInfo tokenInfo) {
            if (context instanceof Activity) {
                ((Activity) context).setResult(Activity.RESULT_FIRST_USER);
            }
            return super.onLoginSuccess(context, tokenInfo);
        }
    }
}
