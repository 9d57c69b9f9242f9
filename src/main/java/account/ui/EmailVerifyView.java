/*
 * Email verification step. It sets the note and tips text, reads the code and registers the next
 * and send actions.
 */
package account.ui;

import base.Callback2;

public interface EmailVerifyView {

    void setVerifyEmail(String verify_note);

    void setVerifyEmailTips(String verify_note);

    void setNextActoin(Callback2 callback);

    void setSendSmsListener(Callback2 callback);

    String getSmsCode();

    void showSendSmsCountDown120s();
}
