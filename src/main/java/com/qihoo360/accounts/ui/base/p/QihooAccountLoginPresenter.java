/*
 * Drives the account-and-password login page: it loads saved accounts, can pre-fill and submit
 * credentials passed in the arguments, and records successful logins. onCreate sets up the
 * AccountRecorder, offers the last account only when the last login type was "default_360", and
 * lists saved accounts minus masked ones. It then applies the auto-login arguments. onLoginInfo
 * adds the user to the recorder, stores the login type, notifies the view and then hands over to
 * the base class. Page-start and page-end statistics are sent from onCreate and onDestroy.
 */
package com.qihoo360.accounts.ui.base.p;

import android.os.Bundle;
import android.text.TextUtils;

import accounts.ipc.Account;

import recorder.AccountRecorder;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.util.QHStatManager;

import java.util.ArrayList;
import java.util.List;

import store.LeakPwdDialog;

import util.AccountStorage;
import util.DialogUtil;

import account.ui.LoginView;

public class QihooAccountLoginPresenter extends BasePasswordLoginPresenter<LoginView> {

    public AccountRecorder accountStore;

    public QihooAccountLoginPresenter() {
    }

    /**
     * onCreate calls login() only when this flag is true and both account and pwd are non-empty.
     */
    public static Bundle createAutoLoginBundle(String account, String pwd) {
        Bundle b = new Bundle();
        b.putString("_quc_subpage_auto_login_account", account);
        b.putString("_quc_subpage_auto_login_pwd", pwd);
        b.putBoolean("_quc_subpage_auto_login", true);
        return b;
    }

    @Override
    public void openCaptchaWebView() {
        // No country and an empty phone are passed; the account slot carries the typed identifier.
        Bundle bundle = PwdCaptchaVerifyPresenter.createArguments(null, "", view.getAccount(), view.getPassword());
        bundle.putBoolean("qihoo_account_be_cover", false);
        bundle.putBoolean("qihoo_account_find_password_enter_enable", findPwdEnterEnabled);
        bundle.putString("qihoo_accounts_account_find_pwd_first_way", findPwdFirstWay);
        view.showCaptchaView(bundle);
    }

    // Masked accounts (containing '*') are not offered in the saved-account list
    public final Account[] filterSavedAccounts(Account[] accounts) {
        // Null in gives null out; otherwise each element and its qid must be non-null.
        if (accounts == null) {
            return null;
        }
        List<Account> accountList = new ArrayList<Account>();
        for (Account account : accounts) {
            if (!account.qid.contains("*")) {
                accountList.add(account);
            }
        }
        // For qids "a" and "b*c" the result holds only the "a" account; it is empty when every qid
        // is masked.
        return accountList.toArray(new Account[accountList.size()]);
    }

    @Override
    public void onLoginInfo(UserTokenInfo userTokenInfo) {
        // Only userTokenInfo.u is recorded, and nothing is added when it is empty or the recorder
        // was never created.
        if (accountStore != null && !TextUtils.isEmpty(userTokenInfo.u)) {
            Account account = new Account("noused", userTokenInfo.u, "noused", "noused", false, null);
            accountStore.add(activity, account);
        }
        LeakPwdDialog store = new LeakPwdDialog(activity);
        store.saveLastType("default_360");
        if (view != null) {
            view.onLoginSuccess();
        }

        super.onLoginInfo(userTokenInfo);

        new AccountStorage(activity).recordLogin("default_360");
    }

    @Override
    public void onCreate(Bundle savedInState) {
        super.onCreate(savedInState);
        QHStatManager.getInstance().onPageStart("login_account_page");
        accountStore = new AccountRecorder();
        accountStore.init("YOUR_PRODUCT_KEY");
        Account[] accounts = accountStore.load(activity);
        boolean useLast = savedInState.getBoolean("show_last_account");
        LeakPwdDialog store = new LeakPwdDialog(activity);
        // useLast reaches the view only when the last login type was "default_360"; otherwise
        // showLastLoggedAccount is not called at all.
        if ("default_360".equals(store.getLastType())) {
            view.showLastLoggedAccount(useLast);
        }
        view.updateSavedAccounts(filterSavedAccounts(accounts));
        // An account alone fills the field and moves focus to the password; a password is set only
        // alongside an account; login() also needs the auto flag. Any exception here is swallowed.
        try {
            String account = savedInState.getString("_quc_subpage_auto_login_account");
            String pwd = savedInState.getString("_quc_subpage_auto_login_pwd");
            boolean auto = savedInState.getBoolean("_quc_subpage_auto_login");
            if (!TextUtils.isEmpty(account)) {
                view.setAccount(account);
                view.focusPasswordView();
            }
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)) {
                view.setPassword(pwd);
            }
            if (auto && !TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)) {
                login();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        // The loading dialog is dismissed before the base teardown and before the page-end event.
        DialogUtil.dismiss(loadingDialog);
        super.onDestroy();
        QHStatManager.getInstance().onPageEnd("login_account_page");
    }
}
