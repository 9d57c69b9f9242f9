/*
 * Chooses the user-facing text for a failed account request and classifies error numbers.
 * getMessage tries the server's message first, then the failure type, then the number's local
 * text, and last a general server text with the number filled in. The aliases and the captcha
 * checks reuse getMessage and knownMessage.
 */
package util;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.wg.wotbox.an.R;

/**
 * The text shown for a failed account request. The server's own message wins; without one, the
 * kind of failure (10000 network, 10001 bad answer, 10002 server) and its number choose a local text.
 */
public class ErrorMessages {
    public static final int TYPE_NETWORK = 10000;
    public static final int TYPE_DATA = 10001;
    public static final int TYPE_SERVER = 10002;

    /**
     * Any type other than network or data, TYPE_SERVER included, falls through to the number.
     * Example: type 10002, code 5009 and no message give the password text; code 9999 gives the
     * server text formatted with 9999.
     */
    public static String getMessage(Context context, int type, int code, String message) {
        if (!TextUtils.isEmpty(message)) {
            return message;
        }
        if (type == TYPE_NETWORK) {
            return context.getString(R.string.qihoo_accounts_error_network);
        }
        if (type == TYPE_DATA) {
            return context.getString(R.string.qihoo_accounts_error_data);
        }
        int known = knownMessage(code);
        if (known != 0) {
            return context.getString(known);
        }
        return context.getString(R.string.qihoo_accounts_error_server, code);
    }

    public static String getErrorMessage(Context context, int type, int code, String message) {
        return getMessage(context, type, code, message);
    }

    public static String format(Context context, int type, int code, String message) {
        return getMessage(context, type, code, message);
    }

    /** The local text of an error number, or 0. */
    public static int knownMessage(int code) {
        switch (code) {
            case 5009:
                return R.string.qihoo_accounts_error_password;
            case 5010:
                return R.string.qihoo_accounts_error_need_captcha;
            case 5011:
                return R.string.qihoo_accounts_error_wrong_captcha;
            case 5016:
                return R.string.qihoo_accounts_error_invalid_qt;
            case 1105:
                return R.string.qihoo_accounts_error_no_account;
            case 1106:
                return R.string.qihoo_accounts_error_account_exists;
            case 1352:
                return R.string.qihoo_accounts_error_wrong_code;
            case 20109:
                return R.string.qihoo_accounts_error_email_inactive;
            case 155000:
                return R.string.qihoo_accounts_error_dynamic_pwd;
            case 201010:
                return R.string.qihoo_accounts_error_captcha_load;
            case 201015:
                return R.string.qihoo_accounts_error_leak_pwd;
            case 201016:
                return R.string.qihoo_accounts_error_leak_pwd_limited;
            case 201017:
                return R.string.qihoo_accounts_error_weak_pwd;
            default:
                return 0;
        }
    }

    /**
     * True exactly for the thirteen numbers that knownMessage maps to a local text.
     */
    public static boolean isKnownError(int code) {
        return knownMessage(code) != 0;
    }

    /** A failure of the captcha itself: a new one is asked for anyway. */
    public static boolean isCaptchaError(int code) {
        // 5012 counts as a captcha failure even though knownMessage has no text for it, so its
        // message comes from the general server text.
        return code == 5010 || code == 5011 || code == 5012;
    }

    /**
     * Gives the same answer as isCaptchaError for the same number.
     */
    public static boolean skipsCaptchaRefresh(int code) {
        return isCaptchaError(code);
    }
}
