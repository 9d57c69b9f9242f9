/*
 * Acts as the app-wide login facade. It holds one UserSession, turns account-SDK token results
 * into stored user data and encrypted Q/T cookies, and tears all of it down on logout. Most
 * instance methods read and write through the static instance rather than this, so they act on
 * whichever object registered first. A login flows through handleLogin or handleRegistered, then
 * setSdkLoginData, then saveUserSdkInfo, which persists the session and reports the platform
 * asynchronously before broadcasting events. logout runs its clean-up steps in a fixed order
 * inside one try block, so an exception skips every later step.
 */
package certification;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.LruCache;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.qihoo.pushsdk.cx.PushClientAgent;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import app.collect.Analytics;
import app.comment.CommentLevelIcons;
import app.community.CommunityAccountManager;
import app.image.UserInfoHelper;
import events.LoginSuccessEvent;
import app.listener.ResultCallback;
import app.storage.MeHistoryStore;
import app.ui.LoadingDialogManager;
import app.ui.ToastHelper;
import app.util2.AppUtils;
import app.util2.LocalDataCleaner;
import app.util2.SdkLogger;
import base.AppContextHolder;
import base.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 统一的登录门面：协调登录数据、Session 与业务服务
 */
public class LoginManager {

    /**
     * Filled in the constructor through initSession, so right after construction it already holds
     * whatever user was loaded from the database; logout later replaces it with a fresh
     * UserSession.
     */
    public UserSession session = null;

    /**
     * Assigned only while it is null, so it keeps pointing at the first LoginManager built; the
     * accessors below all read this object.
     */
    public static LoginManager instance;

    /**
     * Registers itself only when no instance exists yet, then builds its own session, which runs
     * the database load in UserSession.
     */
    public LoginManager() {
        if (instance == null) {
            instance = this;
        }
        initSession();
    }

