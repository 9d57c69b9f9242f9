/*
 * Phone registration screen. It reads the country code, number, colour and protocol checkbox,
 * wires country and send actions, and can jump to login or link to email registration.
 */
package account.ui;

import android.os.Bundle;
import base.Callback2;

public interface PhoneRegisterView extends BaseVerifyView {
    String getCountryCode();

    String getPhoneNumber();

    int getRegisterAccountColor();

    void showCountrySelectView(boolean isShow);

    void updateSelectedCountryInfo(String countryCode, String countryName);

    void setCountryAction(Callback2 callback);

    void setSendSmsListener(Callback2 callback);

    void jumpToLoginPage(Bundle bundle);

    boolean isProtocolChecked();

    /**
     * Shows the email registration link and registers its callback in a single call.
     */
    void showEmailRegisterLink(Callback2 callback);
}
