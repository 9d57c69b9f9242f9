/*
 * Drives single sign-on from accounts that the SSO client already holds. For native first pages,
 * readArguments sets the user-info options, wraps the caller's login callback and starts a
 * background poll. Once the poll finds accounts, it posts showAccountChooser to the handler.
 * Choosing an account leads to refreshToken, whose success goes through AccountTokenPresenter to
 * onLoginInfo. Dismissal and errors restart the poll. release cancels the poll, destroys the
 * client and closes the progress dialog.
 */
package ssologin;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.RefreshUser;
import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONObject;

import accounts.ipc.Account;
import account.sso.SsoAccountClient;
import com.qihoo360.accounts.ui.base.p.AccountTokenPresenter;
import account.login.BaseLoginActivity;
import account.login.LoginCallback;
import model.LoginError;
import util.DialogFactory;
import util.DialogUtil;
import util.ErrorMessages;
import util.MessageNotifier;

public class SsoLoginPresenter implements AccountChooserDialog.ChooserCallback, AccountTokenPresenter.PresenterView {

    public SsoAccountClient accountManager;

    /**
     * Set to "2" and passed only to RefreshUser.setSsoTag.
     */
    public final String ssoTag;

    public AccountTokenPresenter loginPanel;

    /**
     * The chooser's dialog. It closes when a refresh returns a token, or when an invalid account
     * removal leaves the chooser empty.
     */
    public Dialog loadingDialog;

    /**
     * The progress dialog opened by refreshToken and showLoading and closed by closeLoading.
     */
    public Dialog refreshDialog;

    public RefreshUser refreshUser;

    public LoginCallbackListener ssoListener;

    public BaseLoginActivity activity;

    /**
     * readArguments goes on only when the first page is one of these; for any other page the
     * presenter stays idle.
     */
    public final String[] pageNames = new String[] { "qihoo_account_sms_phone_login_view",
            "qihoo_account_login_view", "qihoo_account_phone_pwd_login_view", "qihoo_account_email_register_input",
            "qihoo_account_mobile_register_input", "qihoo_account_umc_cm_login_view",
            "qihoo_account_umc_ct_login_view", "qihoo_account_umc_cu_login_view" };

    public AccountChooserDialog chooser;

    /**
     * Counts loadAccounts calls. Nothing shown resets it, so every poll thread started by this
     * object shares the same six-call budget.
     */
    public int retryCount = 0;

    public Account[] accounts = null;

    public Handler handler = new Handler();

    /**
     * Set by release and cleared by startRefreshThread; checked before each poll call.
     */
    public boolean cancelled = false;

    public String headIconSize = CoreConstant.HeadType.DEFAULT;

    public String userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;

    public Thread refreshThread;

    /**
     * True while a refresh or a presenter-driven load is running; refreshToken ignores new
     * requests until closeLoading clears it.
     */
    public boolean loading = false;

    public SsoLoginPresenter(BaseLoginActivity activity) {
        ssoTag = "2";
        this.activity = activity;
        accountManager = SsoAccountClient.getInstance(activity);
    }

    @Override
    public void onRefreshRequired(Account account) {
        refreshToken(account);
    }

    public final void refreshToken(final Account account) {
        if (loading) {
            return;
        }
        // Set before the progress dialog opens, so a second tap during a refresh returns early at
        // the check above.
        loading = true;
        refreshDialog = DialogFactory.getInstance().showDialog(activity, 1, null);

        refreshUser = new RefreshUser(activity, ClientAuthKey.getInstance(), new IRefreshListener() {
            @Override
            public void onRefreshSuccess(UserTokenInfo token) {
                // Without a token, only the progress dialog closes; the chooser stays open so
                // another account can be picked.
                if (token == null) {
                    closeLoading();
                } else {
                    DialogUtil.closeDialog(activity, loadingDialog);
                    // The token presenter is created once and reused, which lets onActivityResult
                    // forward results to the same instance.
                    if (loginPanel == null) {
                        loginPanel = new AccountTokenPresenter(activity, SsoLoginPresenter.this);
                    }

                    loginPanel.handleUserInfo(token);
                }
            }

            @Override
            public void onRefreshError(int errno, int qid, String errmsg) {
                closeLoading();

                MessageNotifier.getInstance().showToast(
                        activity,
                        ErrorMessages.getMessage(activity, errno, qid, errmsg));
            }

            @Override
            public void onInvalidQT(int errno, int qid, String errmsg) {
                loading = false;
                closeLoading();

                MessageNotifier.getInstance().showToast(activity, errmsg);

                // chooser is already set here, because showAccountChooser registers this presenter
                // as the chooser's callback. The chooser's dialog closes only when no account is
                // left, so the user can still pick another.
                chooser.removeAccount(account);
                if (chooser.isEmpty()) {
                    DialogUtil.closeDialog(activity, loadingDialog);
                }
            }

            @Override
            public void onInvalidQT(String s) {

            }
        });

        refreshUser.setSsoTag(ssoTag);
        refreshUser.setGetUserInfoScene("sso_login");
        // The head icon size and field list come from readArguments, or keep their defaults when
        // it did not run.
        refreshUser.refresh(account.account, account.query, account.type, headIconSize, userInfoFields);
    }

    @Override
    public void onDismiss(UserTokenInfo info) {
        // Restarts the account poll so the chooser can appear again, within the remaining retry
        // budget.
        startRefreshThread();
    }

