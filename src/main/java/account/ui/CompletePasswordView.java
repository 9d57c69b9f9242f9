/*
 * Password-completion screen. As a BaseVerifyView it must also show captcha and verify views,
 * alongside its sms code, countdown and password members.
 */
package account.ui;

import base.Callback2;

public interface CompletePasswordView extends BaseVerifyView {
    String getSmsCode();

    void showSmsCountdown();

    void showPasswordView(boolean show);

    void setCompleteUserInfoListener(Callback2 callback);

    void setSendSmsCodeListener(Callback2 callback);

    String getPassword();
}
