/*
 * Phone variant of LoginFormView that adds the phone number, country selection and last-login
 * prefill.
 */
package account.ui;

import base.Callback2;

public interface PhoneLoginView extends LoginFormView {

    String getPhoneNumber();

    /**
     * Takes the phone together with a code, unlike the single-argument setAccount of LoginView.
     */
    void setAccount(String phone, String code);

    void showCountrySelectView(boolean isShow);

    /**
     * The second argument here is named phoneCode, not countryName.
     */
    void updateSelectedCountryInfo(String countryCode, String phoneCode);

    void setLastLoginPhone(String account, String accountCountryCode, String accountCountryName);

    void setCountryAction(Callback2 callback);

}
