/*
 * Closes the host activity once a login succeeds, using a local broadcast as the only link between
 * the login callback and the page. onCreate registers a receiver for "qihoo_account_login_success"
 * and onDestroy unregisters it; the two also bracket the page-start and page-end statistics
 * events. ForwardingCallback wraps another LoginCallback and passes each event on to it. After
 * success or token-ready it sends that broadcast, so a registered presenter's receiver finishes
 * its activity.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import account.login.LoginCallback;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.util.QHStatManager;

import presenter.BasePresenter;

import account.ui.LoginView;

public class OverseasLoginPresenter extends BasePresenter<LoginView> {

    public LoginSuccessReceiver loginSuccessReceiver;
    public Activity hostActivity;

    public OverseasLoginPresenter() {
    }

    /**
     * Lets the caller fix which activity is finished; without it onCreate falls back to the
     * presenter's own activity.
     */
    public OverseasLoginPresenter(Activity activity) {
        this.hostActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInState) {
        super.onCreate(savedInState);
        // The fallback must happen before registering, because LocalBroadcastManager.getInstance
        // needs this activity as its context.
        if (hostActivity == null) {
            hostActivity = activity;
        }
        QHStatManager.getInstance().onPageStart("login_account_overseas_page");
        loginSuccessReceiver = new LoginSuccessReceiver();
        LocalBroadcastManager.getInstance(hostActivity).registerReceiver(loginSuccessReceiver, new IntentFilter("qihoo_account_login_success"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (hostActivity != null) {
            LocalBroadcastManager.getInstance(hostActivity).unregisterReceiver(loginSuccessReceiver);
        }
        QHStatManager.getInstance().onPageEnd("login_account_overseas_page");
    }

    public class LoginSuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes the activity on any matching broadcast, without looking at the intent's
            // contents.
            hostActivity.finish();
        }
    }

    /**
     * A null delegate is allowed: events are then dropped, but the success broadcast is still
     * sent.
     */
    public static class ForwardingCallback implements LoginCallback {

        public final LoginCallback delegate;

        public ForwardingCallback(LoginCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public boolean onRpcError(int action, int errorCode, String message) {
            if (delegate != null) {
                delegate.onRpcError(action, errorCode, message);
            }
            // Every method returns false whatever the delegate returns, so the delegate's result
            // never reaches the caller.
            return false;
        }

        @Override
        public boolean onLoginSuccess(Context context, UserTokenInfo tokenInfo) {
            if (delegate != null) {
                delegate.onLoginSuccess(context, tokenInfo);
            }
            // The delegate is called before the broadcast is sent, so it sees the login before the
            // host activity is told to finish.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("qihoo_account_login_success"));
            return false;
        }

        @Override
        public boolean onTokenReady(Context context, UserTokenInfo tokenInfo) {
            if (delegate != null) {
                delegate.onTokenReady(context, tokenInfo);
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("qihoo_account_login_success"));
            return false;
        }

        @Override
        public boolean onRpcResult(int action, int errorCode, String message) {
            if (delegate != null) {
                delegate.onRpcResult(action, errorCode, message);
            }
            return false;
        }
    }
}
