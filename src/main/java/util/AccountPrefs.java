/*
 * Keeps the email-activation details in one private SharedPreferences file, each value under its
 * own key. Values are written with apply(), so the in-memory value changes at once and the disk
 * write follows later. The getters return an empty string for a key that was never saved.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the email-activation page needs from the login that asked for it: the mailbox's address,
 * the activation token, the server's message and the password typed.
 */
public class AccountPrefs {
    static final String PREFS = "qihoo_account_email_active";

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveEmailUrl(Context context, String url) {
        prefs(context).edit().putString("email_url", url).apply();
    }

    /**
     * Writes the same "email_url" key as saveEmailUrl, so a call to either one replaces the value
     * the other saved.
     */
    public static void saveMailUrl(Context context, String url) {
        saveEmailUrl(context, url);
    }

    public static String getEmailUrl(Context context) {
        return prefs(context).getString("email_url", "");
    }

    public static void saveEmailToken(Context context, String token) {
        prefs(context).edit().putString("email_token", token).apply();
    }

    public static void saveMailMessage(Context context, String message) {
        prefs(context).edit().putString("email_message", message).apply();
    }

    public static String getMailMessage(Context context) {
        return prefs(context).getString("email_message", "");
    }

    public static void savePassword(Context context, String password) {
        prefs(context).edit().putString("password", password).apply();
    }
}
