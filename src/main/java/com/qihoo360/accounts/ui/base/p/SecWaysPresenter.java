/*
 * Shows the security ways stored in a SecWays object: one row for the login email and one for the
 * secondary email, each shown only when it is non-empty. Tapping a row merges that email's
 * arguments into the screen's original bundle and opens the email verification screen.
 * buildArguments writes the bundle that onCreate reads back.
 */
package com.qihoo360.accounts.ui.base.p;

import android.os.Bundle;
import android.text.TextUtils;

import account.login.StringRes;

import model.SecWays;

import presenter.BasePresenter;
import base.Callback2;

import account.ui.EmailChoiceView;

import resource.ResourceUtils;

public class SecWaysPresenter extends BasePresenter<EmailChoiceView> {
    public SecWays secWays;
    public Bundle extras;

    /**
     * The sec-ways key matches what onCreate reads; the "_vt" string is not read here, but it
     * travels on because extras keeps the whole bundle.
     */
    public static Bundle buildArguments(SecWays secWays, String st) {
        Bundle b = new Bundle();
        b.putSerializable("qihoo_account_sec_ways", secWays);
        b.putString("qihoo_account_sec_ways_vt", st);
        return b;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeping the creation bundle itself lets putAll add the email arguments on top of the
        // values that are already there.
        extras = savedInstanceState;
        secWays = (SecWays)savedInstanceState.getSerializable("qihoo_account_sec_ways");
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the bundle held no SecWays, the screen shows no rows.
        if (secWays == null) {
            return;
        }

        if (!TextUtils.isEmpty(secWays.loginEmail)) {
            view.showLoginEmailView(secWays.loginEmail,
                    new Callback2() {
                        @Override
                        public void call() {
                            Bundle b = VerifySecWayEmailPresenter.createArguments(secWays.loginEmail, "loginEmail", ResourceUtils.getString(activity, StringRes.loginEmailTitle));
                            // Merges into the shared extras, so the next screen gets both the
                            // original values and this email's arguments.
                            extras.putAll(b);
                            showView("qihoo_account_verify_sec_way_email", extras);
                        }
                    }
            );
        }

        if (!TextUtils.isEmpty(secWays.secEmail)) {
            view.showSecEmailView(secWays.secEmail,
                    new Callback2() {
                        @Override
                        public void call() {
                            Bundle b = VerifySecWayEmailPresenter.createArguments(secWays.secEmail, "secEmail", ResourceUtils.getString(activity, StringRes.secEmailTitle));
                            extras.putAll(b);
                            showView("qihoo_account_verify_sec_way_email", extras);
                        }
                    }
            );
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
