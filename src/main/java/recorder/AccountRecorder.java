/*
 * Keeps up to MAX_ACCOUNTS accounts as one JSON array string in a SharedPreferences file whose
 * name ends with the product key. add rebuilds the list with the new account first, then the older
 * ones in their order, leaving out the same qid and any beyond the cap.
 */
package recorder;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import accounts.ipc.Account;

/**
 * Keeps the accounts signed in with on this device, newest first, so the account field can offer
 * them again.
 */
public class AccountRecorder {
    public static final int MAX_ACCOUNTS = 5;

    /**
     * Part of the preferences file name, so init must run before load or add, or every product
     * shares one file.
     */
    public String productKey = "";

    public void init(String productKey) {
        this.productKey = productKey;
    }

    public void setAppKey(String appKey) {
        init(appKey);
    }

    public Account[] load(Context context) {
        List<Account> accounts = new ArrayList<Account>();
        try {
            // A missing entry reads as an empty array.
            JSONArray array = new JSONArray(prefs(context).getString("accounts", "[]"));
            for (int i = 0; i < array.length(); i++) {
                accounts.add(new Account(array.getJSONObject(i)));
            }
        } catch (Exception ignored) {
        }
        return accounts.toArray(new Account[0]);
    }

    public void add(Context context, Account account) {
        List<Account> accounts = new ArrayList<Account>();
        accounts.add(account);
        for (Account saved : load(context)) {
            // Example: saved [A,B,C,D,E], adding C' with C's qid gives [C',A,B,D,E], and adding F
            // gives [F,A,B,C,D], dropping E.
            if (!saved.qid.equals(account.qid) && accounts.size() < MAX_ACCOUNTS) {
                accounts.add(saved);
            }
        }
        JSONArray array = new JSONArray();
        for (Account saved : accounts) {
            array.put(saved.toJson());
        }
        // apply writes to disk later, but the in-memory prefs change now, so an immediate load
        // already sees the new list.
        prefs(context).edit().putString("accounts", array.toString()).apply();
    }

    public void record(Context context, Account account) {
        add(context, account);
    }

    SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("qihoo_account_recorder" + productKey, Context.MODE_PRIVATE);
    }
}
