package app.account.ui;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import account.login.BaseFragment2;

/**
 * Fits a view of an account page that is shown as a dialog (not full page) to the dialog's area:
 * it takes at least the area's height, so the pages and prompts of one flow line up. The pages
 * name this under several names; each is kept.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    public static void adjustLayout(Activity activity, BaseFragment2 fragment, View view) {
        if (view == null || fragment == null || fragment.isFullScreen()) {
            return;
        }
        FrameLayout container = fragment.getAppViewActivity().getContainer();
        int height = container == null ? 0 : container.getHeight();
        if (height > 0) {
            view.setMinimumHeight(height);
        }
    }

    public static void initAccountView(Activity activity, BaseFragment2 fragment, View view) {
        adjustLayout(activity, fragment, view);
    }

    public static void adaptContainer(Activity activity, BaseFragment2 fragment, View view) {
        adjustLayout(activity, fragment, view);
    }
}
