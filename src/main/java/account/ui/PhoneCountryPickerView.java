/*
 * Phone entry with a country picker and an optional skip button. It declares the same eight
 * methods as PhoneCountryView but does not extend BaseVerifyView.
 */
package account.ui;

import base.Callback2;

/**
 * Phone country code picker view
 */
public interface PhoneCountryPickerView {

    void showCountrySelectView(boolean isShow);

    /**
     * Takes the country name first and the code second.
     */
    void showCountry(String countryName, String countryCode);

    void setSelectCountryListener(Callback2 callback);

    void setSendSmsCodeListener(Callback2 callback);

    void setJumpBtnVisibility(int visibility);

    void setJumpClickListener(Callback2 callback);

    String getPhoneNumber();

    String getCountryCode();
}
