/*
 * Adds a show or hide toggle to a login input row. init finds the toggle, wires it to this class
 * and starts the field hidden. Each tap then flips the input type between password and
 * visible-password text and keeps the caret where it was.
 */
package loginlayout;

import android.text.InputType;
import android.view.View;

import account.login.BaseFragment2;
import res.Ids;

/** The password row of a page, with a button that shows or hides the password. */
public class PasswordInputView extends BaseLoginCell implements View.OnClickListener {
    public View toggle;
    public boolean shown;

    public PasswordInputView(BaseFragment2 activity, View occupant) {
        super(activity, occupant);
    }

    @Override
    public int getLayoutRes() {
        return Ids.password_layout;
    }

    @Override
    public int getTitleRes() {
        return Ids.password_edit;
    }

    @Override
    public void init() {
        super.init();
        toggle = rootView.findViewById(Ids.password_toggle);
        if (toggle != null) {
            toggle.setOnClickListener(this);
        }
        // init leaves the password hidden, whatever input type the layout gives the field.
        setPasswordMode(true);
    }

    /** True hides the password as dots. */
    public void setPasswordMode(boolean hidden) {
        shown = !hidden;
        if (inputField != null) {
            // Changing the input type can move the caret, so its end is saved and put back,
            // clamped to the text length. A value of -1 (no selection) skips the restore.
            int selection = inputField.getSelectionEnd();
            inputField.setInputType(InputType.TYPE_CLASS_TEXT
                    | (hidden ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
            if (selection >= 0) {
                inputField.setSelection(Math.min(selection, inputField.getText().length()));
            }
        }
    }

    public void setPasswordToggleVisible(boolean visible) {
        if (toggle != null) {
            toggle.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setToggleEnabled(boolean enabled) {
        setPasswordToggleVisible(enabled);
    }

    @Override
    public void onClick(View v) {
        // shown is the current state, so passing it as "hidden" flips it: when shown is true the
        // password is hidden, and when it is false the password is revealed.
        setPasswordMode(shown);
    }
}
