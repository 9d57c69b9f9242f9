/*
 * Shows short, centred toasts with a custom layout, built from the application context.
 * showToastSafely ignores null or empty text. It calls displayToast directly on the main thread
 * and otherwise posts the call to the main handler, because a toast must be created on a thread
 * with a looper.
 */
package app.ui;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.wg.wotbox.an.R;

import app.util2.AppUtils;

import base.AppContextHolder;

public class ToastHelper {
    /**
     * 直接显示toast,先判断是否在主线程中
     */
    public static void showToastSafely(final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        if (AppUtils.isMainThread()) {
            displayToast(msg);
        } else {
            AppUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    displayToastOnMain(msg);
                }
            });
        }
    }

    public static void displayToast(String msg) {
        Toast toast = new Toast(AppContextHolder.getContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        View view = View.inflate(AppContextHolder.getContext(), R.layout.my_toast_layout, null);
        TextView message = view.findViewById(com.hy.build.user.R.id.message);
        message.setText(msg);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Same as displayToast; it is the method the posted Runnable calls.
     */
    public static void displayToastOnMain(String msg) {
        displayToast(msg);
    }

    /**
     * 显示toast
     */
    public static void showToastRes(final int messageId) {
        // The string is resolved on the calling thread; an id whose string is empty shows nothing.
        final String msg = AppContextHolder.getContext().getString(messageId);
        showToastSafely(msg);
    }
}
