/*
 * Password reset by mobile. It reads the country code, mobile, sms code, captcha and new password,
 * and wires country, send, reset, other-ways and back actions. It can also fill the code and run
 * the countdown.
 */
package account.ui;

import android.graphics.Bitmap;
import android.view.View;
import base.Callback2;

public interface ResetPasswordByMobileView {

    /**
     * Boxed Boolean, so a null result throws NullPointerException when unboxed in a condition.
     */
    Boolean isBindMobile();

    boolean isCaptchaVisiable();

    String getCaptcha();

    void showCaptcha(Bitmap captchaBitmap,Callback2 callback);

    String getCountryCode();

    void showCountrySelectView(boolean isShow);

    void updateSelectedCountryInfo(String countryCode, String countryName);

    void setCountryAction(Callback2 callback);

    void setSendSmsListener(Callback2 callback);

    void setResetPasswordListener(Callback2 callback);

    void setOtherWaysAction(Callback2 callback);

    /**
     * Back takes a View.OnClickListener, while every other action here takes Callback2.
     */
    void setOnTitleBarBackClickListener(View.OnClickListener callback);

    void setBtnEnable(Boolean btnEnable);

    String getSmsCode();

    String getNewPassword();

    void showSendSmsCountDown120s();

    void setMobile(String mobile);

    String getCurrentMobile();

    void fillSmsCodeET(String smsCode);
}
