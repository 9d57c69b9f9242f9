/*
 * Loads the saved entries on construction. When none exist, it creates one entry per account from
 * AccountStoreHolder.instance under this app's own package name and saves them. The synchronized
 * public methods that change entries do so through the final helpers, which take no lock of their
 * own, then save the whole list and may broadcast a reason code: 1 for a new account, 3 for an
 * updated account or a package removed without dropping its entry, 2 when an account or entry is
 * removed, and 4 for user data. Package removals drop any entry left with no packages. Lookups
 * scan from the end and match through AccountEntry.equals(Account).
 */
package app.accounts;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import accounts.ipc.Account;

import accountholder.AccountStoreHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps account entries, each with the packages using it. Entries are persisted through
 * AccountEntryStore, and changes are broadcast to broadcastPackages.
 */
public class AccountsManager {

    /**
     * Static, so every AccountsManager shares it; null or empty means notifyChanged sends nothing.
     */
    public static List<String> broadcastPackages;
    public final Context context;
    public final ArrayList<AccountEntry> entries = new ArrayList<>();

    public AccountsManager(Context context) {
        this.context = context;
        AccountEntryStore.loadEntries(context, this.entries);
        // The external store is read only when nothing was loaded. Any Throwable from loadAccounts
        // is swallowed and leaves the list empty, and save runs only if at least one account came
        // back.
        if (this.entries.size() <= 0) {
            Account[] accounts = null;

            try {
                if (AccountStoreHolder.instance != null) {
                    accounts = AccountStoreHolder.instance.loadAccounts(context);
                }
            } catch (Throwable e) {
            }

            if (accounts != null && accounts.length > 0) {
                String packageName = this.context.getPackageName();

                for (int i = 0; i < accounts.length; ++i) {
                    this.addEntry(accounts[i], packageName);
                }
                this.save();
            }

        }
    }

    /**
     * Does nothing when an equal entry already exists, so the package is not added to it;
     * addAccount calls updateEntry for that case.
     */
    public final void addEntry(Account account, String packageName) {
        for (int i = this.entries.size() - 1; i >= 0; --i) {
            AccountEntry entry = (AccountEntry) this.entries.get(i);
            if (entry.equals(account)) {
                return;
            }
        }

        AccountEntry newEntry = new AccountEntry(account, packageName);
        this.entries.add(newEntry);
    }

    public final boolean containsAccount(Account account) {
        for (int i = this.entries.size() - 1; i >= 0; --i) {
            AccountEntry entry = (AccountEntry) this.entries.get(i);
            if (entry.equals(account)) {
                return true;
            }
        }
        return false;
    }

