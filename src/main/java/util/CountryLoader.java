/*
 * Resolves countries for the phone-number pages from a JSON list kept in private preferences, or
 * from the bundled "countryinfo_cn" asset when none is stored. Each lookup re-reads and re-parses
 * that list through cachedCountries and skips header entries. getDefaultCountry looks up the code
 * CountryHelper saved; failing that, it builds a China entry that carries the saved code and an
 * 11-digit mobile pattern starting with 1.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import model.Country;
import store.CountryHelper;

/**
 * The countries of the phone-number pages: the default one (the last used code, else China), the
 * one a full number starts with, and the country list last fetched from the account server.
 */
public class CountryLoader {
    static final String PREFS = "qihoo_account_country";
    static final String KEY_LIST = "country_list";

    public static Country getDefaultCountry(Context context) {
        String code = new CountryHelper(context).getSavedCode();
        Country found = findByCode(context, code);
        return found != null ? found : new Country("中国", code, "^1[0-9]{10}$", "");
    }

    public static Country getDefault(Context context) {
        return getDefaultCountry(context);
    }

    public static Country load(Context context) {
        return getDefaultCountry(context);
    }

    /** The country whose code a full number ("+8613800138000") starts with, else the default. */
    public static Country getCountryByMobile(Context context, String mobile) {
        if (!TextUtils.isEmpty(mobile) && mobile.startsWith("+")) {
            // The first match in list order wins. A code can only match if it starts with "+",
            // since the number does: "+8613800138000" matches "+86".
            for (Country country : cachedCountries(context)) {
                if (!country.isHeader() && !TextUtils.isEmpty(country.getCountryCode())
                        && mobile.startsWith(country.getCountryCode())) {
                    return country;
                }
            }
        }
        // A number without a leading "+", or with no matching code, gets the default country.
        return getDefaultCountry(context);
    }

    public static String getCachedCountryInfo(Context context) {
        return prefs(context).getString(KEY_LIST, null);
    }

    public static void saveCountryInfo(Context context, String info) {
        prefs(context).edit().putString(KEY_LIST, info).apply();
    }

    /** The screen closes: nothing is held for it. */
    public static void release(Activity activity) {
    }

    static Country findByCode(Context context, String code) {
        for (Country country : cachedCountries(context)) {
            // A null code matches nothing, so the caller falls back to its default.
            if (!country.isHeader() && code != null && code.equals(country.getCountryCode())) {
                return country;
            }
        }
        return null;
    }

    static java.util.List<Country> cachedCountries(Context context) {
        java.util.List<Country> list = new java.util.ArrayList<Country>();
        String info = getCachedCountryInfo(context);
        // A stored list takes precedence over the asset; an empty stored string counts as none.
        if (TextUtils.isEmpty(info)) {
            info = AssetLoader.readAsset(context, "countryinfo_cn");
        }
        try {
            // The text is an array of groups, each holding an "items" array; a group without items
            // adds nothing.
            JSONArray groups = new JSONArray(info);
            for (int i = 0; i < groups.length(); i++) {
                JSONArray items = groups.getJSONObject(i).optJSONArray("items");
                for (int j = 0; items != null && j < items.length(); j++) {
                    JSONObject item = items.getJSONObject(j);
                    list.add(Country.fromJson(item));
                }
            }
        } catch (Exception ignored) {
        }
        // Any exception while parsing stops the reading. The countries added before it are
        // returned, which may be none.
        return list;
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
