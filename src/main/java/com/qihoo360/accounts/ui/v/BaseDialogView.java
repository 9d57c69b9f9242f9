package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.widget.FrameLayout;

import account.login.BaseFragment2;

/**
 * A dialog's view of the account pages, shown by AuthDialogManager under its name (getViewName),
 * over the page that asked for it.
 */
public abstract class BaseDialogView extends FrameLayout {
    public final BaseFragment2 host;
    public final Bundle arguments;

    public BaseDialogView(BaseFragment2 fragment, Bundle arguments) {
        super(fragment.getAppViewActivity());
        this.host = fragment;
        this.arguments = arguments;
    }

    /** The name AuthDialogManager keeps the dialog under. */
    public abstract String getViewName();

    public String getKey() {
        return getViewName();
    }
}
