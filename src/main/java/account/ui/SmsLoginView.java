/*
 * Sms-code login step. It reads or fills the code and runs the countdown.
 */
package account.ui;

import base.Callback2;

public interface SmsLoginView {

    void setSendSmsListener(Callback2 callback);

    void setLoginListener(Callback2 callback);

    String getSmsCode();

    void showSendSmsCountDown120s();

    void fillSmsCode(String smsCode);
}
