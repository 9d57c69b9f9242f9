/*
 * Drives the one-tap login flow behind the fragment view. onCreate stores the argument bundle,
 * picks the login type and feeds the view its protocol entries, phone number and login callback,
 * and can warn when the device number differs. Pressing login builds an auth task from the view's
 * AuthHandler and passes it to startLogin. startLogin waits for protocol acceptance, shows a
 * loading dialog and hands off to LoginHelper. Results return through the CallbackListener
 * methods. isLoggingIn is set by startLogin and cleared by dismissLoading and onCancel, so a
 * success arriving after the user cancels the loading dialog is ignored.
 */
package com.qihoo.socialize.quick.ct;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import auth.LoginHelper;
import base.LoginListener;

import base.Callback2;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.p.BaseLoginPresenter;
import com.qihoo360.accounts.ui.v.CommonPromptDialog;

import account.ui.ThirdPartyLoginView;

import common.PhoneUtils;

import java.util.HashMap;
import java.util.Map;

import callback.CallbackListener;

import store.LeakPwdDialog;
import session.LoginSession;

import util.AccountStorage;
import dialog.Dialog2;
import util.DialogFactory;
import util.DialogUtil;
import util.ErrorMessages;
import util.MessageNotifier;
import util.PasswordEncryptor;

public class CTLoginPresenter extends BaseLoginPresenter<ThirdPartyLoginView> implements CallbackListener, Dialog2.DialogListener {
    /**
     * Fetched from the application context on each login attempt.
     */
    public LoginHelper oneTapLoginHelper;
    /**
     * Guard checked only by onLoginSuccess; onLoginError and onLoginCancel run regardless.
     */
    public boolean isLoggingIn = false;
    /**
     * Either "ct_login" or "mob_login", chosen in onCreate.
     */
    public String loginType;
    public Bundle args;

    /**
     * Returns silently without an activity. With the protocol unchecked, login is deferred to the
     * license dialog and starts only on button 2; any other button leaves it idle.
     */
    public void startLogin(String loginType, LoginListener mHttpCallback) {

        if (activity == null) {
            return;
        }
        if (!view.isProtocolChecked()) {
            view.showLicenseDialogView(args, new CommonPromptDialog.OnClickEvent() {
                @Override
                public void onClick(View view, int which) {
                    switch (which) {
                        case 2:
                            isLoggingIn = true;
                            loadingDialog = DialogFactory.getInstance().showLoadingDialog(activity, 1, CTLoginPresenter.this);
                            oneTapLoginHelper = LoginHelper.getInstance(activity.getApplicationContext());
                            oneTapLoginHelper.login(activity, loginType, mHttpCallback);
                            break;
                    }
                }
            });

        } else {
            isLoggingIn = true;
            loadingDialog = DialogFactory.getInstance().showLoadingDialog(activity, 1, this);
            oneTapLoginHelper = LoginHelper.getInstance(activity.getApplicationContext());
            oneTapLoginHelper.login(activity, loginType, mHttpCallback);
        }
    }

