package account.ui;

import android.graphics.Bitmap;

import base.Callback2;

/**
 * The one-page SMS login (phone, picture captcha and SMS code on one page) as its presenter,
 * SmsPhoneLoginPresenter, drives it.
 */
public interface SmsPhoneLoginView {

    String getCountryCode();

    String getPhoneNumber();

    void setPhoneNumber(String phoneNumber);

    void setLastLoginPhoneNumber(String countryCode, String countryName, String phoneNumber);

    void showCountrySelectView(boolean visible);

    void updateSelectedCountryInfo(String countryCode, String countryName);

    void setCountryAction(Callback2 callback);

    void setSendSmsListener(Callback2 callback);

    void showSendSmsCountDown120s();

    void fillSmsCode(String smsCode);

    String getSmsCode();

    String getCaptcha();

    void showCaptcha(Bitmap captchaBitmap, Callback2 callback);

    boolean isProtocolChecked();

    void setLoginListener(Callback2 callback);
}
