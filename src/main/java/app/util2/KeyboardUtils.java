/*
 * Shows or hides the soft keyboard through InputMethodManager, acting on the view that holds focus
 * in an activity or on a given EditText. Most methods return quietly when a needed view or manager
 * is missing, and toggleSoftInput only chooses between show and hide.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    /**
     * 隐藏 Activity 当前焦点控件的软键盘
     */
    public static void hideSoftInput(final Activity activity) {
        final View view = activity.getCurrentFocus();
        if (view == null) return;
        final InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏输入法并清除焦点
     */
    public static void hideSoftInputAndClearFocus(Context context, EditText editText) {
        if(context == null || editText == null) {
            return;
        }

        InputMethodManager imm  = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard however it was shown.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.clearFocus();
    }

    /**
     * 显示 Activity 当前焦点控件的软键盘
     */
    public static void showSoftInput(final Activity activity) {
        if (activity == null) return;
        final View view = activity.getCurrentFocus();
        if (view == null) return;
        final InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        // SHOW_IMPLICIT marks the request as not made directly by the user, so the system may
        // ignore it.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 切换 Activity 当前焦点控件的软键盘
     *
     * @param activity Activity
     * @param isShow 是否显示
     */
    public static void toggleSoftInput(Activity activity, boolean isShow) {
        if (isShow) {
            showSoftInput(activity);
        } else {
            hideSoftInput(activity);
        }
    }

}
