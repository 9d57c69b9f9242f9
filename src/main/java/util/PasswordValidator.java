/*
 * Checks a password in order (empty, under 6, over 20, contains a space), toasts the text of the
 * first rule that fails and returns false, and otherwise returns true; the other two methods are
 * aliases.
 */
package util;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.wg.wotbox.an.R;

/** Checks a password typed into the account screens: 6 to 20 characters, no spaces. */
public class PasswordValidator {

    public static boolean isValid(Context context, String password) {
        int message = 0;
        if (TextUtils.isEmpty(password)) {
            message = R.string.qihoo_accounts_valid_password_empty;
        } else if (password.length() < 6) {
            message = R.string.qihoo_accounts_valid_password_short;
        } else if (password.length() > 20) {
            message = R.string.qihoo_accounts_valid_password_long;
        } else if (password.contains(" ")) {
            message = R.string.qihoo_accounts_valid_password_space;
        }
        // message stays 0 only when every check passed, so both 6 and 20 characters are accepted.
        if (message != 0) {
            MessageNotifier.getInstance().show(context, context.getString(message));
            return false;
        }
        return true;
    }

    public static boolean isValidPassword(Context context, String password) {
        return isValid(context, password);
    }

    public static boolean validate(Context context, String password) {
        return isValid(context, password);
    }
}
