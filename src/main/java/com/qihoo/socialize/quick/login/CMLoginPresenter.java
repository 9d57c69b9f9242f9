/*
 * Runs the carrier one-tap login flow. onCreate reads the argument bundle, fills the view's
 * protocol bar, phone label and login callback, and can warn when the phone number does not match.
 * A login click goes through startLogin, which asks for protocol consent when needed.
 * showDialogAndLogin then sets loggingIn, shows a loading dialog and hands the login to
 * LoginHelper with an auth task built by the view. Results come back through onLoginSuccess,
 * onLoginError and onLoginCancel, and a success is ignored once loggingIn has been cleared.
 */
package com.qihoo.socialize.quick.login;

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

import account.ui.ThirdPartyLoginView;

import base.Callback2;

import common.PhoneUtils;

/**
 * Presenter for the carrier one-tap login page. It drives the fragment through view and receives
 * auth results through CallbackListener.
 */
public class CMLoginPresenter extends BaseLoginPresenter<ThirdPartyLoginView> implements CallbackListener,
        Dialog2.DialogListener {

    /**
     * Set when the loading dialog appears and cleared by dismissLoading or onCancel.
     * onLoginSuccess does nothing while it is false.
     */
    public boolean loggingIn = false;
    public Bundle loginArgs;
    /**
     * Chosen in onCreate: "mob_login" when the session flag is set, otherwise "cm_login". It picks
     * the view's auth handler and is passed to LoginHelper as the platform name.
     */
    public String loginType;
    public LoginHelper oneTapLoginHelper;

    @Override
    public void onCreate(Bundle inputParamsBundle) {
        super.onCreate(inputParamsBundle);

        // Paired with onPageEnd in onDestroy().
        QHStatManager.getInstance().onPageStart("login_cm_page");

        loginArgs = inputParamsBundle;

        // 登录平台类型
        loginType = "cm_login";

        if (LoginSession.mobLogin) {
            loginType = "mob_login";
        }

        String licenseUrl = inputParamsBundle.getString("qihoo_account_license_url");
        String privacyUrl = loginArgs.getString("qihoo_account_privacy_url");
        String customUrl = loginArgs.getString("qihoo_account_custom_url");
        // 设置协议内容
        view.setProtocolView(licenseUrl, privacyUrl, "https://wap.cmpassport.com/resources/html/contract.html",
                customUrl);

        String phoneNumber = loginArgs.getString("qihoo_account_umc_login_phone_number");
        view.setLoginButtonText(phoneNumber);
        // 登录一键按钮真实点击动作的回调
        view.setLoginListener(new Callback2() {
            @Override
            public void call() {
                // 处理授权 listener
                if (view != null) {
                    LoginListener listener = view.getAuthListener(loginType).createAuthTask(activity, loginArgs,
                            CMLoginPresenter.this);
                    startLogin(loginType, listener);
                }
            }
        });

        // The carrier-reported number is compared only when the caller asks for the check.
        boolean isDiffNumber = loginArgs.getBoolean("qihoo_account_umc_auth_check_phone_different", false);
        if (isDiffNumber) {
            String number = loginArgs.getString("qihoo_account_umc_login_phone_number");
            checkPhoneNumberMismatch(number);
        }
    }

    /**
     * Returns early without an activity. When consent is missing, login waits for button 2 of the
     * license dialog; other buttons drop the attempt.
     */
    public void startLogin(String mobPlatformName, LoginListener loginListener) {
        if (activity == null) {
            return;
        }
        if (!view.isProtocolChecked()) {
            // 显示协议的授权提示弹窗
            view.showLicenseDialogView(loginArgs,
                               new CommonPromptDialog.OnClickEvent() {
                @Override
                public void onClick(View dialogView, int which) {
                    if (which == 2) {
                        showDialogAndLogin(mobPlatformName, loginListener);
                    }
                }
            });
        } else {
            showDialogAndLogin(mobPlatformName, loginListener);
        }
    }

    /**
     * Sets loggingIn before starting, so a success arriving from LoginHelper is accepted. The
     * loading dialog reports its cancellation through this presenter's onCancel.
     */
    private void showDialogAndLogin(String platformName, LoginListener callbackListener) {
        loggingIn = true;

        // 添加一个等待框
        loadingDialog = DialogFactory.getInstance().showLoadingDialog(activity, 1, this);
        oneTapLoginHelper = LoginHelper.getInstance(activity.getApplicationContext());
        oneTapLoginHelper.login(activity, platformName, callbackListener);
    }

    /**
     * 获取到的本机号码和传入的手机号后三位不一致时，进行提示
     */
    public final void checkPhoneNumberMismatch(String targetNumber) {
        // Shows the prompt only when both numbers are non-empty and their last three characters
        // differ. For example, "13800001234" and "139****1234" both end in "234", so no prompt.
        // Each non-empty number must have at least three characters or substring throws.
        String mosNumber = PhoneUtils.getPhoneNumber(activity);

        boolean mismatch = false;
        if (!TextUtils.isEmpty(mosNumber) && !TextUtils.isEmpty(targetNumber)) {
            int length = mosNumber.length();
            String subNumber = mosNumber.substring(length - 3);

            int targetLength = targetNumber.length();
            String targetSubNumber = targetNumber.substring(targetLength - 3);
            if (!subNumber.equals(targetSubNumber)) {
                mismatch = true;
            }
        }

        if (mismatch) {
            // 电话不一致时进行弹窗
            view.showPhoneDiffDialogView(loginArgs);
        }
    }

    /**
     * 关闭对话框
     */
    public void dismissLoading() {
        loggingIn = false;
        DialogUtil.dismiss(activity, loadingDialog);
    }

    @Override
    public void onLoginError(String type, int requestCode, int errorCode, String message) {
        // The failure event is logged before the activity check, so it is recorded even when there
        // is no activity left. "mob_login" logs two events, and any other type logs one.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("error", "onLoginError : errorcode=" + errorCode + ",errorType=" + requestCode + ",errorMsg=" +
                message);
        if ("mob_login".equals(type)) {
            QHStatManager.getInstance().onEvent("one_mob_loginFail_jk", params);
            QHStatManager.getInstance().onEvent("one_mob_cm_loginFail_jk", params);
        } else {
            QHStatManager.getInstance().onEvent("one_cm_loginFail_jk", params);
        }

        if (activity == null) {
            return;
        }
        dismissLoading();
        // If callbackListener handles the error, the generic error message is skipped.
        if (callbackListener != null && callbackListener.onRpcResult(requestCode, errorCode, message)) {
            return;
        }
        // The request and error codes are turned into a user-facing message and shown.
        String msg = ErrorMessages.getMessage(activity, requestCode, errorCode, message);
        MessageNotifier.getInstance().show(activity, msg);
    }

    @Override
    public void onLoginSuccess(String type, UserTokenInfo userTokenInfo) {
        // Drops results that arrive after the loading dialog was cancelled or an error ended the
        // attempt.
        if (!loggingIn) {
            return;
        }
        // Overwrites u with the encrypted phone number from the arguments, not with a value taken
        // from the token.
        userTokenInfo.u = PasswordEncryptor.encrypt(loginArgs.getString("qihoo_account_umc_login_phone_number"));
        userTokenInfo.mPlatformName = type;

        if ("mob_login".equals(type)) {
            QHStatManager.getInstance().onEvent("one_mob_loginSuccess_jk");
            QHStatManager.getInstance().onEvent("one_mob_cm_loginSuccess_jk");
        } else {
            QHStatManager.getInstance().onEvent("one_cm_loginSuccess_jk");
        }
        if (activity == null) {
            return;
        }
        LeakPwdDialog leakPwdDialog = new LeakPwdDialog(activity);
        leakPwdDialog.report("cm_login");

        // Saves "cm_login" as the login type even when type is "mob_login", then passes the token
        // to loginWithToken from the base presenter.
        AccountStorage storage = new AccountStorage(activity);
        storage.saveLoginType("cm_login");
        storage.saveMobile(userTokenInfo.mMobile);
        loginWithToken(userTokenInfo);
    }

    @Override
    public void onLoginCancel(String type) {
        // Only hides the loading dialog; no message is shown.
        if (activity == null) {
            return;
        }
        dismissLoading();
    }

    @Override
    public void onRequestSent(String requestName) {
    }

    @Override
    public void onRpcError(int requestCode, int rpcCode, String displayMessage) {
    }

    @Override
    public void onCancel(Dialog dialog) {
        loggingIn = false;
        loadingDialog = null;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        QHStatManager.getInstance().onPageEnd("login_cm_page");
    }

    @Override
    public void onPrepare(String type, String logininfo, boolean needToken, String path, String app) {
    }

    @Override
    public void onPreAuth(String path, String logininfo, String type, String mFinalLoginToken, String injectedParams) {
    }

    @Override
    public void onStatEvent(String eventType, int step, Map<String, String> values) {
    }

}
