/*
 * Registration step with a new password and sms code. Captcha and verify views come from
 * BaseVerifyView.
 */
package account.ui;

import base.Callback2;

public interface NewPasswordRegisterView extends BaseVerifyView {

    String getNewPassword();

    int getRegisterAccountColor();

    void setSendSmsListener(Callback2 callback);

    void setRegisterAction(Callback2 callback);

    void showSendSmsCountDown120s();

    String getSmsCode();
}
