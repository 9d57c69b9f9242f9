/*
 * Email-code password reset step. It reads the code and new password, with captcha and verify
 * views from BaseVerifyView.
 */
package account.ui;

import base.Callback2;

public interface ResetPasswordEmailSmsView  extends BaseVerifyView{

    void setResetPasswordListener(Callback2 callback);

    void setSendEmailSmsListener(Callback2 callback);

    String getEmailSmsCode();

    String getNewPassword();

    void showSendSmsCountDown120s();
}
