package com.qihoo360.accounts.ui.base.p;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import account.ui.EmailActivateView;
import base.Callback2;
import presenter.BasePresenter;
import util.AccountPrefs;

/**
 * The email-activation page a login opens for an account whose email is not activated yet: it
 * shows the server's message (or the email) and opens the mailbox the login saved.
 */
public class RegisterEmailActivePresenter extends BasePresenter<EmailActivateView> {
    public String mailUrl;

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        mailUrl = AccountPrefs.getEmailUrl(activity);
        String text = AccountPrefs.getMailMessage(activity);
        if (TextUtils.isEmpty(text)) {
            text = args.getString("key.email", "");
        }
        view.setEmail(text);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        view.setActiveAction(new Callback2() {
            @Override
            public void call() {
                if (!TextUtils.isEmpty(mailUrl)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mailUrl));
                    activity.startActivity(intent);
                }
            }
        });
    }
}
