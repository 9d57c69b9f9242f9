/*
 * Declares the actions an account screen offers to its flow: error dialogs, sending a verification
 * code, login, signup, third-party login, account-existence checks and a loading state. Every
 * method is void, so any result comes back through the passed callback.
 */
package account.ui;

import accounts.ipc.Account;
import account.login.LoginCallback;
import base.Callback2;
import base.SerializableCallback;

public interface AccountActionView {

    void showErrorDialog(LoginCallback callback, int errorCode);

    void sendVerificationCode(String mobile, Callback2 callback);

    void performLogin(String account, Account entity);

    void performSignup(String account, Account entity);

    void performThirdPartyLogin(Account entity, SerializableCallback callback, int type);

    void setCancelAction(Callback2 callback);

    void verifyAccountExistence(String account, Callback2 callback);

    void bindListener(Callback2 callback);

    void showLoading();
}
