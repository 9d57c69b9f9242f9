/*
 * Shared login logic for login screens. A token login goes to an AccountTokenPresenter, created on
 * first use. This class is that helper's PresenterView: its callbacks close the loading dialog,
 * return the user info to the activity, or open follow-up views. The arguments bundle saved in
 * onCreate is shared. onLoginError and the 1070 error path write into it before passing it to new
 * views. A LoginCallback found in the arguments can take over success and RPC error handling by
 * returning true.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import account.login.DialogButton;
import account.login.LoginCallback;
import account.login.StringRes;

import resource.ResourceUtils;

import org.json.JSONObject;

import model.LoginError;

import util.DialogFactory;
import util.DialogHelper;
import util.DialogUtil;
import util.ErrorMessages;
import util.MessageNotifier;

import presenter.BasePresenter;

import dialog.Dialog2;

/**
 * 基础登录逻辑
 */
public class BaseLoginPresenter<T> extends BasePresenter<T> implements AccountTokenPresenter.PresenterView {

    /**
     * Read from arguments in onCreate; null if it is missing or the wrong type.
     */
    protected LoginCallback callbackListener;

    /**
     * Created on the first startTokenLogin; until then onActivityResult has nothing to forward to.
     */
    protected AccountTokenPresenter loginHelper;

    //剩余次数不超过该值时提示剩余次数
    protected final int maxRetries = 5;

    protected Dialog2 loadingDialog;
    protected boolean isLoading;
    protected Bundle arguments;

    protected Dialog findPwdDialog = null;

    /**
     * Cancelling the loading dialog goes through closeLoading, so isLoading is cleared as well.
     */
    protected Dialog2.DialogListener loadingListener = new Dialog2.DialogListener() {
        @Override
        public void onCancel(Dialog dialog) {
            closeLoading();
        }
    };

    public void startTokenLogin(UserTokenInfo tokenInfo, String requestSource) {
        if (loginHelper == null) {
            loginHelper = new AccountTokenPresenter(activity, this);
        }
        loginHelper.handleUserInfo(tokenInfo, requestSource);
    }

    /**
     * The callback can consume the error first. After that, codes 5009 and 1070 get special
     * handling and all others show the plain message.
     */
    protected void handleRpcError(int failType, int errNo, String errMsg, JSONObject dataObject, int fillSmsRetries) {
        if (callbackListener != null) {
            if (callbackListener.onRpcResult(failType, errNo, errMsg)) {
                return;
            }
        }
        // restTimes is parsed, with a missing or bad value read as -1, and only 0 to 5 rewrites
        // the message. For example, "3" gives the rest-times text, then 3, then the suffix, while
        // "8" keeps the server text. 5009 without data falls through to the plain message.
        if (errNo == 5009 && dataObject != null) { //黑名单
            int times;
            try {
                times = Integer.parseInt(dataObject.optString("restTimes", "-1"));
            } catch (Exception e) {
                times = -1;
            }
            if (times > maxRetries || times < 0) {
            } else {
                errMsg = ResourceUtils.getString(activity, StringRes.blacklist_rest_times) + times + ResourceUtils.getString(activity, StringRes.restimes);
            }

            // onError passes 0, so its blacklist message is always shown.
            if (fillSmsRetries <= 1) {
                MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, failType, errNo, errMsg));
            }
        } else if (errNo == 1070) {
            // Close or cancel only dismisses. Otherwise the user goes to the find-password entry
            // view, if enabled, else to the email or mobile input view, chosen by the first-way
            // setting, which defaults to mobile.
            findPwdDialog = DialogHelper.getInstance().showErrorDialog(activity, new DialogHelper.DialogCallback() {
                @Override
                public void onClick(Dialog dialog, int which) {
                    DialogUtil.dismiss(activity, findPwdDialog);
                    if (which == DialogButton.BUTTON_CLOSE || which == DialogButton.BUTTON_CANCEL) {
                        return;
                    }

                    if (arguments.getBoolean("qihoo_account_find_password_enter_enable", false)) {
                        //回到找回密码入口界面
                        arguments.putBoolean("qihoo_account_show_find_pwd", false);
                        showView("qihoo_account_find_password_enter_view", arguments);
                    } else {
                        String default_find_pwd_first_way = arguments.getString("qihoo_accounts_account_find_pwd_first_way", "pri_mobile_find_pwd");
                        if ("pri_email_find_pwd".equals(default_find_pwd_first_way)) {
                            showView("qihoo_account_find_pwd_other_input", arguments);
                        } else {
                            showView("qihoo_account_find_pwd_input", arguments);
                        }
                    }
                }
            }, 1, ErrorMessages.TYPE_SERVER, 201015, "");
        } else {
            MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, failType, errNo, errMsg));
        }
    }

    /**
     * Starts a token login with a null request source.
     */
    public void loginWithToken(UserTokenInfo info) {
        startTokenLogin(info, null);
    }

    @Override
    public void closeLoading() {
        isLoading = false;
        DialogUtil.dismiss(activity, loadingDialog);
    }

    /**
     * A null info only closes the loading dialog. Otherwise the callback may consume it, and if
     * not, the info is returned to the activity.
     */
    @Override
    public void onLoginInfo(UserTokenInfo userTokenInfo) {
        if (userTokenInfo == null) {
            closeLoading();
        } else {
            if (callbackListener != null) {
                if (callbackListener.onLoginSuccess(activity, userTokenInfo)) {
                    closeLoading();
                    return;
                }
            }
            closeLoading();
            if (activity != null) {
                activity.returnUserInfo(userTokenInfo);
            }
        }
    }

    @Override
    public void startPage(Bundle arguments, int request_code) {
        showViewForResult("qihoo_account_bind_mobile", arguments, request_code);
    }

    /**
     * Copies the error and account fields into the shared arguments, then opens the silent view
     * for a result; userTokenInfo must be non-null.
     */
    @Override
    public void onLoginError(LoginError loginError, UserTokenInfo userTokenInfo, int request_code) {
        arguments.putParcelable("silentInfo", loginError);
        arguments.putString("qihoo_account_q", userTokenInfo.q);
        arguments.putString("qihoo_account_t", userTokenInfo.t);
        arguments.putString("qihoo_account_qid", userTokenInfo.qid);
        arguments.putString("qihoo_account_revalidate_phone", userTokenInfo.mMobile);
        arguments.putString("qihoo_account_revalidate_email", userTokenInfo.mLoginEmail);
        showViewForResult("qihoo_account_silent_view", arguments, request_code);
    }

    /**
     * Passes 0 fill retries, so a 5009 message is never held back.
     */
    @Override
    public void onError(int failType, int errNo, String errMsg, JSONObject dataObject) {
        handleRpcError(failType, errNo, errMsg, dataObject, 0);
    }

    @Override
    public void onDismiss(UserTokenInfo userTokenInfo) {
    }

    @Override
    public void startWebPage(Bundle bundle, int request_code) {
        showViewForResult("qihoo_account_web_view", bundle, request_code);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards to the token helper only once it exists.
        super.onActivityResult(requestCode, resultCode, data);
        if (loginHelper != null) {
            loginHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        this.arguments = arguments;
        try {
            this.callbackListener = (LoginCallback) arguments.getSerializable("qihoo_account_callback_listener");
        } catch (Exception ignored) {
            this.callbackListener = null;
        }
    }

    /**
     * Uses loadingListener, so a cancel runs closeLoading.
     */
    @Override
    public void showLoading() {
        isLoading = true;
        loadingDialog = DialogFactory.getInstance().showLoadingDialog(activity, 1, loadingListener);
    }
}
