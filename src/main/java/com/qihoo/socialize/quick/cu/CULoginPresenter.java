/*
 * Runs the one-tap carrier login. In onCreate it chooses the login type, gives the view its
 * protocol URLs, phone number and a click callback, and optionally checks the number against the
 * device's. A click goes to startLogin, which checks the protocol state, shows a loading dialog
 * and asks the login helper to log in using a listener made from the view's auth handler; results
 * return through the CallbackListener methods. loggingIn is set when a login starts and cleared on
 * cancel or loading-dialog dismissal, and onLoginSuccess ignores results while it is false. On
 * success, the token info gets the encrypted number and platform name, login type and mobile are
 * saved, and loginWithToken completes the sign-in.
 */
package com.qihoo.socialize.quick.cu;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import auth.LoginHelper;
import base.LoginListener;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.p.BaseLoginPresenter;
import com.qihoo360.accounts.ui.v.CommonPromptDialog;

import java.util.HashMap;
import java.util.Map;

import callback.CallbackListener;

import util.AccountStorage;
import dialog.Dialog2;
import util.DialogFactory;
import util.DialogUtil;
import util.ErrorMessages;
import util.MessageNotifier;
import util.PasswordEncryptor;

import store.LeakPwdDialog;
import session.LoginSession;

import common.PhoneUtils;

import account.ui.ThirdPartyLoginView;

import base.Callback2;

