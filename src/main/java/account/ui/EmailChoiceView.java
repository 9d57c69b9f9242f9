/*
 * Offers a login email and a secondary email, each with its own callback.
 */
package account.ui;

import base.Callback2;

public interface EmailChoiceView {

    void showLoginEmailView(String email, Callback2 callback);

    void showSecEmailView(String email, Callback2 callback);
}
