/*
 * Shows a passive login screen whose title, optional subtitle and item list come from the argument
 * Bundle, bound to PassiveAuthLoginPresenter. onCreateView inflates and initializes once, reading
 * the parameters before building the views. Later calls detach and reuse the cached view. As the
 * fragment's click listener it switches to the account login view. setAuthClickListener forwards
 * the presenter's listener to the input cell, so it needs onCreateView to have run first.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.p.PassiveAuthLoginPresenter;

import res.Ids;
import res.Layouts;

import account.login.BaseFragment2;
import account.login.BindPresenter;

import account.ui.AuthView;

import loginlayout.PassiveInputCell;
import loginlayout.TitleBar;

@BindPresenter(PassiveAuthLoginPresenter.class)
public class QihooAccountsPassiveLoginViewFragment extends BaseFragment2 implements AuthView, View.OnClickListener {
    private View mRootView;
    private PassiveInputCell mPassiveInputView;

    private String mTitle;
    private String mSubTitle;
    private String mShowItems;

    private void initParams(Bundle args) {
        mTitle = args.getString("qihoo_accounts_passive_login_title");
        mSubTitle = args.getString("qihoo_accounts_passive_login_sub_title");
        mShowItems = args.getString("qihoo_accounts_passive_login_items");
    }

    private void initView(Bundle args) {

        TitleBar titleBar = new TitleBar(this, mRootView, args);
        titleBar.setTitle(mTitle);
        titleBar.init();

        TextView subTitleView = (TextView) mRootView.findViewById(Ids.sub_title);
        subTitleView.setText(mSubTitle);
        // A null or empty subtitle hides the subtitle view.
        if (TextUtils.isEmpty(mSubTitle)) {
            subTitleView.setVisibility(View.GONE);
        }

        mPassiveInputView = new PassiveInputCell(this, mRootView);
        mPassiveInputView.setItems(mShowItems);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.passive_login_view, container, false);

            // Must precede initView, which reads the fields set here.
            initParams(args);
            initView(args);
        } else {
            ViewParent p = mRootView.getParent();
            if (p != null) {
                ((ViewGroup) p).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        // Any click routed here opens the account login view with no arguments.
        showView("qihoo_account_login_view", null);
    }

    @Override
    public void setAuthClickListener(OnAuthClickListener l) {
        mPassiveInputView.setAuthListener(l);
    }
}
