/*
 * Encodes text as one-line, URL-safe Base64 and masks phone numbers and emails for display; the
 * other methods are aliases of these three.
 */
package util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the account names the account screens keep (so a stored name is not plain text), and
 * masks mobiles and emails for display.
 */
public class PasswordEncryptor {

    public static String encrypt(String text) {
        if (text == null) {
            return null;
        }
        // NO_WRAP keeps the result on one line, and URL_SAFE uses - and _ in place of + and /. A
        // null input gives null.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    public static String encode(String text) {
        return encrypt(text);
    }

    /** 13800138000 gives 138****8000. */
    public static String maskPhone(String phone) {
        // Input shorter than 7 characters comes back unchanged. At 7 characters the kept prefix is
        // empty: for 1234567, end is 3, so the result is ****4567.
        if (TextUtils.isEmpty(phone) || phone.length() < 7) {
            return phone;
        }
        int end = phone.length() - 4;
        return phone.substring(0, Math.max(0, end - 4)) + "****" + phone.substring(end);
    }

    public static String maskMobile(String phone) {
        return maskPhone(phone);
    }

    public static String formatPhone(String phone) {
        return maskPhone(phone);
    }

    public static String formatMobile(String phone) {
        return maskPhone(phone);
    }

    /** tanker@mail.example gives t***r@mail.example. */
    public static String maskEmail(String email) {
        if (TextUtils.isEmpty(email) || email.indexOf('@') < 1) {
            return email;
        }
        int at = email.indexOf('@');
        String name = email.substring(0, at);
        String masked = name.length() <= 2 ? name.charAt(0) + "***" : name.charAt(0) + "***" + name.charAt(name.length() - 1);
        return masked + email.substring(at);
    }

    public static String formatEmail(String email) {
        return maskEmail(email);
    }
}
