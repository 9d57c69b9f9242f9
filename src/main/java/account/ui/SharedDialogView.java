/*
 * Shared dialog that inflates its own View and shows titled option lists. Three nested callbacks
 * report choices by index.
 */
package account.ui;

import android.view.LayoutInflater;
import android.view.View;

public interface SharedDialogView {

    View createView(LayoutInflater layoutInflater);

    void showOptionsDialog(IndexCallback listener, String title, CharSequence message, String ... options);

    interface IndexCallback {
        void onIndex(int index);
    }

    /**
     * Declares no methods.
     */
    public static interface PlaceholderCallback { }

    /**
     * Passes the chosen index together with a PlaceholderCallback.
     */
    public static interface ChoiceCallback {
        public void onChoice(int index, PlaceholderCallback callback);
    }
}
