/*
 * Sms-code password reset step. It can also fill the code field directly.
 */
package account.ui;

import base.Callback2;

public interface ResetPasswordSmsView extends BaseVerifyView {

    void setResetPasswordListener(Callback2 callback);

    void setSendSmsListener(Callback2 callback);

    String getSmsCode();

    String getNewPassword();

    void fillSmsCodeET(String smsCode);

    void showSendSmsCountDown120s();
}
