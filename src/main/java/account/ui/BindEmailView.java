/*
 * Screen contract for binding an email. Getters expose the typed email, the email code and the
 * captcha text. isCaptchaVisiable tells whether a captcha is showing. The remaining methods
 * register listeners, toggle the button and start the resend countdown.
 */
package account.ui;

import android.graphics.Bitmap;
import android.view.View;
import base.Callback2;

public interface BindEmailView {
    boolean isCaptchaVisiable();

    String getCaptcha();

    void showCaptcha(Bitmap captchaBitmap, Callback2 callback);

    void setSendEmailSmsListener(Callback2 callback);

    void setBindEmailListener(View.OnClickListener callback);

    void setOnTitleBarBackClickListener(View.OnClickListener callback);

    void setBtnEnable(Boolean btnEnable);

    String getEmailSmsCode();

    void showSendSmsCountDown120s();

    String getCurrentEmail();

}
