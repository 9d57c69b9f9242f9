/*
 * Third-party login screen. It sets protocol names and button text, shows phone-mismatch and
 * license dialogs, and reports the protocol checkbox.
 */
package account.ui;

import android.os.Bundle;
import base.Callback2;

public interface ThirdPartyLoginView {

    void setProtocolView(String ... protocolName);

    void setLoginButtonText(String loginButtonText);

    void showPhoneDiffDialogView(Bundle callback);

    void showLicenseDialogView(Bundle callback, Object protocols);

    boolean isProtocolChecked();

    void setLoginListener(Callback2 callback);

    /**
     * Returns the AuthHandler for a login type string.
     */
    AuthHandler getAuthListener(String type);
}
