/*
 * Revalidation by email, phone or a manual route. It declares every RevalidateView method plus
 * setManualListener, without extending it.
 */
package account.ui;

import android.os.Bundle;
import base.Callback2;

public interface RevalidateChoiceView {

    void showEMSView(Bundle arguments);

    void showSMSView(Bundle arguments);

    void showCaptchaView(Bundle arguments);

    String getEmail();

    String getPhoneNumber();

    void setEmailRevalidateListener(Callback2 callback);

    void setPhoneRevalidateListener(Callback2 callback);

    void setManualListener(Callback2 callback);
}
