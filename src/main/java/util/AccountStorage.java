package util;

import android.content.Context;
import android.text.TextUtils;

import store.LastPhoneAccount;
import store.LastPhoneStore;
import store.LeakPwdDialog;

/** Keeps the user name and the way of the last login. */
public class AccountStorage {
    public final Context context;

    public AccountStorage(Context context) {
        this.context = context;
    }

    public void saveUserName(String userName) {
        context.getSharedPreferences("qihoo_account_login_type", Context.MODE_PRIVATE).edit()
                .putString("last_user_name", userName).apply();
    }

    public String getUserName() {
        return context.getSharedPreferences("qihoo_account_login_type", Context.MODE_PRIVATE)
                .getString("last_user_name", "");
    }

    public void saveLoginType(String loginType) {
        new LeakPwdDialog(context).saveLastType(loginType);
    }

    public void recordLogin(String loginType) {
        saveLoginType(loginType);
    }

    public void recordLoginType(String loginType) {
        saveLoginType(loginType);
    }

    /** Keeps the mobile of a one-tap login as the last phone account, which the phone pages offer. */
    public void saveMobile(String mobile) {
        if (!TextUtils.isEmpty(mobile)) {
            new LastPhoneStore(context).save(new LastPhoneAccount(mobile, null));
        }
    }
}
