/*
 * Email-code step. It shows the code view or a captcha view from a Bundle and reads the email.
 */
package account.ui;

import android.os.Bundle;
import base.Callback2;

public interface EmsEmailView {

    void showEMSView(Bundle callback);

    void showCaptchaView(Bundle arguments);

    void setSendEmsListener(Callback2 callback);

    String getEmail();
}
