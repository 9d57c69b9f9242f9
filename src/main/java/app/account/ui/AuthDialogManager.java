/*
 * Keeps at most one bottom-anchored dialog per key in one shared instance. createDialog maps a key
 * to one of five dialog views and cancels and drops any dialog already stored under that key. It
 * then wraps the view in a Dialog as wide as the screen and as tall as the root view, shows it
 * unless the activity is finishing, and records it. The dismiss methods remove the stored dialog
 * for a key and cancel it if it is showing. For the more-login and license keys, creation reports
 * a page start and dismissal reports a page end to the stat manager.
 */
package app.account.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.v.AuthLoginDialog;
import com.qihoo360.accounts.ui.v.BaseDialogView;
import com.qihoo360.accounts.ui.v.CommonDialog;
import com.qihoo360.accounts.ui.v.CommonPromptDialog;
import com.qihoo360.accounts.ui.v.CommonTitleDialog;
import com.qihoo360.accounts.ui.v.LicensePromptDialog;

import account.login.BaseFragment2;

import res.ResStyle;

import java.util.Map;

public class AuthDialogManager {
    /**
     * Dialogs by view key. An entry is replaced when the same key is created again and removed on
     * dismissal, so each key holds at most one dialog.
     */
    public Map<String, Dialog> dialogs;

    public AuthDialogManager() {
        dialogs = new androidx.collection.ArrayMap<String, Dialog>();
    }

    /**
     * INSTANCE is built when this holder class is first initialized, which the JVM does once, on
     * first use such as getSharedInstance.
     */
    public static class InstanceHolder {
        public final static AuthDialogManager INSTANCE = new AuthDialogManager();

        public static AuthDialogManager getInstance() {
            return INSTANCE;
        }
    }

    public static AuthDialogManager getSharedInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The key comes from the view, so only a dialog that createDialog stored under that same key
     * is found.
     */
    public void dismissDialogView(BaseDialogView view) {
        dismissDialogByKey(view.getKey());
    }

    public void dismissDialogViewFor(BaseFragment2 fragment, BaseDialogView view) {
        dismissDialogByKeyFor(fragment, view.getKey());
    }

    public void dismissDialogByKeyFor(BaseFragment2 fragment, String key) {
        dismissDialog(fragment, key, true);
    }

    /**
     * Page tracking is ended for the key first, even when nothing is stored under it. A null key
     * throws NullPointerException at the switch.
     */
    public void dismissDialog(BaseFragment2 fragment, String key, boolean forFor) {
        if (dialogs == null) {
            return;
        }
        switch (key) {
            case "qihoo_account_other_login_dialog_view":
                QHStatManager.getInstance().onPageEnd("login_morelogin_page");
                break;
            case "qihoo_account_common_prompt_view":
                break;
            case "qihoo_account_license_prompt_view":
                QHStatManager.getInstance().onPageEnd("license_dialog_page");
                break;
            case "qihoo_account_common_view":
                break;
            case "qihoo_account_common_title_view":
                break;
        }
        // The entry is dropped whenever it exists, but cancel runs only if the dialog is still
        // showing, so an already hidden dialog is just forgotten.
        Dialog dialog = dialogs.get(key);
        if (dialog != null) {
            dialogs.remove(key);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    public void dismissDialogByKey(String key) {
        if (dialogs == null) {
            return;
        }
        switch (key) {
            case "qihoo_account_other_login_dialog_view":
                QHStatManager.getInstance().onPageEnd("login_morelogin_page");
                break;
            case "qihoo_account_common_prompt_view":
                break;
            case "qihoo_account_license_prompt_view":
                QHStatManager.getInstance().onPageEnd("license_dialog_page");
                break;
            case "qihoo_account_common_view":
                break;
            case "qihoo_account_common_title_view":
                break;
        }
        Dialog dialog = dialogs.get(key);
        if (dialog != null) {
            dialogs.remove(key);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    /**
     * Returns the new view. Returns null for a key outside the five cases, and then nothing is
     * stored or shown; it also returns null when the map is null.
     */
    public View createDialog(final BaseFragment2 fragment, ViewGroup rootView, String key, Bundle data) {
        if (dialogs == null) {
            return null;
        }
        BaseDialogView v = null;
        switch (key) {
            case "qihoo_account_other_login_dialog_view":
                v = new AuthLoginDialog(fragment, data);
                QHStatManager.getInstance().onPageStart("login_morelogin_page");
                break;
            case "qihoo_account_common_prompt_view":
                v = new CommonPromptDialog(fragment, data);
                break;
            case "qihoo_account_license_prompt_view":
                v = new LicensePromptDialog(fragment, data);
                QHStatManager.getInstance().onPageStart("license_dialog_page");
                break;
            case "qihoo_account_common_view":
                v = new CommonDialog(fragment, data);
                break;
            case "qihoo_account_common_title_view":
                v = new CommonTitleDialog(fragment, data);
                break;
        }
        if (v != null) {
            // Cancelling and removing the old dialog first keeps this manager from leaving two
            // dialogs for one key on screen.
            if (dialogs.containsKey(key)) {
                if (dialogs.get(key) != null && dialogs.get(key).isShowing()) {
                    dialogs.get(key).cancel();
                }
                dialogs.remove(key);
            }
            // Touching outside does not close the dialog. It closes through dismissal calls or the
            // default back-key cancel.
            Dialog dialog = new Dialog(fragment.getAppViewActivity(), ResStyle.dialogTheme);
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            if (window != null) {
                window.getAttributes().gravity = Gravity.BOTTOM;
            }
            dialog.setContentView(v);
            // Height is the root view's current height, so a root that has not been laid out yet
            // gives a dialog of height 0.
            int dialogWidth = DisplayUtils.getScreenWidth(fragment.getAppViewActivity());
            int dialogHeight = rootView.getHeight();
            dialog.getWindow().setLayout(dialogWidth, dialogHeight);
            // A finishing activity gets no show, but the dialog is still stored; a later dismiss
            // then removes it without calling cancel.
            if (!fragment.getAppViewActivity().isFinishing()) {
                dialog.show();
            }
            dialogs.put(key, dialog);
        }
        return v;
    }
}
