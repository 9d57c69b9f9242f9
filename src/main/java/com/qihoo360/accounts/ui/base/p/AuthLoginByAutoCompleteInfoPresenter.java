package com.qihoo360.accounts.ui.base.p;

import android.os.Bundle;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import java.util.Map;

import account.ui.AuthHandler;
import account.ui.AuthView;
import auth.LoginHelper;
import base.LoginListener;
import callback.CallbackListener;
import store.LeakPwdDialog;

/**
 * The other login ways of a login page. A tap on a way that has its own page (account, phone,
 * SMS, email, carrier one-tap) opens that page; any other way (a third-party app) runs its
 * authorization, signs in on the account server with what it gave, and ends like the page's own
 * login. When the server first needs more of the user's details, the complete-info pages open.
 */
public class AuthLoginByAutoCompleteInfoPresenter extends BaseLoginPresenter<AuthView> implements CallbackListener {

    /** The arguments handed to the complete-info pages. */
    public Bundle pendingBundle;

    @Override
    public void bindListeners() {
        super.bindListeners();
        view.setAuthClickListener(new AuthView.OnAuthClickListener() {
            @Override
            public void onAuthClick(String type, AuthHandler authHandler) {
                startAuth(type, authHandler);
            }
        });
    }

    public void startAuth(String type, AuthHandler authHandler) {
        if (authHandler == null || isLoading) {
            return;
        }
        if (authHandler.isSilentAuth()) {
            authHandler.handleAuthUrl(type, this, arguments);
            return;
        }
        if (!authHandler.isLoginAllowed()) {
            return;
        }
        LoginListener task = authHandler.createAuthTask(activity, arguments, this);
        if (task == null) {
            return;
        }
        // The complete-info pages get these arguments and sign in as this platform.
        arguments.putString("_quc_subpage_platform_name", type);
        showLoading();
        LoginHelper.getInstance(activity).login(activity, type, task);
    }

    public void onCompleteInfo(String token, String qid, boolean isExisting, String tips, String extraType) {
        initPendingBundle();
        pendingBundle.putAll(CompleteUserInfoEnterPresenter.createArgs(token, qid, isExisting, tips));
        showPage("qihoo_account_complete_user_enter_info", pendingBundle);
    }

    public void initPendingBundle() {
        if (pendingBundle == null) {
            pendingBundle = new Bundle();
            if (arguments != null) {
                pendingBundle.putAll(arguments);
            }
        }
    }

    public void showPage(String key, Bundle args) {
        showView(key, args);
    }

    @Override
    public void onRequestSent(String requestName) {
    }

    @Override
    public void onLoginSuccess(String type, UserTokenInfo userTokenInfo) {
        userTokenInfo.mPlatformName = type;
        new LeakPwdDialog(activity).savePlatformName(type);
        startTokenLogin(userTokenInfo, type);
    }

    @Override
    public void onLoginError(String type, int errorType, int errorCode, String message) {
        closeLoading();
        handleRpcError(errorType, errorCode, message, null, 0);
    }

    @Override
    public void onLoginCancel(String type) {
        closeLoading();
    }

    @Override
    public void onRpcError(int errorType, int errorCode, String message) {
    }

    /** The server needs the user's details before the login can end. */
    @Override
    public void onPrepare(String token, String qid, boolean isExisting, String tips, String extraType) {
        closeLoading();
        onCompleteInfo(token, qid, isExisting, tips, extraType);
    }

    @Override
    public void onPreAuth(String path, String loginInfo, String type, String token, String injectedParams) {
    }

    @Override
    public void onStatEvent(String eventType, int step, Map<String, String> values) {
    }
}
