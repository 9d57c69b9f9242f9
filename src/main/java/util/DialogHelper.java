/*
 * Builds and shows an alert dialog for a failed request and turns each way of leaving it into one
 * callback call with a DialogButton constant: the main button, the optional cancel button, or a
 * cancel of the dialog such as by the back key. The message comes from the caller or, when that is
 * empty, from ErrorMessages, and mainButton picks the main button's label from the error number.
 * One shared instance is reached through getInstance.
 */
package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.qihoo.wg.wotbox.an.R;

import account.login.DialogButton;
import account.ui.SharedDialogView;

/**
 * Dialogs that explain a failed request and offer what to do next: the main button (change the
 * password, go on), cancel, or closing with the back key.
 */
public class DialogHelper {
    private static final DialogHelper INSTANCE = new DialogHelper();

    public interface DialogCallback {
        void onClick(Dialog dialog, int which);
    }

    /**
     * Stored by setRpcClass for other code to read; nothing in this class reads it.
     */
    public Class<? extends SharedDialogView> rpcClass;

    public static DialogHelper getInstance() {
        return INSTANCE;
    }

    public void setRpcClass(Class<? extends SharedDialogView> cls) {
        rpcClass = cls;
    }

    /**
     * @param style 1 for a dialog with a main button and a cancel button
     * @param type  the kind of failure (see ErrorMessages)
     * @param code  its number, which also names the main button
     */
    public Dialog showDialog(Activity activity, final DialogCallback callback, int style, int type, int code,
                             CharSequence message) {
        // An empty or null message falls back to the local text for type and code, with no server
        // message passed on. callback is called from every listener, so it must not be null.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(TextUtils.isEmpty(message) ? ErrorMessages.getMessage(activity, type, code, null) : message)
                .setPositiveButton(mainButton(code), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onClick((Dialog) dialog, DialogButton.DIALOG_CONFIRM);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onClick((Dialog) dialog, DialogButton.DIALOG_CLOSE);
                    }
                });
        // Only style 1 gets a cancel button; any other style shows the main button alone, and
        // cancelling the dialog still reports DIALOG_CLOSE.
        if (style == 1) {
            builder.setNegativeButton(R.string.qihoo_accounts_dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onClick((Dialog) dialog, DialogButton.DIALOG_CANCEL);
                }
            });
        }
        AlertDialog dialog = builder.create();
        // A finishing activity can no longer show a window, so the dialog is built but not shown;
        // the caller still gets it back, and DialogUtil.dismiss leaves it alone because it is not
        // showing.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    public Dialog showErrorDialog(Activity activity, DialogCallback callback, int style, int type, int code,
                                  CharSequence message) {
        return showDialog(activity, callback, style, type, code, message);
    }

    /**
     * Example: 201015 to 201017 give the change-password text, 1070 and 201018 the find-password
     * text, 20109 the go-to-email text, and any other number the confirm text.
     */
    static int mainButton(int code) {
        switch (code) {
            case 201015:
            case 201016:
            case 201017:
                return R.string.qihoo_accounts_dialog_change_password;
            case 1070:
            case 201018:
                return R.string.qihoo_accounts_dialog_find_password;
            case 20109:
                return R.string.qihoo_accounts_dialog_go_email;
            default:
                return R.string.qihoo_accounts_dialog_confirm;
        }
    }
}