    /**
     * createInstance must run before CookieSyncManager.getInstance, which needs an existing sync
     * manager; sync then flushes the removal of all WebView cookies.
     */
    public static void clearWebCookies() {
        Context ctx = AppContextHolder.getContext().getApplicationContext();
        if (ctx == null) {
            return;
        }
        CookieSyncManager.createInstance(ctx.getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Synchronized, so that a thread never gets the instance while another is still making its
     * session. A failing constructor is logged, and the method may then return null.
     */
    public static synchronized LoginManager getInstance() {
        // Creates the manager on the first call; the constructor also assigns instance, so both
        // assignments refer to the same object.
        try {
            if (instance == null) {
                instance = new LoginManager();
            }
        } catch (Exception e) {
            SdkLogger.logDebug("LoginManagerInf", "initLoginManager  Exception:" + e.toString());
        }
        return instance;
    }

    /**
     * Does nothing unless both tokens are non-empty and a session exists. Tokens abc and def
     * become {"Q=abc", "T=def"}, which saveCookies joins into "Q=abc;T=def;" and encrypts;
     * persistUser then writes the user row without first deleting the table.
     */
    public static void saveTokens(String qToken, String tToken) {
        if (instance != null
                && !TextUtils.isEmpty(qToken)
                && !TextUtils.isEmpty(tToken)
                && instance.session != null) {
            String[] tokens = new String[]{"Q=" + qToken, "T=" + tToken};
            instance.session.saveCookies(tokens);
            instance.session.persistUser();
        }
    }

    /**
     * A null or empty alias removes the push alias instead of setting it; logout relies on this by
     * passing "".
     */
    public static void setPushAlias(Context context, String alias) {
        if (!TextUtils.isEmpty(alias)) {
            PushClientAgent.getInstance().setAlias(context, alias);
        } else {
            PushClientAgent.getInstance().unsetAlias(context);
        }
    }

    /**
     * Clears the in-memory user fields, the stored cookie and the user table together.
     */
    public void clearStoredSession() {
        if (instance != null && instance.session != null) {
            instance.session.clearStoredUser();
        }
    }

    /**
     * This getter and the ones below delegate to the registered instance's session and return null
     * when either the instance or its session is missing.
     */
    public String getAccount() {
        if (instance != null && instance.session != null) {
            return instance.session.getAccount();
        }
        return null;
    }

    public String getCookie() {
        if (instance != null && instance.session != null) {
            return instance.session.getCookie();
        }
        return null;
    }

    public String[] getCookieArray() {
        if (instance != null && instance.session != null) {
            return instance.session.getCookieArray();
        }
        return null;
    }

    /**
     * Builds a new snapshot on each call; its qToken and tToken stay null.
     */
    public SdkUserEntity getUserEntity() {
        if (instance != null && instance.session != null) {
            return instance.session.toUserEntity();
        }
        return null;
    }

    /**
     * Parsed from the decrypted cookie, so it is null whenever the cookie is missing or cannot be
     * decrypted.
     */
    public String getQToken() {
        if (instance != null && instance.session != null) {
            return instance.session.getQToken();
        }
        return null;
    }

    public String getQid() {
        if (instance != null && instance.session != null) {
            return instance.session.getQid();
        }
        return null;
    }

    public String getTToken() {
        if (instance != null && instance.session != null) {
            return instance.session.getTToken();
        }
        return null;
    }

    /**
     * Exceptions, such as from a null data argument, are swallowed, so the tokens stay unsaved and
     * the caller gets no signal.
     */
    public final void applyLoginData(SdkLoginData data) {
        try {
            SdkLogger.logDebug("LoginManagerInf", "设置qt");
            saveTokens(data.qToken, data.tToken);
        } catch (Exception e) {
        }
    }

    /**
     * Keeps an existing session and only creates one when none is set.
     */
    public final void initSession() {
        SdkLogger.logDebug("LoginManagerInf", "initLogin");
        if (session == null) {
            session = new UserSession();
        }
    }

    public boolean isLoggedIn() {
        StringBuilder append = new StringBuilder().append("isLogin:Qid是： ").append(instance.session.getQid());
        StringBuilder append1 = new StringBuilder().append("isLogin:cookies是： ").append(instance.session.getCookie());
        StringBuilder append2 = new StringBuilder().append("isLogin: account是：").append(instance.session.getAccount());
        StringBuilder append3 = new StringBuilder().append("isLogin:token是： ").append(CommunityAccountManager.INSTANCE.getCommunityToken());
        LoginManager manager = instance;
        // Requires the qid, the decrypted cookie and the account all to be non-empty; each
        // getCookie call decrypts the stored value again.
        return manager != null
                && manager.session != null
                && !TextUtils.isEmpty(manager.session.getQid())
                && !TextUtils.isEmpty(LoginManager.getInstance().session.getCookie())
                && !TextUtils.isEmpty(LoginManager.getInstance().session.getAccount());
    }

    public void logout() {
        try {
            SdkLogger.logDebug("LoginManagerInf", "清了登录状态");
            // Runs first, before the stored session is cleared.
            clearWebCookies();
            clearStoredSession();
            CertificationUtils.INSTANCE.logout();
            if (instance != null) {
                // Runs only after the stored user is deleted, so the replacement UserSession finds
                // no user in the database and starts empty.
                instance.logoutWithReason(4);
                instance.session = new UserSession();
            }
            MeHistoryStore.clearMeHistory();
            // An empty alias makes setPushAlias unset the push alias.
            setPushAlias(AppContextHolder.getContext(), "");
            LocalDataCleaner.clean(AppContextHolder.getContext());
            Analytics.reset();
            Bundle bundle = new Bundle();
            EventBus.sendEvent("ACTION_LOGINOUT", bundle);
        } catch (Exception e) {
            // Any failure above stops the remaining clean-up steps and is only logged.
            SdkLogger.logDebug("LoginManagerInf", "LoginManager[logout]  error:" + e.toString());
        }

        try {
            // Runs even if the clean-up above failed. An existing rating cache is replaced with an
            // empty one holding at most 5 entries; a null cache stays null.
            if (CommentLevelIcons.ratingCache != null) {
                CommentLevelIcons.ratingCache = new LruCache<>(5);
            }
        } catch (Throwable e) {
        }

    }

    /**
     * Skips the reset when this object has no session.
     */
    public void logoutWithReason(int reason) {
        if (this.session == null) {
            return;
        }
        this.resetAfterLogout(reason);
    }

    /**
     * Stores the cookie first, then runs the normal login path with a freshly parsed copy and
     * isRefresh false.
     */
    public void handleRegistered(Activity activity, final UserTokenInfo info) {
        if (info == null) {
            return;
        }
        try {
            SdkLoginData data = SdkLoginData.fromTokenInfo(info);
            saveCookieFromData(data);
            setSdkLoginData(activity, SdkLoginData.fromTokenInfo(info), false);
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only when the joined Q/T cookie is non-empty and has been passed to the
     * encrypted store.
     */
    public boolean saveCookieArray(String[] cookies) {
        if (instance != null && instance.session != null) {
            return instance.session.saveCookies(cookies);
        }
        return false;
    }

    public void saveUserSdkInfo(final Activity activity, final SdkLoginData sdkLoginData, final boolean isRefresh) {
        // isFirstLogin must be read before setQid below overwrites the qid; it is true when the
        // current session has no qid.
        boolean isFirstLogin = false;
        SdkLogger.logDebug("rita_login", "saveUserSDKInfo satrt");
        // Incomplete data, meaning a missing qid, cookie or account, leaves the session untouched;
        // a null sdkLoginData throws here.
        if (instance != null && instance.session != null && !sdkLoginData.isIncomplete()) {
            UserSession session = LoginManager.getInstance().session;
            if (session == null) {
                isFirstLogin = true;
            } else {
                isFirstLogin = TextUtils.isEmpty(session.getQid());
            }
            final boolean finalIsFirstLogin = isFirstLogin;
            // Writes every field into the shared session, then saveUserToDb replaces the whole
            // user table with this one row.
            LoginManager.getInstance().session.setQid(sdkLoginData.qid);
            LoginManager.getInstance().session.saveCookie(sdkLoginData.cookieString);
            LoginManager.getInstance().session.setSecPhoneNumber(sdkLoginData.bindPhoneNumber);
            LoginManager.getInstance().session.setAccount(sdkLoginData.account);
            LoginManager.getInstance().session.setPlatform(sdkLoginData.platformName);
            LoginManager.getInstance().session.setPlatformUrl(sdkLoginData.imgUrl);
            LoginManager.getInstance().session.saveUserToDb();
            SdkLogger.logDebug("rita_login", "保存用户信息");
            LoadingDialogManager.showLoading(activity, true);
            // The callback arrives later, and the loading dialog stays up until it does.
            UserInfoHelper.reportPlatform(AppContextHolder.getContext(), new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    LoadingDialogManager.dismissLoading(activity);
                    // On success the login screen is finished only if it is still alive, and the
                    // user-info event carries both flags. After the community token refresh,
                    // LoginSuccessEvent is posted on a first login whatever the refresh result.
                    if (result) {
                        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                            activity.finish();
                        }
                        SdkLogger.logDebug("rita_login", "收到后台返回个人消息的接口信息");
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isRefresh", isRefresh);
                        bundle.putBoolean("isFirstLogin", finalIsFirstLogin);
                        EventBus.sendEvent("ACTION_UPDATE_USERINFO", bundle);
                        CommunityAccountManager.INSTANCE.refreshToken(new ResultCallback<Boolean>() {
                            @Override
                            public void onResult(Boolean refreshed) {
                                if (finalIsFirstLogin) {
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new LoginSuccessEvent());
                                }
                            }
                        });
                    } else {
                        ToastHelper.showToastSafely("获取用户信息失败，请重新登录");
                    }
                }
            });
            // The push alias is set to the new qid immediately, without waiting for the platform
            // report.
            String qid = this.getInstance().getQid();
            setPushAlias(AppContextHolder.getContext(), qid);

            try {
                if (CommentLevelIcons.ratingCache != null) {
                    CommentLevelIcons.ratingCache = new LruCache<>(5);
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Only a non-empty cookie string is saved, and saveCookie also ignores strings that contain no
     * ';'.
     */
    public void saveCookieFromData(SdkLoginData sdkLoginData) {
        if (instance != null && sdkLoginData != null &&
                !TextUtils.isEmpty(sdkLoginData.cookieString)
                && instance.session != null) {
            instance.session.saveCookie(sdkLoginData.cookieString);
        }
    }

    /**
     * If no manager exists, one is created and the Q/T tokens are stored before the session is
     * filled; exceptions from any step are swallowed.
     */
    public final void setSdkLoginData(Activity activity, SdkLoginData sdkLoginData, boolean isRefresh) {
        SdkLogger.logDebug("rita_login", "setSdkLoginData start");

        try {
            if (instance == null) {
                instance = new LoginManager();
                instance.applyLoginData(sdkLoginData);
            }

            saveUserSdkInfo(activity, sdkLoginData, isRefresh);
            if (!isRefresh) {
                Map<String, String> loginParams = new HashMap<>();
                loginParams.put("channelID", AppUtils.getChannelId());
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns quietly on null info; parsing and saving errors are swallowed.
     */
    public void handleLogin(Activity activity, UserTokenInfo info, boolean isRefresh) {
        if (info == null) {
            return;
        }
        try {
            setSdkLoginData(activity, SdkLoginData.fromTokenInfo(info), isRefresh);
        } catch (Exception e) {
        }
    }

    public final void resetAfterLogout(int reason) {
    }
}
