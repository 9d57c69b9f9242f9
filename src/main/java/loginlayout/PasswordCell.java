package loginlayout;

import android.view.View;

import account.login.BaseFragment2;

/** The password row of the account and password login. */
public class PasswordCell extends PasswordInputView {

    public PasswordCell(BaseFragment2 activity, View occupant) {
        super(activity, occupant);
    }
}
