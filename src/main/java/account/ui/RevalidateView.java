/*
 * Revalidation by email or phone. It shows email, sms or captcha views from a Bundle and reads the
 * email and number.
 */
package account.ui;

import android.os.Bundle;
import base.Callback2;

public interface RevalidateView
{
    void showEMSView(Bundle arguments);

    void showSMSView(Bundle arguments);

    void showCaptchaView(Bundle arguments);

    String getEmail();

    String getPhoneNumber();

    void setEmailRevalidateListener(Callback2 callback);

    void setPhoneRevalidateListener(Callback2 callback);
}
