/*
 * Phone entry with a country picker and an optional skip button. BaseVerifyView adds the captcha
 * and verify views.
 */
package account.ui;

import base.Callback2;

public interface PhoneCountryView extends BaseVerifyView {
    String getPhoneNumber();

    String getCountryCode();

    void showCountrySelectView(boolean isShow);

    /**
     * Takes the name first and the code second, the reverse of updateSelectedCountryInfo in other
     * views here.
     */
    void showCountry(String countryName, String countryCode);

    void setSelectCountryListener(Callback2 callback);

    void setSendSmsCodeListener(Callback2 callback);

    void setJumpBtnVisibility(int visibility);

    void setJumpClickListener(Callback2 callback);
}
