/*
 * Screen contract for binding a mobile number. Getters read the country code, phone, sms code and
 * captcha. Setters register the send, bind and country actions. Other methods update the country
 * picker, the button state, the countdown and the occupied-number dialog.
 */
package account.ui;

import android.graphics.Bitmap;
import base.Callback2;

public interface BindMobileView {
    boolean isCaptchaVisiable();

    String getCaptcha();

    void showCaptcha(Bitmap captchaBitmap, Callback2 callback);

    String getCountryCode();

    String getPhoneNumber();

    String getSmsCode();

    void setSendSmsListener(Callback2 callback);

    void setBindMobileListener(Callback2 callback);

    /**
     * Writes a code into the sms field, while getSmsCode reads whatever the field holds.
     */
    void fillSmsCodeET(String smsCode);

    void showCountrySelectView(boolean isShow);

    void updateSelectedCountryInfo(String countryCode, String countryName);

    void setCountryAction(Callback2 callback);

    void setBtnEnable(Boolean btnEnable);

    void showSendSmsCountDown120s();

    void showMobileOccupiedDialog();

    void setPhoneNumber(String phone);
}
