package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import app.account.ui.AuthDialogManager;

import account.login.BaseFragment2;
import account.ui.AuthHandler;
import account.ui.AuthView;

import loginlayout.LoginOptionsView;

import res.Ids;
import res.Layouts;

/**
 * The "other login ways" dialog of the login pages: the login ways the page doesn't show itself,
 * built by LoginOptionsView for the page named by "qihoo_account_current_page". Tapping a way closes
 * the dialog and hands the way to the page's auth click listener.
 */
public class AuthLoginDialog extends BaseDialogView implements AuthView {
    /** Asks the page to show its protocol tip. */
    public interface ShowToastListener {
        void onShowToast();
    }

    public final View rootView;
    public final LoginOptionsView optionsView;
    public OnAuthClickListener authClickListener;
    public ShowToastListener showToastListener;

    public AuthLoginDialog(BaseFragment2 fragment, Bundle b) {
        super(fragment, b);
        rootView = LayoutInflater.from(fragment.getAppViewActivity()).inflate(Layouts.authLoginDialog, this);
        rootView.findViewById(Ids.dialog_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthDialogManager.getSharedInstance().dismissDialogView(AuthLoginDialog.this);
            }
        });
        Bundle args = b == null ? new Bundle() : b;
        optionsView = new LoginOptionsView(fragment, rootView);
        optionsView.setArguments(args);
        optionsView.setContainer(this);
        optionsView.setClickListener(new OnAuthClickListener() {
            @Override
            public void onAuthClick(String type, AuthHandler authHandler) {
                AuthDialogManager.getSharedInstance().dismissDialogView(AuthLoginDialog.this);
                if (authClickListener != null) {
                    authClickListener.onAuthClick(type, authHandler);
                }
            }
        });
        optionsView.buildLayout(args.getString("qihoo_account_current_page", ""));
    }

    @Override
    public String getViewName() {
        return "qihoo_account_other_login_dialog_view";
    }

    @Override
    public void setAuthClickListener(OnAuthClickListener callback) {
        authClickListener = callback;
    }

    public void setShowToastListener(ShowToastListener listener) {
        showToastListener = listener;
    }
}
