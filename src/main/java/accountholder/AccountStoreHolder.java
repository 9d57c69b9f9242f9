package accountholder;

import android.content.Context;

import accounts.ipc.Account;

/**
 * Another store of accounts that the shared-account list may start from and keep up to date. The
 * app that hosts the account service may set one; none is set by default.
 */
public abstract class AccountStoreHolder {
    public static AccountStoreHolder instance;

    public abstract Account[] loadAccounts(Context context);

    public abstract boolean supports(Context context, Account account);

    public abstract void addAccount(Context context, Account account);

    public abstract void removeAccount(Context context, Account account);
}
