/*
 * Login by email code. It reads or fills the code, runs the countdown and can show a captcha view
 * from a Bundle.
 */
package account.ui;

import android.os.Bundle;
import base.Callback2;

public interface EmsLoginView {

    void setSendEmsListener(Callback2 callback);

    void setLoginListener(Callback2 callback);

    String getEmsCode();

    void showSendEmsCountDown120s();

    void showCaptchaView(Bundle callback);

    void fillEmsCode(String emsCode);
}
