package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo360.accounts.ui.base.p.AuthLoginByAutoCompleteInfoPresenter;
import com.qihoo360.accounts.ui.base.p.PhonePasswordLoginPresenter;

import account.login.BindPresenter;

/**
 * The overseas phone and password login: the phone login page with its country picker shown, so
 * numbers of any country sign in, and without the other login ways, like the other overseas pages.
 */
@BindPresenter({PhonePasswordLoginPresenter.class, AuthLoginByAutoCompleteInfoPresenter.class})
public class OSPhonePasswordLoginViewFragment extends PhonePasswordLoginViewFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle arguments) {
        arguments.putBoolean("support_oversea_type", true);
        arguments.putBoolean("qihoo_account_other_login_ways_enable", false);
        View view = super.onCreateView(inflater, container, arguments);
        arguments.putString("qihoo_account_current_page", "qihoo_account_overseas_phone_pwd_login_view");
        return view;
    }
}
