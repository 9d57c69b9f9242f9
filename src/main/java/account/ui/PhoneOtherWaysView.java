package account.ui;

import base.Callback2;

/**
 * Phone verification view - Other ways
 * Interface for phone number verification with other verification methods
 */
public interface PhoneOtherWaysView extends BaseVerifyView {

    /**
     * Extends BaseVerifyView, so captcha and verify views are required alongside the country and
     * SMS methods.
     */
    void showCountrySelectView(boolean isShow);

    String getPhoneNumber();

    void updateSelectedCountryInfo(String countryName, String countryCode);

    void setCountryAction(Callback2 callback);

    void setSendSmsListener(Callback2 callback);

    void setOtherWaysAction(Callback2 callback);

    String getCountryCode();

}
