package util;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.wg.wotbox.an.R;
import com.qihoo360.accounts.base.utils.InputChecker;

/**
 * Checks accounts, phone numbers and emails typed into the account screens; on a failure it says
 * why and returns false.
 */
public class PhoneValidator {

    private static boolean fail(Context context, int message) {
        MessageNotifier.getInstance().show(context, context.getString(message));
        return false;
    }

    /** An account to sign in with: not empty, 2 to 100 characters. */
    public static boolean isValid(Context context, String account) {
        if (TextUtils.isEmpty(account)) {
            return fail(context, R.string.qihoo_accounts_valid_account_empty);
        }
        if (account.length() < 2 || account.length() > 100) {
            return fail(context, R.string.qihoo_accounts_valid_account_error);
        }
        return true;
    }

    /** An account when phone login is off: a user name or an email, not a bare number. */
    public static boolean isValidAccount(Context context, String account) {
        if (!isValid(context, account)) {
            return false;
        }
        if (account.matches("^\\+?\\d{5,15}$")) {
            return fail(context, R.string.qihoo_accounts_valid_account_no_phone);
        }
        return true;
    }

    /** A phone number against its country's pattern (any 5 to 15 digits when there is none). */
    public static boolean isValid(Context context, String phone, String countryCode, String pattern) {
        if (TextUtils.isEmpty(phone)) {
            return fail(context, R.string.qihoo_accounts_valid_phone_empty);
        }
        String regex = TextUtils.isEmpty(pattern) ? "\\s*[0-9]{5,15}" : pattern;
        if (!phone.matches(regex)) {
            return fail(context, R.string.qihoo_accounts_valid_phone_error);
        }
        return true;
    }

    public static boolean isValidPhone(Context context, String phone, String countryCode, String pattern) {
        return isValid(context, phone, countryCode, pattern);
    }

    public static boolean isValidPhone(Context context, String phone, String pattern) {
        return isValid(context, phone, null, pattern);
    }

    public static boolean isPhoneValid(Context context, String phone, String countryCode, String pattern) {
        return isValid(context, phone, countryCode, pattern);
    }

    public static boolean isValidPhoneWithCode(Context context, String phone, String countryCode, String pattern) {
        return isValid(context, phone, countryCode, pattern);
    }

    public static boolean validate(Context context, String phone, String countryCode, String pattern) {
        return isValid(context, phone, countryCode, pattern);
    }

    public static boolean isEmailValid(Context context, String email) {
        int result = InputChecker.isEmailValid(email);
        if (result == 1) {
            return fail(context, R.string.qihoo_accounts_valid_email_empty);
        }
        if (result != 0) {
            return fail(context, R.string.qihoo_accounts_valid_email_error);
        }
        return true;
    }

    public static boolean checkEmail(Context context, String email) {
        return isEmailValid(context, email);
    }
}
