/*
 * Writes the number and its country's name, code and pattern as four strings in a private
 * preferences file, and builds a LastPhoneAccount from them again.
 */
package store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import model.Country;

/** Keeps the phone account last used to sign in, so the phone pages can offer it again. */
public class LastPhoneStore {
    static final String PREFS = "qihoo_account_last_phone";

    public final Context context;

    public LastPhoneStore(Context context) {
        this.context = context;
    }

    public void save(LastPhoneAccount event) {
        Country country = event.getCountry();
        SharedPreferences.Editor editor = prefs().edit().putString("phone", event.getPhone());
        // With no country only the number is replaced, so the country fields of an earlier save
        // stay and are read back with the new number.
        if (country != null) {
            editor.putString("name", country.getCountryName()).putString("code", country.getCountryCode())
                    .putString("pattern", country.getPattern());
        }
        editor.apply();
    }

    public void post(LastPhoneAccount event) {
        save(event);
    }

    /** The last phone account, or null when there is none. */
    public LastPhoneAccount getLastAccount() {
        SharedPreferences prefs = prefs();
        String phone = prefs.getString("phone", null);
        if (TextUtils.isEmpty(phone)) {
            return null;
        }
        // Missing fields fall back to name "", code "+86" and pattern null; the fourth argument is
        // always "".
        Country country = new Country(prefs.getString("name", ""), prefs.getString("code", CountryHelper.DEFAULT_CODE),
                prefs.getString("pattern", null), "");
        return new LastPhoneAccount(phone, country);
    }

    SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
