/*
 * Password reset by email. It reads the email, code, captcha and new password, and wires send,
 * reset and back actions.
 */
package account.ui;

import android.graphics.Bitmap;
import android.view.View;
import base.Callback2;

public interface ResetPasswordByEmailView {
    /**
     * Returns a boxed Boolean that may be null. Unboxing it in a condition then throws
     * NullPointerException, unlike the primitive isCaptchaVisiable.
     */
    Boolean isBindEmail();

    boolean isCaptchaVisiable();

    String getCaptcha();

    void showCaptcha(Bitmap captchaBitmap,Callback2 callback);

    void setSendEmailSmsListener(Callback2 callback);

    void setResetPasswordListener(Callback2 callback);

    void setOnTitleBarBackClickListener(View.OnClickListener callback);

    void setBtnEnable(Boolean btnEnable);

    String getEmailSmsCode();

    String getNewPassword();

    void showSendSmsCountDown120s();

    void setEmail(String email);

    String getCurrentEmail();
}
