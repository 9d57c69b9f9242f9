/*
 * A ListView adapter for the country picker over one list of Country items, where header items
 * (group names) and country items sit in the same list. Each row is a plain TextView, styled in
 * getView as a bold small header or as a country name followed by its code.
 */
package res;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import model.Country;
import util.DensityUtils;

/**
 * The rows of the country picker: a group's header (its letter), then each country with its
 * calling code.
 */
public class CountryAdapter extends BaseAdapter {
    private final Context context;
    /** The picker's own list: it fills it again and tells the adapter (notifyDataSetChanged). */
    private List<Country> countries = new ArrayList<Country>();

    public CountryAdapter(Context context, List<Country> countries) {
        this.context = context;
        // Goes through setCountries, so a null list becomes empty here too.
        setCountries(countries);
    }

    public void setCountries(List<Country> list) {
        // A null list becomes empty, so getCount gives 0 instead of throwing.
        countries = list != null ? list : new ArrayList<Country>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Country getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position only, so it does not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a TextView is reused, and every style is set again below so a recycled row never
        // keeps a header's bold or a country's padding.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        Country country = getItem(position);
        // Example: at density 2, 16dp gives 32px, so a country row has 32px on every side and a
        // header 8px above and below.
        int padding = DensityUtils.dpToPx(context, 16f);
        if (country.isHeader()) {
            row.setText(country.getName());
            row.setTypeface(Typeface.DEFAULT_BOLD);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            row.setPadding(padding, padding / 4, padding, padding / 4);
        } else {
            // Name, two spaces, then the code, in one text.
            row.setText(country.getCountryName() + "  " + country.getCountryCode());
            row.setTypeface(Typeface.DEFAULT);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setPadding(padding, padding, padding, padding);
        }
        return row;
    }
}