public class CULoginPresenter extends BaseLoginPresenter<ThirdPartyLoginView> implements
        CallbackListener, Dialog2.DialogListener {

    public Bundle argsBundle;
    public LoginHelper oneTapLoginHelper;
    public String loginType;


    public boolean loggingIn = false;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        QHStatManager.getInstance().onPageStart("login_cu_page");

        // onCreate requires a non-null bundle, because the getString calls below read from it
        // immediately.
        argsBundle = bundle;
        loginType = "cu_login";
        // LoginSession.mobLogin (set when the pre-login went through Mob) switches the type to "mob_login", and the fragment maps that type to
        // LoginPlugin.
        if (LoginSession.mobLogin) {
            loginType = "mob_login";
        }

        // 初始化证书信息
        String licenseUrl = argsBundle.getString("qihoo_account_license_url");
        String privacyUrl = argsBundle.getString("qihoo_account_privacy_url");
        String customUrl = argsBundle.getString("qihoo_account_custom_url");
        // The URLs are passed in the order license, privacy, a fixed carrier protocol page, then
        // custom; any value read from the bundle may be null.
        view.setProtocolView(licenseUrl, privacyUrl, "https://msv6.wosms.cn/html/oauth/protocol2.html", customUrl);
        view.setLoginButtonText(argsBundle.getString("qihoo_account_umc_login_phone_number"));

        view.setLoginListener(new Callback2() {
            @Override
            public void call() {
                if (null == view)
                    return;
                // The auth listener is built at click time, so it uses the loginType chosen in
                // onCreate; the null-view guard skips clicks that arrive after the view has
                // detached.
                LoginListener listener = view.getAuthListener(loginType).createAuthTask(activity, argsBundle, CULoginPresenter.this);
                startLogin(loginType, listener);
            }
        });

        // 检查用户在输入手机号和取号结果手机号码是否一致
        if (argsBundle.getBoolean("qihoo_account_umc_auth_check_phone_different", false)) {
            checkPhoneDiff(argsBundle.getString("qihoo_account_umc_login_phone_number"));
        }
    }

    /**
     * Only the last three characters are compared. For example, a device number ending 5678 and a
     * response ending 1234 give "678" and "234", which differ, so the dialog shows. If either
     * number is empty, no dialog appears.
     */
    public final void checkPhoneDiff(String phoneFromResponse) {
        String phone = PhoneUtils.getPhoneNumber(activity);
        boolean diff = false;
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(phoneFromResponse)) {
            String phoneFromSimcard = phone.substring(phone.length() - 3); // last three number
            String phoneFromInput = phoneFromResponse.substring(phoneFromResponse.length() - 3);
            if (!phoneFromSimcard.equals(phoneFromInput)) {
                diff = true;
            }
        }
        if (diff) {
            view.showPhoneDiffDialogView(argsBundle);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        QHStatManager.getInstance().onPageEnd("login_cu_page");
    }

    /**
     * If the protocol is unchecked, login is deferred to the license prompt and starts only when
     * which is 2. Both paths set loggingIn before calling login so that a success callback is
     * accepted even if it arrives at once.
     */
    public void startLogin(String loginType, LoginListener listener) {
        if (null == activity)
            return;
        if (!view.isProtocolChecked()) {
            view.showLicenseDialogView(argsBundle, new CommonPromptDialog.OnClickEvent() {
                @Override
                public void onClick(View v, int which) {
                    if (which == 2) {
                        loggingIn = true;
                        loadingDialog = DialogFactory.getInstance().showLoadingDialog(activity, 1, CULoginPresenter.this);
                        oneTapLoginHelper = LoginHelper.getInstance(activity.getApplicationContext());
                        oneTapLoginHelper.login(activity, loginType, listener);
                    }
                }
            });
            return;
        }
        loggingIn = true;
        loadingDialog = DialogFactory.getInstance().showLoadingDialog(activity, 1, CULoginPresenter.this);
        oneTapLoginHelper = LoginHelper.getInstance(activity.getApplicationContext());
        oneTapLoginHelper.login(activity, loginType, listener);
    }

    /**
     * Clears the flag so that a late success is ignored, and dismisses the loading dialog if one
     * is showing.
     */
    public void cancelLogin() {
        loggingIn = false;
        DialogUtil.dismissDialog(activity, loadingDialog);
    }

    /**
     * The user cancelled the loading dialog. Only local state is reset here, and no call reaches
     * oneTapLoginHelper.
     */
    @Override
    public void onCancel(Dialog dialog) {
        loggingIn = false;
        loadingDialog = null;
    }

    @Override
    public void onLoginCancel(String loginType) {
        // 取消登录
        if (null == activity)
            return;
        cancelLogin();
    }

    @Override
    public void onLoginError(
            String loginType, int action, int errcode, String errMsg) {
        // Failure statistics are sent before the activity check, so they are recorded even when no
        // activity remains. A callbackListener that returns true handles the error itself, and the
        // generic message is then skipped.
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("error", "onLoginError : errorcode=" + errcode + ",errorType=" + action + ",errorMsg=" + errMsg);
        if ("mob_login".equals(loginType)) {
            QHStatManager.getInstance().onEvent("one_mob_loginFail_jk", properties);
            QHStatManager.getInstance().onEvent("one_mob_cu_loginFail_jk", properties);
        } else {
            QHStatManager.getInstance().onEvent("one_cu_loginFail_jk", properties);
        }
        if (null == activity)
            return;
        cancelLogin();
        if (null != callbackListener) {
            boolean rc = callbackListener.onRpcResult(action, errcode, errMsg);
            if (rc)
                return;
        }
        MessageNotifier.getInstance().showMessage(activity,
                ErrorMessages.getErrorMessage(activity, action, errcode, errMsg));

    }

    /**
     * These callbacks from the listener interfaces have no effect in this presenter.
     */
    @Override
    public void onStatEvent(String eventType, int step, Map<String, String> values) {

    }

    @Override
    public void onRequestSent(String requestName) {

    }

    @Override
    public void onLoginSuccess(String type, UserTokenInfo info) {
        // Example: if the user dismisses the loading dialog, onCancel clears loggingIn, and a
        // success that arrives later is dropped here before any statistics or storage work.
        if (!loggingIn)
            return;
        // 加密手机号码，并保存在 userinfo 对象的 u 字段
        info.u = PasswordEncryptor.encrypt(argsBundle.getString("qihoo_account_umc_login_phone_number"));
        info.mPlatformName = type;

        // 登录成功统计
        if ("mob_login".equals(type)) {
            QHStatManager.getInstance().onEvent("one_mob_loginSuccess_jk");
            QHStatManager.getInstance().onEvent("one_mob_cu_loginSuccess_jk");
        } else {
            QHStatManager.getInstance().onEvent("one_cu_loginSuccess_jk");
        }
        if (null == activity)
            return;

        // The saved login type is always "cu_login", even when type is "mob_login"; the saved
        // mobile is the one carried in the token info.
        LeakPwdDialog leakDialog = new LeakPwdDialog(activity);
        leakDialog.report("cu_login");
        AccountStorage accountStorage = new AccountStorage(activity);
        accountStorage.saveLoginType("cu_login");
        accountStorage.saveMobile(info.mMobile);

        // 登录
        loginWithToken(info);
    }

    @Override
    public void onPrepare(
            String type, String loginInfo, boolean needToken, String path, String app) {
    }

    @Override
    public void onPreAuth(
            String path, String loginInfo, String type, String token, String injectedParams) {
    }

    @Override
    public void onRpcError(int requestCode, int rpcCode, String displayMessage) {
    }
}
