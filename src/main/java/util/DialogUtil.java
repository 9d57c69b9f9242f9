/*
 * Dismisses a dialog only when it exists and is showing, and drops any runtime exception the
 * dismissal throws; every other method is another name for this, and the variants that take a
 * Context ignore it.
 */
package util;

import android.app.Dialog;
import android.content.Context;

/** Closes the account screens' dialogs safely: a null dialog, a closed one or a gone activity is fine. */
public class DialogUtil {

    public static void dismiss(Dialog dialog) {
        // A null dialog, or one never shown (such as one built while its activity was finishing),
        // returns at once.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (RuntimeException ignored) {
            // the window is already gone
        }
    }

    /**
     * The context is not used, so this is the same as dismiss(dialog).
     */
    public static void dismiss(Context context, Dialog dialog) {
        dismiss(dialog);
    }

    public static void dismissDialog(Dialog dialog) {
        dismiss(dialog);
    }

    public static void dismissDialog(Context context, Dialog dialog) {
        dismiss(context, dialog);
    }

    public static void closeDialog(Dialog dialog) {
        dismiss(dialog);
    }

    public static void closeDialog(Context context, Dialog dialog) {
        dismiss(context, dialog);
    }

    public static void close(Dialog dialog) {
        dismiss(dialog);
    }

    public static void close(Context context, Dialog dialog) {
        dismiss(context, dialog);
    }

    public static void cancel(Dialog dialog) {
        dismiss(dialog);
    }

    public static void cancel(Context context, Dialog dialog) {
        dismiss(context, dialog);
    }

    public static void cancelDialog(Dialog dialog) {
        dismiss(dialog);
    }

    public static void cancelDialog(Context context, Dialog dialog) {
        dismiss(context, dialog);
    }

    public static void dismissSafely(Dialog dialog) {
        dismiss(dialog);
    }

    public static void release(Dialog dialog) {
        dismiss(dialog);
    }

    public static void releaseDialog(Dialog dialog) {
        dismiss(dialog);
    }
}
