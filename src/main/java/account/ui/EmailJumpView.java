/*
 * Email entry step with a code-send listener and an optional skip button, on top of
 * BaseVerifyView.
 */
package account.ui;

import base.Callback2;

public interface EmailJumpView extends BaseVerifyView{

    String getEmail();

    void setSendSmsCodeListener(Callback2 callback);

    void setJumpBtnVisibility(int visibility);

    void setJumpClickListener(Callback2 callback);
}
