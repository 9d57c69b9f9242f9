/*
 * Email verification screen that also links to other verification ways, on top of BaseVerifyView.
 */
package account.ui;

import base.Callback2;

public interface EmailOtherWaysView extends BaseVerifyView {

    void setSendEmailSmsListener(Callback2 callback);

    void setOtherWaysAction(Callback2 callback);

    String getEmail();
}
