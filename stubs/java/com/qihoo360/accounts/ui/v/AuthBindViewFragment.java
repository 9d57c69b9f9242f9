/*
 * Stand-in for the account SDK's page that binds a third-party login to an account (the SDK's own
 * UI can't be had). The empty-view dialog host registers it under "qihoo_account_auth_bind"; no
 * flow of the app opens that key, so the page shows nothing.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import account.login.BaseFragment2;

public class AuthBindViewFragment extends BaseFragment2 {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle arguments) {
        return new FrameLayout(inflater.getContext());
    }
}
