/*
 * A dialog view with a content text and three buttons: close, first and second. Each click first
 * dismisses the dialog through the shared AuthDialogManager. It then reports a button code to the
 * single listener, if one is set. Labels and content are filled in by the caller after
 * construction.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import account.login.BaseFragment2;
import app.account.ui.AuthDialogManager;
import res.Ids;
import res.Layouts;

public class CommonDialog extends BaseDialogView {
    /**
     * Codes passed to the listener: close gives 0, the first button gives 1 and the second button
     * gives 2.
     */
    public static final int BUTTON_NEGATIVE = 0;
    public static final int BUTTON_MIDDLE = 1;
    public static final int BUTTON_POSITIVE = 2;

    public TextView contentText;
    public ViewGroup dialogView;
    public OnDialogClickListener clickListener;

    public CommonDialog(BaseFragment2 fragment, Bundle bundle) {
        super(fragment, bundle);
        // With a non-null root, LayoutInflater attaches the layout to it and returns that root, so
        // dialogView is this view itself.
        dialogView = (ViewGroup) LayoutInflater.from(fragment.getAppViewActivity()).inflate(Layouts.common_dialog_layout, this);
        initButtons(bundle);
    }

    public void initButtons(Bundle bundle) {
        // With no host page, no button gets a listener and contentText stays null.
        if (host != null && dialogView != null) {
            contentText = (TextView) dialogView.findViewById(Ids.dialog_content);

            dialogView.findViewById(Ids.dialog_close_button).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, and with no listener a
                    // click only dismisses it.
                    AuthDialogManager.getSharedInstance().dismissDialogView(CommonDialog.this);
                    if (clickListener != null) {
                        clickListener.onClick(v, BUTTON_NEGATIVE);
                    }
                }
            });

            dialogView.findViewById(Ids.dialog_first_button).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AuthDialogManager.getSharedInstance().dismissDialogView(CommonDialog.this);
                    if (clickListener != null) {
                        clickListener.onClick(v, BUTTON_MIDDLE);
                    }
                }
            });

            dialogView.findViewById(Ids.dialog_second_button).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AuthDialogManager.getSharedInstance().dismissDialogView(CommonDialog.this);
                    if (clickListener != null) {
                        clickListener.onClick(v, BUTTON_POSITIVE);
                    }
                }
            });
        }
    }

    @Override
    public String getViewName() {
        // The same name BindMobileFragment passes to AuthDialogManager.createDialog.
        return "qihoo_account_common_view";
    }

    /**
     * The first argument labels the first button and the second labels the second button; nothing
     * happens without a dialog view.
     */
    public void setButtonLabels(String btnLeft, String btnRight) {
        if (dialogView == null) {
            return;
        }
        TextView left = (TextView) dialogView.findViewById(Ids.dialog_first_button_label);
        left.setText(btnLeft);
        TextView right = (TextView) dialogView.findViewById(Ids.dialog_second_button_label);
        right.setText(btnRight);
    }

    public void setContent(CharSequence content) {
        // contentText is set only in initButtons when a host exists, so calling this without one
        // throws NullPointerException.
        contentText.setText(content);
    }

    public void setOnClickEvent(OnDialogClickListener lis) {
        // Only one listener is kept; a new one replaces the old, and null is allowed.
        this.clickListener = lis;
    }

    public interface OnDialogClickListener {
        void onClick(View v, int buttonWhich);
    }

}
