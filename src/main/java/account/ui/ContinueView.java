/*
 * Continue step that shows a prompt, takes a button callback and reports the protocol checkbox.
 */
package account.ui;

import base.Callback2;

public interface ContinueView {

    void showPrompt(String msg);

    void onContinueButtonClick(Callback2 callback);

    boolean isProtocolChecked();
}