    public final boolean containsAccountPackage(Account account, String packageName) {
        for (int i = this.entries.size() - 1; i >= 0; --i) {
            AccountEntry entry = (AccountEntry) this.entries.get(i);
            if (entry.equals(account) && entry.containsPackage(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the last matching entry in list order, or null.
     */
    public final AccountEntry findEntry(Account account) {
        int i = this.entries.size() - 1;

        AccountEntry entry;
        while (true) {
            if (i < 0) {
                entry = null;
                break;
            }

            entry = (AccountEntry) this.entries.get(i);
            if (entry.equals(account)) {
                break;
            }

            --i;
        }

        return entry;
    }

    /**
     * Pushes only accounts the store reports as supported; with no store instance this does
     * nothing.
     */
    public final void addToStore(Account account) {
        if (AccountStoreHolder.instance != null) {
            if (AccountStoreHolder.instance.supports(this.context, account)) {
                AccountStoreHolder.instance.addAccount(this.context, account);
            }

        }
    }

    public final void save() {
        AccountEntryStore.storeEntries(this.context, this.entries);
    }

    /**
     * removed tells whether any entry held the package; changed tells whether an entry was
     * dropped. For example, with A holding {p} and B holding {p, q}, removing p gives removed true
     * and a size change from 2 to 1, so the list is saved and reason 2 is broadcast with account
     * hash 0. If only B held p, the list is saved but nothing is broadcast.
     */
    public synchronized boolean removeUser(String packageName) {
        int oldSize = this.entries.size();
        boolean removed = this.removePackageFromAll(packageName);
        int newSize = this.entries.size();
        boolean changed = newSize != oldSize;
        if (!removed) {
            return false;
        } else {
            this.save();
            if (changed) {
                this.notifyChanged(2, 0);
            }

            return true;
        }
    }

    /**
     * Removes only the last equal entry.
     */
    public final boolean removeEntry(Account account) {
        int i = this.entries.size() - 1;

        while (true) {
            if (i < 0) {
                break;
            }

            AccountEntry entry = (AccountEntry) this.entries.get(i);
            if (entry.equals(account)) {
                this.entries.remove(i);
                return true;
            }

            --i;
        }

        return false;
    }

    /**
     * Walks from the end so that removing index i leaves the unvisited lower indices in place.
     * Every entry with no packages is removed, including entries that never held packageName, such
     * as ones created with an empty package name.
     */
    public final boolean removePackageFromAll(String packageName) {
        boolean removed = false;
        int i = this.entries.size() - 1;

        while (true) {
            while (i >= 0) {
                AccountEntry entry = (AccountEntry) this.entries.get(i);
                if (entry.removePackage(packageName)) {
                    removed = true;
                }

                if (entry.getPackageCount() <= 0) {
                    this.entries.remove(i);
                }

                --i;
            }

            return removed;
        }
    }

    /**
     * The inner loop decrements i past the match, so ++i restores the matched index before
     * removal. Returns true once an equal entry is found, whether or not it held the package.
     */
    public final boolean removePackageFromEntry(Account account, String packageName) {
        int i = this.entries.size() - 1;

        while (true) {
            AccountEntry entry;
            do {
                if (i < 0) {
                    return false;
                }

                entry = (AccountEntry) this.entries.get(i);
                --i;
            } while (!entry.equals(account));

            ++i;
            entry.removePackage(packageName);
            if (entry.getPackageCount() <= 0) {
                this.entries.remove(i);
            }

            return true;
        }
    }

    public final void removeFromStore(Account account) {
        if (AccountStoreHolder.instance != null) {
            if (AccountStoreHolder.instance.supports(this.context, account)) {
                AccountStoreHolder.instance.removeAccount(this.context, account);
            }

        }
    }

    /**
     * The extras carry the reason and the account hash. setPackage limits delivery to one package,
     * and an empty name returns null so notifyChanged skips it rather than sending an untargeted
     * broadcast.
     */
    public final Intent buildIntent(int reason, int accountHash, String packageName) {
        Intent intent = new Intent("com.qihoo360.accounts.action.ACCOUNTS_UPDATED");
        intent.putExtra("reason", reason);
        intent.putExtra("key_accounts_changed_account", accountHash);
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
            return intent;
        } else {
            return null;
        }
    }

    /**
     * Sends one targeted broadcast for each listed package.
     */
    public final void notifyChanged(int reason, int accountHash) {
        if (broadcastPackages != null && broadcastPackages.size() > 0) {
            Iterator<String> iterator = broadcastPackages.iterator();

            while (iterator.hasNext()) {
                String packageName = iterator.next();
                Intent intent = this.buildIntent(reason, accountHash, packageName);
                if (intent != null) {
                    this.context.sendBroadcast(intent);
                }
            }
        }

    }

    /**
     * Returns true for any non-null account; added only chooses reason 1 or 3. The account is
     * pushed to the store whether it is new or already present.
     */
    public synchronized boolean addAccount(Account account, String packageName) {
        if (account == null) {
            return false;
        } else {
            boolean added;
            if (!this.containsAccount(account)) {
                added = true;
                this.addEntry(account, packageName);
                this.addToStore(account);
            } else {
                added = false;
                this.updateEntry(account, packageName);
                this.addToStore(account);
            }

            this.save();
            this.notifyChanged(added ? 1 : 3, account.hashCode());
            return true;
        }
    }

    /**
     * Saves the list before removing the account from the external store; if no entry is removed,
     * nothing is saved or broadcast.
     */
    public synchronized boolean removeAccount(Account account) {
        if (account == null) {
            return false;
        } else {
            if (!this.containsAccount(account)) {
                return false;
            } else {
                if (!this.removeEntry(account)) {
                    return false;
                }
                this.save();
                this.removeFromStore(account);
                this.notifyChanged(2, account.hashCode());
                return true;
            }
        }
    }

    /**
     * Requires the entry to list the package already. The reason is 2 when that package was the
     * entry's last and the entry was dropped, otherwise 3.
     */
    public synchronized boolean removeUserData(Account account, String packageName) {
        if (account == null) {
            return false;
        } else if (!this.containsAccountPackage(account, packageName)) {
            return false;
        } else {
            int oldSize = this.entries.size();
            this.removePackageFromEntry(account, packageName);

            int newSize = this.entries.size();
            boolean removed = newSize != oldSize;
            this.save();
            this.notifyChanged(removed ? 2 : 3, account.hashCode());
            return true;
        }
    }

    /**
     * Element i mirrors entries index i. Each Account is built from the entry's account and marked
     * enabled only if the entry lists packageName, so every caller sees all accounts.
     */
    public synchronized Account[] getAccounts(String packageName) {
        Account[] accounts = new Account[this.entries.size()];

        for (int i = this.entries.size() - 1; i >= 0; --i) {
            AccountEntry entry = (AccountEntry) this.entries.get(i);
            Account account = new Account(entry.getAccount());
            account.enabled = entry.containsPackage(packageName);
            accounts[i] = account;
        }

        return accounts;
    }

    /**
     * An unknown account is ignored, with no save or broadcast.
     */
    public synchronized void setUserData(Account account, String key, String value) {
        if (account != null) {
            AccountEntry entry = this.findEntry(account);
            if (entry != null) {
                entry.putUserData(key, value);
                this.save();
                this.notifyChanged(4, account.hashCode());
            }
        }
    }

    /**
     * A read can reorder the entry's user data queue through getUserDataValue, but this method
     * does not save that change.
     */
    public synchronized String getUserData(Account account, String key) {
        if (account == null) {
            return null;
        } else {
            AccountEntry entry = this.findEntry(account);
            return entry == null ? null : entry.getUserDataValue(key);
        }
    }

    /**
     * The caller's account object replaces the stored equal one, then the package is added if it
     * is new.
     */
    public final boolean updateEntry(Account account, String packageName) {
        for (int i = this.entries.size() - 1; i >= 0; --i) {
            AccountEntry entry = (AccountEntry) this.entries.get(i);
            if (entry.equals(account)) {
                entry.setAccount(account);
                entry.addPackage(packageName);
                return true;
            }
        }
        return false;
    }
}
