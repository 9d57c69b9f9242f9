/*
 * Mobile input screen. Getters read the country code, mobile, captcha and sms code. Setters
 * register country, send and confirm actions. Other methods drive the country picker, the button
 * state, the countdown and moving to the next page.
 */
package account.ui;

import android.graphics.Bitmap;
import android.view.View;
import base.Callback2;

public interface MobileInputView {

    String getCountryCode();

    String getCurrentMobile();

    void showCountrySelectView(boolean isShow);

    void showCaptcha(Bitmap captchaBitmap, Callback2 callback);

    void updateSelectedCountryInfo(String countryCode, String countryName);

    void setMobile(String mobile);

    void setCountryAction(Callback2 callback);

    void setSendSmsListener(Callback2 callback);

    /**
     * Confirm and title-bar back take an Android View.OnClickListener, while the other actions
     * here take Callback2.
     */
    void setBtnConfirmListener(View.OnClickListener callback);

    void setOnTitleBarBackClickListener(View.OnClickListener callback);

    void nextPageAction();

    void setBtnEnable(Boolean btnEnable);

    void showSendSmsCountDown120s();

    String getCaptcha();

    String getSmsCode();

    /**
     * Writes a code into the sms field, while getSmsCode reads the field.
     */
    void fillSmsCodeET(String smsCode);
}
