/*
 * Reads and writes one code in a private preferences file. Every getter, the two CountryProvider
 * ones included, returns that saved code, or "+86" when none was saved or it is empty.
 */
package store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import country.CountryProvider;

/** The country code the phone pages start with: the one last used, else China's ("+86"). */
public class CountryHelper implements CountryProvider<String> {
    static final String PREFS = "qihoo_account_country";
    static final String KEY_CODE = "last_country_code";
    public static final String DEFAULT_CODE = "+86";

    public final Context context;

    public CountryHelper(Context context) {
        this.context = context;
    }

    public String getSavedCode() {
        String code = prefs().getString(KEY_CODE, null);
        // An empty saved code counts as none, so saveCountryCode("") makes the getters give "+86"
        // again.
        return TextUtils.isEmpty(code) ? DEFAULT_CODE : code;
    }

    public void saveCountryCode(String code) {
        // apply writes to disk in the background; a read right after already sees the new value
        // through the same preferences object.
        prefs().edit().putString(KEY_CODE, code).apply();
    }

    public String getCountryCode() {
        return getSavedCode();
    }

    public String getLastCountryCode() {
        return getSavedCode();
    }

    public String getLastPhone() {
        return getSavedCode();
    }

    public String getLocalCountryCode() {
        return getSavedCode();
    }

    public String getDefaultCountry() {
        return getSavedCode();
    }

    @Override
    public String getValue() {
        return getSavedCode();
    }

    @Override
    public String getCode() {
        return getSavedCode();
    }

    SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
