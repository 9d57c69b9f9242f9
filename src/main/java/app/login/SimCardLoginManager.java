/*
 * Decides whether to prefetch the phone number through a SIM-based channel and reports completion
 * through a caller callback. init registers four login channels with AuthorizerFactory. login asks
 * SimOperatorUtils for a usable operator and, when one exists and LoginManager reports no login,
 * hands off to checkFreeLogin. checkFreeLogin shows a loading dialog, prefetches the number
 * through SytaRexHelper and records the result in the static phoneNumber and the per-type flags,
 * which later calls read to skip the prefetch.
 */
package app.login;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.sytarex.CmLoginHelper;
import app.sytarex.CmLoginInfo;
import app.ctlogin.CtLoginChannel;
import app.ctlogin.CtLoginConfig;
import app.culogin.CuLoginChannel;
import app.culogin.CuLoginConfig;
import app.ui.LoadingDialogManager;
import platform.AuthorizerFactory;
import login.MobLoginHandler;
import login.MobLoginConfig;
import login.SytaRexHelper;
import certification.LoginManager;
import app.util2.AppUtils;
import app.util2.SdkLogger;

public final class SimCardLoginManager {
    /**
     * Set to true by checkFreeLogin's success path according to the returned loginType; this class
     * never sets them back to false.
     */
    public static boolean isTelecomLogin;
    public static boolean isMobileLogin;
    public static boolean isUnicomLogin;
    /**
     * Cached prefetched number; a non-empty value makes checkFreeLogin return at once without a
     * new prefetch.
     */
    @Nullable
    public static String phoneNumber;
    @NotNull
    public static final SimCardLoginManager INSTANCE = new SimCardLoginManager();

    /**
     * Each branch shown here ends by invoking callback when it is non-null, either directly or
     * after the prefetch reports back. A value of -1 from getAvailableOperator means no SIM,
     * mobile data off, or an unmatched operator code.
     */
    public static final void login(@NotNull Activity activity, @Nullable Function0<Unit> callback) {
        Activity context = AppUtils.getActivity(activity);
        int operator = SimOperatorUtils.getAvailableOperator(context);
        SdkLogger.logDebug("SimCardLoginManager", "operator=" + operator);
        if (operator != -1) {
            if (LoginManager.getInstance().isLoggedIn()) {
                if (callback != null) {
                    callback.invoke();
                }
                return;
            }
            INSTANCE.checkFreeLogin(context, operator, callback);
        } else if (callback != null) {
            callback.invoke();
        }
    }

    public static final void init(@NotNull Application application) {
        // The channel keys are the same strings onSuccess compares against loginType; a loginType
        // outside cm_login, cu_login and ct_login, such as mob_login, sets no flag.
        AuthorizerFactory registry = AuthorizerFactory.getInstance(application.getApplicationContext());
        registry.registerChannel("mob_login", new MobLoginConfig("YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET"),
                MobLoginHandler.class.getName(), false);
        registry.registerChannel("cm_login", new CmLoginInfo("YOUR_CM_APP_ID", "YOUR_CM_APP_KEY"),
                CmLoginHelper.class.getName(), false);
        registry.registerChannel("ct_login", new CtLoginConfig("YOUR_CT_APP_ID", "YOUR_CT_APP_SECRET"),
                CtLoginChannel.class.getName(), false);
        registry.registerChannel("cu_login", new CuLoginConfig("YOUR_CU_APP_KEY"),
                CuLoginChannel.class.getName(), false);
    }

    public final void checkFreeLogin(Activity activity, int operator, Function0<Unit> callback) {
        SdkLogger.logDebug("SimCardLoginManager", "checkFreeLogin start operator = " + operator);
        // TextUtils.isEmpty treats null and "" alike, so a success that stored a null or empty
        // number leads to another prefetch on the next call.
        if (!TextUtils.isEmpty(phoneNumber)) {
            if (callback != null) {
                callback.invoke();
            }
            return;
        }
        Activity context = AppUtils.getActivity(activity);
        // The dialog is shown on the activity passed in, while the prefetch uses the activity
        // resolved by AppUtils.getActivity; both callbacks dismiss the dialog on that same
        // passed-in activity.
        LoadingDialogManager.showLoadingDefault(activity, false, 1, null);
        SytaRexHelper.prefetchNumber(context, new SytaRexHelper.NumberCallback() {
            @Override
            public void onError(@Nullable String loginType, @Nullable String code, @Nullable String message) {
                new StringBuilder().append("onError:").append(loginType);
                // phoneNumber stays unchanged on error, so the next checkFreeLogin tries again.
                LoadingDialogManager.dismissLoading(activity);
                if (callback != null) {
                    callback.invoke();
                }
            }

            @Override
            public void onSuccess(@Nullable String loginType, @Nullable String type, @Nullable String number) {
                new StringBuilder().append("UMCType:").append(loginType).append(",number:").append(number)
                        .append("type").append(type);
                // Stored before the loginType check, so the number is cached even when the type
                // matches no flag.
                phoneNumber = number;
                if ("cm_login".equals(loginType)) {
                    isMobileLogin = true;
                } else if ("cu_login".equals(loginType)) {
                    isUnicomLogin = true;
                } else if ("ct_login".equals(loginType)) {
                    isTelecomLogin = true;
                } else {
                    SdkLogger.logDebug("SimCardLoginManager",
                            "\u624b\u673a\u8fd0\u8425\u5546\u662f\uff1a" + operator
                            + " ,\u4f46\u662f\u4e0d\u652f\u6301\u4e00\u952e\u767b\u5f55");
                }
                LoadingDialogManager.dismissLoading(activity);
                if (callback != null) {
                    callback.invoke();
                }
            }
        });
    }
}
