/*
 * A dialog view with a title, body text, a close button and two action buttons, built the same way
 * as the prompt dialog. The constructor inflates the layout into this view and then calls
 * initView, which finds the title and content TextViews and wires the three buttons. The close
 * button only asks the shared AuthDialogManager to dismiss the view. The left and right buttons
 * dismiss it and then, if a listener was set through setOnClickEvent, call it with tag 1 or tag 2.
 * setTitle and setContent need the views that initView found.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import res.Ids;
import res.Layouts;

import account.login.BaseFragment2;

import app.account.ui.AuthDialogManager;

public class CommonTitleDialog extends BaseDialogView {
    /**
     * Looked up on every click rather than captured at wiring time, so it can be set or replaced
     * at any point after construction.
     */
    public OnClickEvent clickListener;

    public TextView titleView;
    public TextView contentView;
    public Bundle bundle;
    public ViewGroup rootView;

    public CommonTitleDialog(final BaseFragment2 fragment, Bundle b) {
        super(fragment, b);
        // With this view passed as the root, the inflated layout is attached to it and the
        // returned root is this dialog.
        rootView = (ViewGroup) LayoutInflater.from(fragment.getAppViewActivity()).inflate(Layouts.titleDialog, this);
        initView(b);
    }

    @Override
    public String getViewName() {
        return "qihoo_account_common_title_view";
    }

    public void initView(Bundle b) {
        bundle = b;
        // If either host or rootView is null, titleView and contentView stay null and no button
        // gets a handler.
        if (null != host && null != rootView) {
            contentView = (TextView) rootView.findViewById(Ids.content);
            titleView = (TextView) rootView.findViewById(Ids.title);

            rootView.findViewById(Ids.closeButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The close button does not notify the listener, so a caller cannot tell this
                    // dismissal from the outside.
                    AuthDialogManager.getSharedInstance().dismissDialogView(CommonTitleDialog.this);
                }
            });

            rootView.findViewById(Ids.leftButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AuthDialogManager.getSharedInstance().dismissDialogView(CommonTitleDialog.this);
                    // Tag 1 marks the left button; the right button below reports 2.
                    if (null != getClickListener(CommonTitleDialog.this)) {
                        getClickListener(CommonTitleDialog.this).onClick(view, 1);
                    }
                }
            });

            rootView.findViewById(Ids.rightButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AuthDialogManager.getSharedInstance().dismissDialogView(CommonTitleDialog.this);
                    if (null != getClickListener(CommonTitleDialog.this)) {
                        getClickListener(CommonTitleDialog.this).onClick(view, 2);
                    }
                }
            });
        }
    }

    public void setTitle(CharSequence value) {
        titleView.setText(value);
    }

    public void setContent(CharSequence value) {
        contentView.setText(value);
    }

    public void setTexts(String leftText, String rightText) {
        // A missing root makes this a silent no-op instead of a failed lookup.
        if (null == rootView) {
            return;
        }
        ((TextView) rootView.findViewById(Ids.leftButtonText)).setText(leftText);
        ((TextView) rootView.findViewById(Ids.rightButtonText)).setText(rightText);
    }

    public void setOnClickEvent(OnClickEvent listener) {
        clickListener = listener;
    }

    public static OnClickEvent getClickListener(CommonTitleDialog dialog) {
        return dialog.clickListener;
    }

    public interface OnClickEvent {
        void onClick(View v, int tag);
    }
}
