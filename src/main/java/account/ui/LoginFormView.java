/*
 * Shared login form of account, password and captcha, with a login button callback. Both LoginView
 * and PhoneLoginView extend it, so every member here applies to both.
 */
package account.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import base.Callback2;

public interface LoginFormView {

    String getAccount();

    String getPassword();

    String getCaptcha();

    void showCaptcha(Bitmap captchaBitmap, Callback2 callback);

    void setLoginBtnOnClickListener(Callback2 callback);

    void showCaptchaView(Bundle callback);
}
