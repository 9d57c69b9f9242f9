/*
 * Completes an account by email or by phone, with an optional skip button whose visibility the
 * caller sets.
 */
package account.ui;

import base.Callback2;

public interface CompleteAccountView {
    void setCompleteEmailListener(Callback2 callback);

    void setCompletePhoneListener(Callback2 callback);

    void setJumpBtnVisibility(int visibility);

    void setJumpClickListener(Callback2 callback);
}
