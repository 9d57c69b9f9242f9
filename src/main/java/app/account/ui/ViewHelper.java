package app.account.ui;

import android.app.Activity;
import android.view.View;

import account.login.BaseFragment2;
import resource.ResourceUtils;

/** Fits a page's views to the half-screen host. */
public class ViewHelper {

    /** A view shown in a half-screen page gets the page's rounded top, as the host gives its pages. */
    public static void adjustLayout(Activity activity, BaseFragment2 fragment, View view) {
        if (activity == null || view == null) {
            return;
        }
        ResourceUtils.applyRadiusBackground(activity, view, "qihoo_account_view_radius_bg");
    }
}