    /**
     * Compares only the last three characters. For example, a device number ending in 1234 and a
     * scene number ending in 5234 both give "234", so no dialog is shown. An empty number on
     * either side skips the check, and a non-empty string shorter than three characters makes
     * substring throw.
     */
    public final void warnIfPhoneChanged(String mSceneTel) {
        boolean isDiff = false;
        String phoneNumber = PhoneUtils.getPhoneNumber(activity);
        // Only the last three digits of both numbers are compared
        if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(mSceneTel)) {
            isDiff = !phoneNumber.substring(phoneNumber.length() - 3).equals(mSceneTel.substring(mSceneTel.length() - 3));
        }
        if (isDiff) {
            view.showPhoneDiffDialogView(args);
        }
    }

    /**
     * Clears the guard before closing the dialog, so a late success is ignored even if dismissal
     * fails.
     */
    public void dismissLoading() {
        isLoggingIn = false;
        DialogUtil.dismiss(activity, loadingDialog);
    }

    @Override
    public void onLoginError(String loginModel, int module, int errorCode, String errorMsg) {
        // Failure statistics are recorded before the activity check, so they are counted even when
        // the screen is gone.
        Map<String, String> kv = new HashMap<String, String>();
        kv.put("error", "onLoginError : errorcode=" + errorCode + ",errorType=" + module + ",errorMsg=" + errorMsg);
        if ("mob_login".equals(loginModel)) {
            QHStatManager.getInstance().onEvent("one_mob_loginFail_jk", kv);
            QHStatManager.getInstance().onEvent("one_mob_ct_loginFail_jk", kv);
        } else {
            QHStatManager.getInstance().onEvent("one_ct_loginFail_jk", kv);
        }
        if (activity == null) {
            return;
        }
        dismissLoading();
        // A callbackListener that returns true takes over error handling; otherwise a message
        // built from module, code and text is shown.
        if (callbackListener != null && callbackListener.onRpcResult(module, errorCode, errorMsg)) {
            return;
        } else {
            MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, module, errorCode, errorMsg));
        }
    }

    @Override
    public void onLoginSuccess(String loginModel, UserTokenInfo result) {
        // Drops results once the user has cancelled the loading dialog or a previous error or
        // cancel has cleared the flag.
        if (!isLoggingIn) {
            return;
        }
        // The stored user field is the encrypted phone number from the args, not a value from the
        // result.
        result.u = PasswordEncryptor.encrypt(args.getString("qihoo_account_umc_login_phone_number"));
        result.mPlatformName = loginModel;
        if ("mob_login".equals(loginModel)) {
            QHStatManager.getInstance().onEvent("one_mob_loginSuccess_jk");
            QHStatManager.getInstance().onEvent("one_mob_ct_loginSuccess_jk");
        } else {
            QHStatManager.getInstance().onEvent("one_ct_loginSuccess_jk");
        }
        if (activity == null) {
            return;
        }
        new LeakPwdDialog(activity).show("ct_login");
        AccountStorage accountStorage = new AccountStorage(activity);
        // Saves "ct_login" as the login type even when the model was "mob_login".
        accountStorage.saveLoginType("ct_login");
        accountStorage.saveMobile(result.mMobile);
        loginWithToken(result);
    }

    /**
     * The pre-auth, prepare, RPC error, stat and request-sent callbacks do nothing here.
     */
    @Override
    public void onPreAuth(String path, String loginInfo, String type, String token, String injectedParams) {

    }

    @Override
    public void onPrepare(String type, String loginInfo, boolean needToken, String path, String app) {

    }

    @Override
    public void onLoginCancel(String type) {
        if (activity == null) {
            return;
        }
        dismissLoading();
    }

    @Override
    public void onRpcError(int requestCode, int rpcCode, String displayMessage) {

    }

    @Override
    public void onStatEvent(String key, int value, Map<String, String> extra) {

    }

    @Override
    public void onRequestSent(String requestName) {

    }

    /**
     * The loading dialog was cancelled by the user, so the reference is dropped and any later
     * success is ignored.
     */
    @Override
    public void onCancel(Dialog dialog) {
        isLoggingIn = false;
        loadingDialog = null;
    }

    /**
     * The bundle must be non-null. LoginSession.mobLogin (set when the pre-login went through Mob) switches the login type from "ct_login"
     * to "mob_login".
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.args = bundle;
        loginType = "ct_login";
        if (LoginSession.mobLogin) {
            loginType = "mob_login";
        }
        String licensesNameNormal = bundle.getString("qihoo_account_license_url");
        String licensesNamePrivacy = bundle.getString("qihoo_account_privacy_url");
        String licensesNameCustomHint = bundle.getString("qihoo_account_custom_url");
        // Four protocol entries are passed in this order, and the third is a fixed address. The
        // view keeps them for the license dialog, and setting them resets the checkbox state.
        view.setProtocolView(licensesNameNormal, licensesNamePrivacy, "https://e.189.cn/sdk/agreement/detail.do?hidetop=true", licensesNameCustomHint);
        view.setLoginButtonText(bundle.getString("qihoo_account_umc_login_phone_number"));
        // The auth handler is resolved on every click, using the loginType chosen above.
        view.setLoginListener(new Callback2() {

            @Override
            public void call() {
                if (view != null) {
                    LoginListener authListener = ((ThirdPartyLoginView) view).
                            getAuthListener(loginType).
                            createAuthTask(activity, args, CTLoginPresenter.this);
                    startLogin(loginType, authListener);
                }
            }

        });
        // Paired with onPageEnd in onPause.
        QHStatManager.getInstance().onPageStart("login_ct_page");
        // The phone-difference check runs only when this flag is present and true.
        boolean checkDiffPhone = bundle.getBoolean("qihoo_account_umc_auth_check_phone_different", false);
        if (checkDiffPhone) {
            warnIfPhoneChanged(bundle.getString("qihoo_account_umc_login_phone_number"));
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        QHStatManager.getInstance().onPageEnd("login_ct_page");
    }
}
