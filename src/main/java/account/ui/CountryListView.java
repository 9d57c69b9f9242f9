/*
 * Country list screen. Data is handed over through the two setters, and display refreshes through
 * the two separate notify methods. A selected Country comes back through OnCountrySelectListener.
 */
package account.ui;

import java.util.List;
import model.Country;

public interface CountryListView {

    void setOnCountrySelectListener(OnCountrySelectListener listener);

    void notifyCountryList();

    void setSidebarSections(List<String> sidebarSections);

    void setAdapterCountries(List<Country> countries);

    void notifySidebarSections();

    interface OnCountrySelectListener {
        void onCountrySelected(Country country);
    }
}
