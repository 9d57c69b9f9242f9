/*
 * Wraps one input row found in a page's view tree: the constructor looks up the container and its
 * text field by the ids subclasses give, and the other methods read or change them. Every accessor
 * checks for a missing view, so a layout lacking the row makes reads return an empty string and
 * writes do nothing. Subclasses may replace inputField after construction.
 */
package loginlayout;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import account.login.BaseFragment2;

/**
 * One input row of an account page: a container (getLayoutRes) holding a text field
 * (getTitleRes). Pages read and fill it under several names; each form is kept.
 */
public abstract class BaseLoginCell {
    public final BaseFragment2 activity;
    public final View rootView;
    public View container;
    public EditText inputField;

    public BaseLoginCell(BaseFragment2 activity, View occupant) {
        this.activity = activity;
        this.rootView = occupant;
        // init runs from the constructor, so getLayoutRes and getTitleRes are called before a
        // subclass's own fields are set and must not depend on them.
        init();
    }

    /** The id of the row's container. */
    public abstract int getLayoutRes();

    /** The id of the row's text field. */
    public abstract int getTitleRes();

    public void init() {
        container = rootView.findViewById(getLayoutRes());
        inputField = rootView.findViewById(getTitleRes());
    }

    public EditText getEditText() {
        return inputField;
    }

    public View getInputView() {
        return inputField;
    }

    public View getView() {
        return container;
    }

    public String getText() {
        // Trimmed text, e.g. "  abc " reads as "abc".
        return inputField == null ? "" : inputField.getText().toString().trim();
    }

    public String getInputValue() {
        return getText();
    }

    public String getInputText() {
        return getText();
    }

    public void setText(CharSequence text) {
        if (inputField != null) {
            inputField.setText(text);
        }
    }

    public void setInputText(CharSequence text) {
        setText(text);
    }

    public void setInputValue(CharSequence text) {
        setText(text);
    }

    public void setHint(CharSequence hint) {
        if (inputField != null) {
            inputField.setHint(hint);
        }
    }

    public void setHintText(CharSequence hint) {
        setHint(hint);
    }

    public void setSelection(int position) {
        if (inputField != null) {
            // Clamped to the text length, e.g. asking for 10 in a 4-character field puts the
            // cursor at 4.
            inputField.setSelection(Math.min(position, inputField.getText().length()));
        }
    }

    public void setCursorPosition(int position) {
        setSelection(position);
    }

    public void setVisibility(int visibility) {
        if (container != null) {
            container.setVisibility(visibility);
        }
    }

    /** The row is on screen and may take input. */
    public boolean isAvailable() {
        // Unlike isVisible, a disabled field makes the row unavailable.
        return container != null && container.getVisibility() == View.VISIBLE && inputField != null
                && inputField.isEnabled();
    }

    public boolean isVisible() {
        return container != null && container.getVisibility() == View.VISIBLE;
    }

    public void requestInputFocus() {
        if (inputField != null) {
            inputField.requestFocus();
            if (!TextUtils.isEmpty(inputField.getText())) {
                // The cursor goes to the end of existing text, so typing appends.
                inputField.setSelection(inputField.getText().length());
            }
        }
    }
}
