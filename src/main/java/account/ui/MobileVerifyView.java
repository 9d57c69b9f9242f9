/*
 * Mobile verification screen. It reads the country code, mobile and sms code, fills the code, runs
 * the countdown, and wires country, send, confirm and back actions.
 */
package account.ui;

import android.os.Bundle;
import android.view.View;
import base.Callback2;

public interface MobileVerifyView {

    String getCountryCode();

    String getCurrentMobile();

    /**
     * Shows the captcha through a Bundle rather than the captcha Bitmap taken by MobileInputView.
     */
    void showCaptchaView(Bundle callback);

    void showCountrySelectView(boolean isShow);

    void updateSelectedCountryInfo(String countryCode, String countryName);

    void setCountryAction(Callback2 callback);

    void setSendSmsListener(Callback2 callback);

    void fillSmsCodeET(String smsCode);

    String getSmsCode();

    void showSendSmsCountDown120s();

    void setBtnConfirmListener(View.OnClickListener callback);

    void setOnTitleBarBackClickListener(View.OnClickListener callback);
}
