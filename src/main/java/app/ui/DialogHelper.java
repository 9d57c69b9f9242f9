/*
 * Shows or dismisses a dialog only when dialog and activity are non-null and the activity is
 * neither finishing nor destroyed; in every other case the call silently does nothing.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;

public class DialogHelper {

    /**
     * 显示Dialog安全方式
     */
    public static void showSafely(Activity activity,Dialog dialog){
        if (activity != null && dialog != null && !activity.isFinishing() && !activity.isDestroyed()) {
            dialog.show();
        };
    }
    /**
     * 销毁Dialog安全方式
     */
    public static void dismissSafely(Activity activity,Dialog dialog){
        if (activity != null && dialog != null && !activity.isFinishing() && !activity.isDestroyed()) {
            dialog.dismiss();
        };
    }
}
