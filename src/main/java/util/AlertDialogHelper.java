/*
 * Builds AlertDialogs through one shared instance. An empty title or message is left out. Both
 * buttons report to one ConfirmListener: the positive button reports 0 and the negative 1, in
 * place of Android's own which values. Every other show method calls the six-argument showDialog
 * and drops the title or the message.
 */
package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import account.ui.PopupView;

/** Question dialogs of the account screens: a title, an optional message and two buttons (0 and 1). */
public class AlertDialogHelper {
    private static final AlertDialogHelper INSTANCE = new AlertDialogHelper();

    public Class<? extends PopupView> authListenerClass;

    public static AlertDialogHelper getInstance() {
        return INSTANCE;
    }

    public void setAuthListenerClass(Class<? extends PopupView> cls) {
        authListenerClass = cls;
    }

    public Dialog showDialog(Activity activity, String title, String message, final ConfirmListener listener,
                             String first, String second) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        builder.setPositiveButton(first, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The cast holds because the DialogInterface passed here is the AlertDialog
                // created below.
                listener.onClick((Dialog) dialog, 0);
            }
        });
        builder.setNegativeButton(second, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick((Dialog) dialog, 1);
            }
        });
        AlertDialog dialog = builder.create();
        // A finishing activity still gets a dialog back, but it is not shown, so callers cannot
        // assume the returned dialog is on screen.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    public Dialog showDialog(Activity activity, String title, ConfirmListener listener, String first, String second) {
        // Same dialog with no message line.
        return showDialog(activity, title, null, listener, first, second);
    }

    public Dialog show(Activity activity, String title, String message, ConfirmListener listener, String first,
                       String second) {
        return showDialog(activity, title, message, listener, first, second);
    }

    public Dialog showConfirm(Activity activity, String title, String message, ConfirmListener listener,
                              String first, String second) {
        return showDialog(activity, title, message, listener, first, second);
    }

    public Dialog showConfirm(Activity activity, String message, ConfirmListener listener, String first,
                              String second) {
        // No title; the message and both buttons remain.
        return showDialog(activity, null, message, listener, first, second);
    }

    public Dialog showConfirmDialog(Activity activity, String message, ConfirmListener listener, String first,
                                    String second) {
        return showDialog(activity, null, message, listener, first, second);
    }
}
