/*
 * Popup contract that shows a message or an item dialog, and inflates its own View from a
 * LayoutInflater.
 */
package account.ui;

import android.view.LayoutInflater;
import android.view.View;

public interface PopupView {

    void showMessage(CharSequence message);

    /**
     * Items are varargs, and the listener reports a click by int position.
     */
    void showDialog(OnDialogItemListener listener, CharSequence title, String... items);

    View createView(LayoutInflater inflater);

    interface OnDialogItemListener {
        void onItemClick(int position);
    }
}
