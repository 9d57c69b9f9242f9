package loginlayout;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import account.login.BaseFragment2;
import res.Ids;

/**
 * The account or email row of a page. Pages whose field has another id name it before use; the
 * row then reads that field.
 */
public class EmailInputHelper extends BaseLoginCell {

    public EmailInputHelper(BaseFragment2 activity, View occupant) {
        super(activity, occupant);
    }

    @Override
    public int getLayoutRes() {
        return Ids.account_input_layout;
    }

    @Override
    public int getTitleRes() {
        return Ids.account_edit;
    }

    /** Reads the field of the given id instead. */
    public void setEditTextId(int id) {
        View view = rootView.findViewById(id);
        if (view instanceof EditText) {
            inputField = (EditText) view;
        }
    }

    public void setInputId(int id) {
        setEditTextId(id);
    }

    public void setInputViewId(int id) {
        setEditTextId(id);
    }

    public void configure(int id) {
        setEditTextId(id);
    }

    public void setIcon(int drawableRes) {
        View icon = rootView.findViewById(Ids.account_input_icon);
        if (icon instanceof ImageView) {
            ((ImageView) icon).setImageResource(drawableRes);
        }
    }

    public String getEmail() {
        return getText();
    }

    public void setInputVisibility(int visibility) {
        setVisibility(visibility);
    }

    public void setLayoutVisibility(int visibility) {
        setVisibility(visibility);
    }
}
