/*
 * Holds the phone-number row. The number is the base row's text, and the calling code lives in a
 * separate view that init fills with the default code when the layout leaves it blank. Many
 * methods are other names for a few operations: read or set the number, set the code, set the tap
 * action, and show or hide the selector. Each one just calls through. Taps and visibility go to
 * the country selector area when the layout has one, and to the code view when it does not.
 */
package loginlayout;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import account.login.BaseFragment2;
import base.Callback2;
import model.Country;
import res.Ids;
import store.CountryHelper;

/**
 * The phone row of a page: the country's calling code (a tap opens the country list) and the
 * number. Pages name the same operations in several ways; each form is kept.
 */
public class PhoneInputHelper extends BaseLoginCell {
    public TextView countryCodeView;
    public View countrySelect;

    public PhoneInputHelper(BaseFragment2 activity, View occupant) {
        super(activity, occupant);
    }

    @Override
    public int getLayoutRes() {
        return Ids.qihoo_accounts_input_phone_layout;
    }

    @Override
    public int getTitleRes() {
        return Ids.phone_edit;
    }

    @Override
    public void init() {
        super.init();
        countryCodeView = rootView.findViewById(Ids.country_code_text);
        countrySelect = rootView.findViewById(Ids.country_select);
        // Only a blank code is replaced, so a code the layout already shows is kept.
        if (countryCodeView != null && TextUtils.isEmpty(countryCodeView.getText())) {
            countryCodeView.setText(CountryHelper.DEFAULT_CODE);
        }
    }

    /** The calling code shown, "+86" by default. */
    public String getCountryCode() {
        // Before init, or when there is no code view, this returns the default code rather than
        // failing.
        return countryCodeView == null ? CountryHelper.DEFAULT_CODE : countryCodeView.getText().toString();
    }

    public String getPhone() {
        return getText();
    }

    public String getPhoneNumber() {
        return getText();
    }

    public void setPhoneNumber(String phone) {
        setText(phone);
    }

    public void setPhoneText(String phone) {
        setText(phone);
    }

    public void setAccountName(String phone) {
        setText(phone);
    }

    public void setCountryCode(String code) {
        // An empty or null code is ignored, so this method never blanks the shown code. Before
        // init the call does nothing.
        if (countryCodeView != null && !TextUtils.isEmpty(code)) {
            countryCodeView.setText(code);
        }
    }

    public void setCountryInfo(String code) {
        setCountryCode(code);
    }

    public void setCountryInfo(Country country) {
        // The country must not be null. The row shows its calling code, such as "+86", and not its
        // name.
        setCountryCode(country.getCountryCode());
    }

    public void setCountryName(String code) {
        setCountryCode(code);
    }

    public void setCountryText(String code) {
        setCountryCode(code);
    }

    public void updateCountry(String code) {
        setCountryCode(code);
    }

    /** A tap on the calling code runs the action (the page opens the country list). */
    public void setCountryAction(final Callback2 action) {
        // Call after init, because before it both views are null and no action gets wired. The
        // action is checked only when tapped, so a null action makes taps do nothing.
        View target = countrySelect != null ? countrySelect : countryCodeView;
        if (target != null) {
            target.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (action != null) {
                        action.call();
                    }
                }
            });
        }
    }

    public void setCountryCallback(Callback2 action) {
        setCountryAction(action);
    }

    public void setSelectCountryListener(Callback2 action) {
        setCountryAction(action);
    }

    public void setLayoutVisibility(int visibility) {
        setVisibility(visibility);
    }

    public void setCountrySelectVisible(boolean visible) {
        View target = countrySelect != null ? countrySelect : countryCodeView;
        if (target != null) {
            target.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void showCountrySelect(boolean visible) {
        setCountrySelectVisible(visible);
    }

    public void showCountrySelectView(boolean visible) {
        setCountrySelectVisible(visible);
    }
}
