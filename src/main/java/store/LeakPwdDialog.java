package store;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo.wg.wotbox.an.R;

/**
 * Tells a user whose password leaked that the account is limited until the password changes; it
 * also keeps how the user last signed in ("default_360", "PhonePwd", "SMS", a platform name), which
 * the login pages read to offer that way first.
 */
public class LeakPwdDialog {
    static final String PREFS = "qihoo_account_login_type";

    public final Context context;

    public LeakPwdDialog(Context context) {
        this.context = context;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setMessage(R.string.qihoo_accounts_error_leak_pwd_limited)
                .setPositiveButton(R.string.qihoo_accounts_dialog_confirm, null)
                .show();
    }

    /** Records the way the user signed in. */
    public void show(String loginType) {
        saveLastType(loginType);
    }

    public void report(String loginType) {
        saveLastType(loginType);
    }

    public void saveLastType(String loginType) {
        prefs().edit().putString("last_type", loginType).apply();
    }

    public String getLastType() {
        return prefs().getString("last_type", "");
    }

    public String getLastLoginType() {
        return getLastType();
    }

    /** The way offered first: the last one, else the account and password login. */
    public String getDefaultLoginType() {
        String type = getLastType();
        return type.isEmpty() ? "default_360" : type;
    }

    public void savePlatformName(String platformName) {
        saveLastType(platformName);
    }

    SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