    @Override
    public void onLoginInfo(UserTokenInfo info) {
        closeLoading();
        // A listener that returns true takes over the result. Otherwise the account is attached to
        // the SSO client and the user info goes back to the activity.
        if (ssoListener == null || !ssoListener.onLoginSuccess(activity, info)) {
            if (accountManager != null) {
                accountManager.attachAccount(info.toQihooAccount());
            }
            activity.returnUserInfo(info);
        }
    }

    @Override
    public void closeLoading() {
        loading = false;
        DialogUtil.closeDialog(activity, refreshDialog);
    }

    @Override
    public void showLoading() {
        loading = true;
        refreshDialog = DialogFactory.getInstance().showDialog(activity, 1, null);
    }

    @Override
    public void startPage(Bundle extras, int requestCode) {
        activity.showPage("qihoo_account_bind_mobile", extras, requestCode);
    }

    @Override
    public void startWebPage(Bundle bundle, int requestCode) {
        activity.showPage("qihoo_account_web_view", bundle, requestCode);
    }

    @Override
    public void onError(int tag, int errno, String errmsg, JSONObject data) {
        // When the listener consumes the error, there is no toast and no restart.
        if (ssoListener != null && ssoListener.onRpcResult(tag, errno, errmsg)) {
            return;
        }
        startRefreshThread();

        MessageNotifier.getInstance().showToast(
                activity,
                ErrorMessages.getMessage(activity, tag, errno, errmsg));
    }

    @Override
    public void onLoginError(LoginError silentInfo, UserTokenInfo tokenInfo, int requestCode) {
        // The activity's launch extras are passed on to the silent page together with the silent
        // info and the token and contact fields.
        Bundle extras = activity.getIntent().getExtras();
        extras.putParcelable("silentInfo", silentInfo);
        extras.putString("qihoo_account_q", tokenInfo.q);
        extras.putString("qihoo_account_t", tokenInfo.t);
        extras.putString("qihoo_account_qid", tokenInfo.qid);

        extras.putString("qihoo_account_revalidate_phone", tokenInfo.mMobile);
        extras.putString("qihoo_account_revalidate_email", tokenInfo.mLoginEmail);
        activity.showPage("qihoo_account_silent_view", extras, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (loginPanel != null) {
            loginPanel.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void readArguments(Bundle arguments) {
        if (arguments == null) {
            return;
        }
        String pageName = arguments.getString("qihoo_account_first_page");
        boolean isNative = false;
        // Exact, case-sensitive match; a missing first page matches nothing.
        for (String name : pageNames) {
            if (name.equals(pageName)) {
                isNative = true;
                break;
            }
        }
        if (!isNative) {
            return;
        }

        headIconSize = arguments.getString("user_head_icon_size");
        // Missing or empty values fall back to the defaults.
        if (TextUtils.isEmpty(headIconSize)) {
            headIconSize = CoreConstant.HeadType.DEFAULT;
        }

        userInfoFields = arguments.getString("user_info_fields");
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
        }

        startRefreshThread();

        Serializable s = arguments.getSerializable("qihoo_account_callback_listener");
        // The stored value must be a LoginCallback, or the cast throws.
        LoginCallback callback = s != null ? (LoginCallback) s : null;
        ssoListener = new LoginCallbackListener(accountManager, callback);
        // The wrapper replaces the caller's callback under the same key, so later readers of these
        // arguments get the wrapper.
        arguments.putSerializable("qihoo_account_callback_listener", ssoListener);
    }

    public void release() {
        // Each cleanup step is guarded on its own, so a failure in one still lets the later steps
        // run.
        cancelled = true;
        try {
            if (refreshThread != null) {
                // The interrupt cuts short the poll's one-second sleep. The poll then sees
                // cancelled and stops.
                refreshThread.interrupt();
            }
        } catch (Exception ignored) {
        }

        try {
            if (accountManager != null) {
                accountManager.destroy();
            }
        } catch (Exception ignored) {
        }

        closeLoading();

        DialogUtil.dismissDialog(loadingDialog);
    }

    /**
     * Clears cancelled and starts a new thread on each call; a thread started earlier is not
     * stopped here.
     */
    public final void startRefreshThread() {
        cancelled = false;
        refreshThread = new Thread(new Runnable() {

            @Override
            public void run() {
                if (!cancelled) {
                    loadAccounts();
                }
            }
        });
        refreshThread.start();
    }

    // Polls the SSO client once a second until accounts are found, at most six tries in total.
    public final void loadAccounts() {
        if (retryCount > 5) {
            return;
        }
        retryCount++;
        accounts = accountManager.getAccounts();
        // After an empty result, the poll sleeps one second and recurses on the same thread unless
        // cancelled.
        if (accounts == null || accounts.length == 0) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ignored) {
            }
            if (!cancelled) {
                loadAccounts();
            }
        } else {
            // The handler was created on the thread that built the presenter, so the chooser opens
            // on that thread's looper.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    showAccountChooser();
                }
            });
        }
    }

    /**
     * Builds a new chooser each time and registers this presenter after show, so its callbacks
     * reach refreshToken and onDismiss.
     */
    public final void showAccountChooser() {
        chooser = new AccountChooserDialog(activity);
        loadingDialog = chooser.show(activity);
        chooser.setAccounts(Arrays.asList(accounts));
        chooser.setCallback(this);
    }
}
