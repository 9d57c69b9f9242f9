/*
 * A two-button prompt dialog view that shows content text, which may hold tappable links, and
 * reports which button was pressed. The constructor inflates the layout into this view and then
 * calls initView, which finds the content TextView and wires both buttons. Each button first asks
 * the shared AuthDialogManager to dismiss this view. It then calls the listener set through
 * setOnClickEvent, if there is one, with tag 1 for the left button or tag 2 for the right.
 * setContent depends on initView having found contentView.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.account.ui.AuthDialogManager;

import res.Ids;
import res.Layouts;

import account.login.BaseFragment2;

public class CommonPromptDialog extends BaseDialogView {
    /**
     * Read at click time through getClickListener, so a listener set after construction still gets
     * clicks; while it is null, a button only dismisses the dialog.
     */
    public OnClickEvent clickListener;

    public TextView contentView;
    public Bundle bundle;
    public ViewGroup rootView;

    public CommonPromptDialog(final BaseFragment2 fragment, Bundle b) {
        super(fragment, b);
        // Inflating with this view as the root attaches the layout to it and returns that root, so
        // rootView is this dialog itself.
        rootView = (ViewGroup) LayoutInflater.from(fragment.getAppViewActivity()).inflate(Layouts.promptDialog, this);
        initView(b);
    }

    @Override
    public String getViewName() {
        return "qihoo_account_common_prompt_view";
    }

    public void initView(Bundle b) {
        bundle = b;
        // When host or rootView is null nothing is looked up or wired, and contentView stays null,
        // which setContent does not check.
        if (null != host && null != rootView) {
            contentView = (TextView) rootView.findViewById(Ids.content);

            rootView.findViewById(Ids.leftButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissal is requested before the listener runs, so the listener sees the
                    // dialog already on its way out.
                    AuthDialogManager.getSharedInstance().dismissDialogView(CommonPromptDialog.this);
                    if (null != getClickListener(CommonPromptDialog.this)) {
                        getClickListener(CommonPromptDialog.this).onClick(view, 1);
                    }
                }
            });

            rootView.findViewById(Ids.rightButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AuthDialogManager.getSharedInstance().dismissDialogView(CommonPromptDialog.this);
                    if (null != getClickListener(CommonPromptDialog.this)) {
                        getClickListener(CommonPromptDialog.this).onClick(view, 2);
                    }
                }
            });
        }
    }

    public void setContent(CharSequence value) {
        contentView.setText(value);
        // LinkMovementMethod makes ClickableSpans in the text react to taps; highlight colour 0 is
        // fully transparent, which hides the tap highlight.
        contentView.setMovementMethod(new LinkMovementMethod());
        contentView.setHighlightColor(0);
    }

    public void setTexts(String leftText, String rightText) {
        // Without a root view the button labels are left unchanged and the call does nothing.
        if (null == rootView) {
            return;
        }
        ((TextView) rootView.findViewById(Ids.leftButtonText)).setText(leftText);
        ((TextView) rootView.findViewById(Ids.rightButtonText)).setText(rightText);
    }

    public void setOnClickEvent(OnClickEvent listener) {
        clickListener = listener;
    }

    public static OnClickEvent getClickListener(CommonPromptDialog dialog) {
        return dialog.clickListener;
    }

    /**
     * The tag tells the buttons apart: 1 is the left button and 2 is the right.
     */
    public interface OnClickEvent {
        void onClick(View v, int tag);
    }
}
