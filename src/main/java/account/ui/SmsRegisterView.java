/*
 * Sms registration step. It reads the code and new password, fills the code, and supplies the
 * register colour.
 */
package account.ui;

import base.Callback2;

public interface SmsRegisterView extends BaseVerifyView {

    void setSendSmsListener(Callback2 callback);

    void setRegisterAction(Callback2 callback);

    int getRegisterAccountColor();

    String getSmsCode();

    String getNewPassword();

    void showSendSmsCountDown120s();

    void fillSmsCodeET(String smsCode);
}
