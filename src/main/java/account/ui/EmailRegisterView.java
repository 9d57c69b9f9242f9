/*
 * Email registration screen. It reads the email and protocol checkbox, can switch to mobile
 * registration, and jumps to login with a Bundle.
 */
package account.ui;

import android.os.Bundle;
import base.Callback2;

public interface EmailRegisterView extends BaseVerifyView {

    String getEmail();

    int getRegisterAccountColor();

    void jumpToLoginPage(Bundle bundle);

    void setSendSmsListener(Callback2 callback);

    void setMobileRegisterAction(Callback2 callback);

    boolean isProtocolChecked();

}
