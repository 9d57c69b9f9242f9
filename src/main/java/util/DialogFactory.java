/*
 * Creates Dialog2 waiting dialogs through one shared instance, picks each message from an integer
 * type, and records every created dialog in shown. Dialogs leave that list only in onPause, which
 * dismisses those owned by the pausing activity or by no activity. The create methods only build
 * and record; the show methods also display the dialog unless the context is a finishing activity.
 */
package util;

import android.app.Activity;
import android.content.Context;

import com.qihoo.wg.wotbox.an.R;

import java.util.ArrayList;
import java.util.List;

import account.ui.TabItemView;
import dialog.Dialog2;

/**
 * Makes the account screens' waiting dialogs. The type names the work being waited for, and so
 * the message shown.
 */
public class DialogFactory {
    private static final DialogFactory INSTANCE = new DialogFactory();

    public Class<? extends TabItemView> configClass;
    public final List<Dialog2> shown = new ArrayList<Dialog2>();

    public static DialogFactory getInstance() {
        return INSTANCE;
    }

    public static DialogFactory getUiInstance() {
        return INSTANCE;
    }

    public void setConfigClass(Class<? extends TabItemView> cls) {
        configClass = cls;
    }

    /** The message of a waiting dialog of the given type. */
    public static int messageOf(int type) {
        // Unlisted types fall back to the commit message; type 6, for example, gets it.
        switch (type) {
            case 1:
                return R.string.qihoo_accounts_dialog_doing_login;
            case 2:
            case 9:
                return R.string.qihoo_accounts_dialog_doing_register;
            case 3:
            case 4:
            case 5:
                return R.string.qihoo_accounts_dialog_doing_send;
            case 8:
                return R.string.qihoo_accounts_dialog_doing_loading;
            case 12:
                return R.string.qihoo_accounts_dialog_doing_logout;
            default:
                return R.string.qihoo_accounts_dialog_doing_commit;
        }
    }

    public Dialog2 createDialog(Context context, int type, Dialog2.DialogListener listener) {
        Dialog2 dialog = new Dialog2(context, context.getString(messageOf(type)), listener);
        // Recorded whether or not it is ever shown, so onPause can still close it.
        shown.add(dialog);
        return dialog;
    }

    public Dialog2 createLoadingDialog(Context context, int type, Dialog2.DialogListener listener) {
        return createDialog(context, type, listener);
    }

    public Dialog2 createTimer(Context context, int type, Dialog2.DialogListener listener) {
        return createDialog(context, type, listener);
    }

    public Dialog2 showDialog(Context context, int type, Dialog2.DialogListener listener) {
        Dialog2 dialog = createDialog(context, type, listener);
        // A plain Context, such as the application's, is never checked for finishing, and the
        // dialog is shown.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    public Dialog2 showLoadingDialog(Context context, int type, Dialog2.DialogListener listener) {
        return showDialog(context, type, listener);
    }

    public Dialog2 show(Context context, int type, Dialog2.DialogListener listener) {
        return showDialog(context, type, listener);
    }

    /** The activity goes to the background: its waiting dialogs close. */
    public void onPause(Activity activity) {
        // Iterates over a copy because matching dialogs are removed from shown inside the loop,
        // which would throw ConcurrentModificationException on the list itself.
        for (Dialog2 dialog : new ArrayList<Dialog2>(shown)) {
            // A dialog with no owner activity is closed by whichever activity pauses first.
            if (dialog.getOwnerActivity() == null || dialog.getOwnerActivity() == activity) {
                DialogUtil.dismiss(dialog);
                shown.remove(dialog);
            }
        }
    }
}
