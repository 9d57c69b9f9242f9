/*
 * Shows short toasts through one shared instance and holds two settings for other code, a page
 * listener and a logout class, which nothing here reads.
 */
package util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import account.ui.InputValidator;
import account.ui.SharedDialogView;

/** Shows the account screens' short messages as toasts. */
public class MessageNotifier {
    private static final MessageNotifier INSTANCE = new MessageNotifier();

    public InputValidator pageListener;
    public Class<? extends SharedDialogView> logoutClass;

    public static MessageNotifier getInstance() {
        return INSTANCE;
    }

    public void setPageListener(InputValidator listener) {
        pageListener = listener;
    }

    public void setLogoutClass(Class<? extends SharedDialogView> cls) {
        logoutClass = cls;
    }

    public void show(Context context, CharSequence message) {
        // A null context or an empty message shows nothing. The toast is made on the application
        // context, so it is not tied to the calling activity.
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(Context context, CharSequence message) {
        show(context, message);
    }

    public void showMessage(Context context, CharSequence message) {
        show(context, message);
    }
}
