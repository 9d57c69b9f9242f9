/*
 * Email-code completion screen. It adds code reading, a countdown and two listeners to the
 * BaseVerifyView captcha and verify views.
 */
package account.ui;

import base.Callback2;

public interface CompleteUserInfoView extends BaseVerifyView {
    String getEmailSmsCode();

    void showSmsCountdown();

    void setCompleteUserInfoListener(Callback2 callback);

    void setSendSmsCodeListener(Callback2 callback);
}
