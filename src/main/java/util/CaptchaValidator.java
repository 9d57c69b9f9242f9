/*
 * Validates codes typed into the account screens. On failure it shows the matching error string
 * through MessageNotifier and returns false. Picture captchas go through isValid, and SMS, email
 * and voice codes go through isValidSmsCode. Every other method is a second name for one of these
 * two.
 */
package util;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.wg.wotbox.an.R;

/**
 * Checks a picture captcha (4 to 6 letters or digits) or an SMS or email code (6 digits, or 4 for
 * a voice code) typed into the account screens.
 */
public class CaptchaValidator {

    public static boolean isValid(Context context, String captcha) {
        int message = 0;
        if (TextUtils.isEmpty(captcha)) {
            message = R.string.qihoo_accounts_valid_captcha_empty;
        } else if (!captcha.trim().matches("[0-9a-zA-Z]{4,6}")) {
            message = R.string.qihoo_accounts_valid_captcha_error;
        }
        if (message != 0) {
            MessageNotifier.getInstance().show(context, context.getString(message));
            return false;
        }
        return true;
    }

    public static boolean isValidCaptcha(Context context, String captcha) {
        return isValid(context, captcha);
    }

    public static boolean checkCaptcha(Context context, String captcha) {
        return isValid(context, captcha);
    }

    public static boolean validate(Context context, String captcha) {
        return isValid(context, captcha);
    }

    public static boolean isValidSmsCode(Context context, String code, boolean voice) {
        int message = 0;
        if (TextUtils.isEmpty(code)) {
            message = R.string.qihoo_accounts_valid_sms_code_empty;
        } else if (!code.trim().matches(voice ? "[0-9]{4,6}" : "[0-9]{6}")) {
            message = R.string.qihoo_accounts_valid_sms_code_error;
        }
        if (message != 0) {
            MessageNotifier.getInstance().show(context, context.getString(message));
            return false;
        }
        return true;
    }

    public static boolean isValidSmsCode(Context context, String code) {
        return isValidSmsCode(context, code, false);
    }

    public static boolean checkSmsCode(Context context, String code) {
        return isValidSmsCode(context, code, false);
    }

    public static boolean checkSmsCode(Context context, String code, boolean voice) {
        return isValidSmsCode(context, code, voice);
    }

    /**
     * This three-argument overload applies the SMS-code rules, unlike the two-argument
     * checkCaptcha, which checks a picture captcha.
     */
    public static boolean checkCaptcha(Context context, String code, boolean voice) {
        return isValidSmsCode(context, code, voice);
    }

    public static boolean check(Context context, String code, boolean voice) {
        return isValidSmsCode(context, code, voice);
    }

    public static boolean validate(Context context, String code, boolean voice) {
        return isValidSmsCode(context, code, voice);
    }

    public static boolean validateSmsCode(Context context, String code, boolean voice) {
        return isValidSmsCode(context, code, voice);
    }
}
