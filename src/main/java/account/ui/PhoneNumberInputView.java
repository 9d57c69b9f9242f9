/*
 * Phone number step. It reads and sets the number, manages the country picker, prefills the last
 * login, and shows captcha or sms views from a Bundle.
 */
package account.ui;

import android.os.Bundle;
import base.Callback2;

public interface PhoneNumberInputView {

    String getCountryCode();

    String getPhoneNumber();

    void showCountrySelectView(boolean isShow);

    void updateSelectedCountryInfo(String countryCode, String countryName);

    void setPhoneNumber(String account);

    /**
     * Argument order is country code, country name, then number. PhoneLoginView.setLastLoginPhone
     * puts the number first.
     */
    void setLastLoginPhoneNumber(String countryCode, String countryName, String phoneNumber);

    void setSendSmsListener(Callback2 callback);

    void showCaptchaView(Bundle callback);

    void showSMSView(Bundle callback);

    void setCountryAction(Callback2 callback);

}
