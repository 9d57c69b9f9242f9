/*
 * Gathers the account screens' small UI steps under several entry names: hiding the soft keyboard,
 * showing it for a field, recording an unchecked-protocol stat event, and closing the login
 * activity. Every path that hides the keyboard ends in hideKeyboard(Context, View), which hides
 * the input for that view's window.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.qihoo360.accounts.api.util.QHStatManager;

import account.login.BaseLoginActivity;

/**
 * What the account screens do around a user action: the soft keyboard goes away before a request
 * or a page change; an unchecked protocol box is counted; a swipe closes the screen.
 */
public class ClientChecks {

    /**
     * Only hides the keyboard, as checkClient and checkNetwork below do.
     */
    public static void check(Activity activity) {
        hideSoftInput(activity);
    }

    public static void checkClient(Activity activity) {
        hideSoftInput(activity);
    }

    public static void checkNetwork(Activity activity) {
        hideSoftInput(activity);
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        // With no focused view there is no window to hide the keyboard from, so nothing happens.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            hideKeyboard(activity, focus);
        }
    }

    public static void hideSoftInput(Context context, View view) {
        hideKeyboard(context, view);
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    public static void hideInput(Context context, View view) {
        hideKeyboard(context, view);
    }

    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // The request is tied to the view's window token; a view not attached to a window has
            // none.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Context context, EditText editText) {
        // Focus comes first so the input method targets this field. SHOW_IMPLICIT asks for the
        // keyboard without forcing it.
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showProtocolPrompt(Activity activity) {
        // Records one stat event; no prompt is drawn here.
        QHStatManager.getInstance().onEvent("protocol_unchecked_jk");
    }

    public static void reportProtocolUnchecked(Activity activity) {
        showProtocolPrompt(activity);
    }

    public static void showPrivacyPrompt(Activity activity) {
        showProtocolPrompt(activity);
    }

    /** The user swiped the half-screen sheet away. */
    public static void requestClose(BaseLoginActivity activity) {
        activity.cancel();
    }
}
