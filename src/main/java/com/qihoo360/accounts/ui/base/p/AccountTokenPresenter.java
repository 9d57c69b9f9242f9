/*
 * Drives what happens after a login yields a UserTokenInfo. handleUserInfo picks one path in a
 * fixed order: the mobile-binding page, the leaked/weak password dialog, the silent-account check,
 * or direct delivery to the PresenterView. Each path ends by calling back into the view with the
 * final user info, a dismissal or an error. The userInfo and source fields set by handleUserInfo
 * are read later by the dialog click handler, onActivityResult and the broadcast receiver, so
 * handleUserInfo must run before them. Token refreshes go through refreshUser, which passes the
 * refreshed info to the view.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.RefreshUser;
import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.util.QHStatManager;

import account.login.BaseLoginActivity;
import account.login.DialogButton;
import account.login.StringRes;

import app.login2.SilentStatusRequest;

import java.util.HashMap;

import resource.ResourceUtils;

import base.SerializableCallback;

import org.json.JSONObject;

import account.silent.SilentLoginHelper;

import model.LoginError;

import util.DialogHelper;
import util.DialogUtil;
import util.ErrorMessages;

import store.LeakPwdDialog;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class AccountTokenPresenter implements DialogHelper.DialogCallback {
    /**
     * Request codes handed to the view when starting pages. onActivityResult compares against
     * requestCodeOne and bindMobileRequestCode, and silentAccountRequestCode is passed to
     * onLoginError.
     */
    public final int requestCodeOne = 1;
    public final int silentAccountRequestCode = 2;
    public final int bindMobileRequestCode = 4;

    public final Activity activity;
    public final PresenterView view;

    /**
     * Holds the leaked/weak password dialog from showLeakDialog so that dismissDialog can close
     * it.
     */
    public Dialog dialog;

    public String source;
    public UserTokenInfo userInfo;
    /**
     * Set only when the silent check succeeds; the receiver reads it to unregister itself.
     */
    public SilentAccountReceiver silentReceiver;


    public AccountTokenPresenter(Activity activity, PresenterView view) {
        this.activity = activity;
        this.view = view;
    }

    public void handleUserInfo(final UserTokenInfo info) {
        handleUserInfo(info,null);
    }

    /**
     * The branches exclude each other and are checked in this order, so a user who needs mobile
     * binding never sees the password dialog from the same call. Only the last branch and the
     * silent-check error hand the info straight to onLoginInfo.
     */
    public void handleUserInfo(final UserTokenInfo info, String source) {
        this.userInfo = info;
        this.source = source;

        if (shouldBindMobile(info)) {
            //跳转到绑定手机号页面
            view.closeLoading();
            goBindMobile(info);
        } else if (needsAttention(info)) {
            view.closeLoading();
            showLeakDialog(info);
        } else if (SilentLoginHelper.isEnabled()) {
            SilentLoginHelper.checkSilentAccount(activity, info.q, info.t, new SilentStatusRequest.SilentStatusListener() {
                @Override
                public void onError(int errorType, int errorCode, String errorMsg) {
                    view.onLoginInfo(info);
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("error", "onSilentError : errorcode=" + errorCode + ",errorType=" + errorType + ",errorMsg=" + errorMsg);
                    QHStatManager.getInstance().onEvent("silent_account_fail_jk", data);
                }

                @Override
                public void onSuccess(LoginError error) {
                    //注册通知数据
                    view.closeLoading();
                    // The view gets the LoginError with request code 2, and a local receiver then
                    // waits for the outcome broadcast. unregisterOnDestroy also removes the
                    // receiver when the activity is destroyed, in case no broadcast arrives.
                    view.onLoginError(error, userInfo, silentAccountRequestCode);

                    IntentFilter filter = new IntentFilter();
                    filter.addAction("qihoo_account_silent_account");
                    silentReceiver = new SilentAccountReceiver();
                    LocalBroadcastManager.getInstance(activity).registerReceiver(silentReceiver, filter);
                    unregisterOnDestroy(silentReceiver);

                    QHStatManager.getInstance().onEvent("silent_account_success_jk");
                }


            });
        } else {
            view.onLoginInfo(info);
        }
    }

    /**
     * Returns true only when the intent extra allows binding (it counts as true when absent), the
     * source passes isWeixin, and both mobile and login email are empty. Example: isWeixin true,
     * an empty mobile and a set login email give false.
     */
    public final boolean shouldBindMobile(UserTokenInfo info){
        boolean isEnabled = activity != null && activity.getIntent() != null &&
                                activity.getIntent().getBooleanExtra("qihoo_account_bind_mobile_enable", true);
        if(!isEnabled){
            return false;
        }
        if(!isWeixin()){
            return false;
        }else{
            if(!TextUtils.isEmpty(info.mMobile) || !TextUtils.isEmpty(info.mLoginEmail)){
                return false;
            }
            return true;
        }
    }

    /**
     * True when either the leak pair or the weak pair of flags is fully set; a leaked password
     * with noticeWhenLeak false does not count.
     */
    public final boolean needsAttention(UserTokenInfo info) {
        if (isLeakPwdNotice(info) || isWeakPwdNotice(info)) {
            return true;
        }

        return false;
    }

    public final boolean isWeixin(){
        return "weixin".equals(source);
    }

    public final boolean isLeakPwdNotice(UserTokenInfo info) {
        if (info.noticeWhenLeak && info.isLeakPwd) {
            return true;
        }

        return false;
    }

    public final boolean isWeakPwdNotice(UserTokenInfo info) {
        if (info.noticeWhenWeak && info.isWeakPwd) {
            return true;
        }

        return false;
    }

    /**
     * Refresh errors and the three-argument invalid-token callback close the loading state and
     * forward to onError with null data. The single-argument onInvalidQT does nothing, which
     * leaves the view as it is.
     */
    public final void refreshUser(String u, String q, String t) {


        new RefreshUser(activity, ClientAuthKey.getInstance(), new IRefreshListener() {
            @Override
            public void onRefreshSuccess(UserTokenInfo info) {
                view.onLoginInfo(info);
            }

            @Override
            public void onRefreshError(int errorType, int errorCode, String msg) {
                view.closeLoading();
                view.onError(errorType, errorCode, msg, null);
            }

            @Override
            public void onInvalidQT(String msg) {
            }

            @Override
            public void onInvalidQT(int errorType, int errorCode, String msg) {
                view.closeLoading();
                view.onError(errorType, errorCode, msg, null);
            }

        }).refresh(u, q, t);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == requestCodeOne) {
            dismissDialog();
            if (resultCode == requestCodeOne && data != null) {
                String q = data.getStringExtra("Q");
                String t = data.getStringExtra("T");

                view.showLoading();
                refreshUser(userInfo.u, q, t);
            } else {
                if (view != null) {
                    view.onDismiss(userInfo);
                }
            }
        } else if (requestCode == bindMobileRequestCode) {
            if (resultCode != Activity.RESULT_OK || data == null) {
                if (view != null) {
                    view.onDismiss(userInfo);
                }
            }
        }
    }

    public final void dismissDialog() {
        DialogUtil.dismiss(activity, dialog);
    }

    /**
     * The lifecycle callback fires for every activity in the application. It compares against this
     * presenter's activity before it unregisters the receiver, and then it removes itself.
     */
    private void unregisterOnDestroy(final BroadcastReceiver receiver) {
        final Application app = activity.getApplication();
        app.registerActivityLifecycleCallbacks(new abtest.ActivityCallbacks() {
            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
                    app.unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    /**
     * Passes the current source, Q, T and qid to the binding page, together with a serializable
     * callback that forwards the updated user info to onLoginInfo when binding completes.
     */
    public final void goBindMobile(UserTokenInfo userInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("src", source);
        bundle.putString("qihoo_account_q", userInfo.q);
        bundle.putString("qihoo_account_t", userInfo.t);
        bundle.putString("qihoo_account_qid", userInfo.qid);
        bundle.putString("qihoo_account_bind_mobile_top_tips", getString(StringRes.BIND_MOBILE_TOP_TIPS));
        bundle.putSerializable("qihoo_account_bind_mobile_callback", new SerializableCallback() {
            @Override
            public void onResult(BaseLoginActivity activity, UserTokenInfo userInfo) {
                view.onLoginInfo(userInfo);
            }
        });
        view.startPage(bundle, bindMobileRequestCode);
    }


    /**
     * 201017 is used when only the weak-password notice applies. A leaked password picks 201016
     * when isLimitWhenLeak is set and 201015 otherwise. This presenter is the dialog callback, so
     * button presses come back to onClick.
     */
    public final void showLeakDialog(UserTokenInfo info) {
        int type = 201017;

        if (isLeakPwdNotice(info)) {
            if (info.isLimitWhenLeak) {
                type = 201016;
            } else {
                type = 201015;
            }
        }

        dialog = DialogHelper.getInstance().showDialog(activity, this, 1, ErrorMessages.TYPE_SERVER, type, "");
    }

    public final String getString(int stringID) {
        return ResourceUtils.getString(activity, stringID);
    }

    /**
     * The dialog is dismissed first in every case. The change-password button opens the web page
     * with request code 1, whose result onActivityResult handles. It also sets the leak flag that
     * makes the web page clear its Q and T cookies on destroy.
     */
    @Override
    public void onClick(Dialog dialog, int type) {
        dismissDialog();
        if (type == DialogButton.CHANGE_PASSWORD) {

            Bundle bundle = new Bundle();
            bundle.putString("title",getString(StringRes.TITLE_CHANGE_PASSWORD));
            bundle.putString("url", "https://i.account.example/profile/chuserpwdwap?client=app&appJumpNotify=1&isShowSuccess=1");
            bundle.putString("Q",userInfo.q);
            bundle.putString("T",userInfo.t);
            bundle.putString("qid",userInfo.qid);
            bundle.putBoolean("leak.pwd.from.login",true);
            // 显示修改弱/漏口令页面
            view.startWebPage(bundle, 1);
        } else {
            // A leaked password with isLimitWhenLeak blocks login: a LeakPwdDialog is shown and
            // the view is dismissed. In every other case the user continues with the existing
            // info.
            if (isLeakPwdNotice(userInfo) && userInfo.isLimitWhenLeak) {
                final LeakPwdDialog limitDialog = new LeakPwdDialog(activity);

                limitDialog.show();

                view.onDismiss(userInfo);
            } else {//补登录
                view.showLoading();
                view.onLoginInfo(userInfo);
            }
        }
    }

    /**
     * Receives the silent-account outcome broadcast registered in handleUserInfo, and unregisters
     * itself after handling one broadcast.
     */
    public class SilentAccountReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A non-empty Q extra means new credentials: userInfo is updated in place and
            // refreshed after 300 ms.
            if (!TextUtils.isEmpty(intent.getStringExtra("qihoo_account_q"))) {
                userInfo.q = intent.getStringExtra("qihoo_account_q");
                userInfo.t = intent.getStringExtra("qihoo_account_t");

                if (view != null) {
                    view.showLoading();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshUser(userInfo.u, userInfo.q, userInfo.t);
                        }
                    }, 300);
                }
            } else {
                // A "logout" state dismisses with null info and finishes the activity. Any other
                // state delivers the unchanged userInfo after 500 ms, under a loading indicator.
                if ("logout".equals(intent.getStringExtra("qihoo_account_silent_account_state"))) {
                    if (view != null) {
                        view.onDismiss(null);
                    }
                    activity.finish();
                } else {
                    if (view != null) {
                        view.showLoading();
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.onLoginInfo(userInfo);
                            }
                        }
                    }, 500);
                }
            }

            if (silentReceiver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(silentReceiver); //注销广播
            }
        }
    }


    /**
     * Callbacks the presenter uses to drive the hosting screen; the target and pageId values it
     * passes are this presenter's request codes.
     */
    public interface PresenterView {
        void onLoginInfo(UserTokenInfo info);

        void onLoginError(LoginError error, UserTokenInfo userInfo, int pageId);

        void onDismiss(UserTokenInfo info);

        void onError(int errorType, int errorCode, String msg, JSONObject data);

        void startPage(Bundle extras, int target);

        void startWebPage(Bundle bundle, int target);

        void showLoading();

        void closeLoading();
    }
}
