/*
 * Email reset screen. It reads the email, code and captcha, sets the email, and drives the button,
 * countdown and listeners. resetUI restores the screen.
 */
package account.ui;

import android.graphics.Bitmap;
import android.view.View;
import base.Callback2;

public interface ResetEmailView {

    boolean isCaptchaVisiable();

    String getCaptcha();

    void showCaptcha(Bitmap captchaBitmap, Callback2 callback);

    void setSendEmailSmsListener(Callback2 callback);

    void setResetEmailListener(View.OnClickListener callback);

    void setOnTitleBarBackClickListener(View.OnClickListener callback);

    void setBtnEnable(Boolean btnEnable);

    String getEmailSmsCode();

    void showSendSmsCountDown120s();

    void setEmail(String email);

    String getCurrentEmail();

    /**
     * Takes no arguments, so whatever it resets is decided entirely by the implementation.
     */
    void resetUI();
}
