/*
 * Email activation screen that displays an address and takes the activate callback.
 */
package account.ui;

import base.Callback2;

public interface EmailActivateView {

    void setActiveAction(Callback2 callback);

    void setEmail(String email);
}
