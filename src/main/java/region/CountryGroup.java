package region;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import model.Country;

/** A group of the country list (a letter, or the common ones), as the list data gives it. */
public class CountryGroup {
    public String name = "";
    public final List<Country> countries = new ArrayList<Country>();

    /** {"name": ..., "items": [{"name", "code", "pattern"}, ...]} */
    public void parse(JSONObject json) {
        name = json.optString("name");
        countries.clear();
        JSONArray items = json.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            countries.add(Country.fromJson(items.optJSONObject(i)));
        }
    }

    public String getName() {
        return name;
    }

    public List<Country> getCountries() {
        return countries;
    }
}
