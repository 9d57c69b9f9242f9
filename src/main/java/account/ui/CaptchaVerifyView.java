/*
 * Captcha step of a verification flow. It shows a captcha bitmap or a Bundle-driven verify view
 * and reads back the typed captcha.
 */
package account.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import base.Callback2;

public interface CaptchaVerifyView {

    String getCaptcha();

    void showVerifyView(Bundle callback);

    void showCaptcha(Bitmap captchaBitmap, Callback2 callback);

    void setSendSmsListener(Callback2 callback);

}
