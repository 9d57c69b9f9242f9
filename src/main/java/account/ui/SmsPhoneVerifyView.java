package account.ui;

import android.graphics.Bitmap;

import base.Callback2;

/**
 * The SMS code page of a given number (SmsPhoneVerifyPersenter): the number shown, a picture
 * captcha when the server asks for one, the code and the protocol box.
 */
public interface SmsPhoneVerifyView extends SmsLoginView {

    void setPhoneNumber(String phoneNumber);

    String getCaptcha();

    void showCaptcha(Bitmap captchaBitmap, Callback2 callback);

    boolean isProtocolChecked();
}
