/*
 * Starts an authorisation login for a login type named in the argument bundle, with no user input
 * on this screen. onCreateView stores the type name; setAuthClickListener looks it up in the
 * registry and either fires the listener at once or cancels the activity.
 */
package com.qihoo360.accounts.ui.v;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.qihoo360.accounts.ui.base.p.DirectAuthLoginPresenter;

import res.Layouts;

import account.login.BaseFragment2;
import account.login.BindPresenter;

import account.ui.AuthView;

import account.login2.LoginType;
import account.login2.LoginTypeRegistry;

@BindPresenter(DirectAuthLoginPresenter.class)
public class DirectAuthLoginViewFragment extends BaseFragment2 implements AuthView {

    private View mRootView;
    private String mLoginType;

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.direct_auth_login, container,
                    false);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        // Read on every call, so the name follows the latest bundle; a missing key gives an empty
        // name.
        mLoginType = savedInstanceState.getString("qihoo_accounts_auth_login_type", "");
        return mRootView;
    }

    @Override
    public void setAuthClickListener(OnAuthClickListener listener) {
        // onAuthClick fires immediately rather than on a click. When the registry returns null for
        // the name, the activity finishes with RESULT_CANCELED and no result data.
        LoginType loginType = LoginTypeRegistry.getInstance().createLoginType(mLoginType);
        if (loginType != null) {
            listener.onAuthClick(loginType.getName(), loginType.getViewFactory());
        } else {
            mActivity.finishWithResult(Activity.RESULT_CANCELED, null);
        }
    }

}
