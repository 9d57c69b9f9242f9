/*
 * Entry screen for completing account details: it offers a button to add a phone number, one to
 * add an email and a skip button, and the bound presenter decides what each one does. onCreateView
 * inflates the layout once and calls initViews, which builds the header for full-page or embedded
 * mode and looks up the three buttons. The presenter then attaches behaviour through
 * setCompletePhoneListener, setCompleteEmailListener and setJumpClickListener, and can hide the
 * skip button with setJumpBtnVisibility. Each setter replaces the button's earlier click handler.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.qihoo360.accounts.ui.base.p.CompleteUserInfoEnterPresenter;

import res.Ids;
import res.Layouts;
import res.ResString;

import account.login.BaseFragment2;
import account.login.BindPresenter;

import resource.ResourceUtils;

import base.Callback2;

import account.ui.CompleteAccountView;

import loginlayout.HeaderHelper;
import loginlayout.TitleBar;

/**
 * 补全用户信息-跳转view
 *
 * @see CompleteUserInfoEnterPresenter
 */
@BindPresenter(CompleteUserInfoEnterPresenter.class)
public class CompleteUserInfoEnterViewFragment extends BaseFragment2 implements CompleteAccountView {

    private View mRootView;
    private TitleBar mTitleBar;
    private View mCompleteEmailBtn;
    private View mCompletePhoneBtn;
    private View mJumpView;
    /**
     * Keeps the bundle that initViews received.
     */
    private Bundle mBundle;

    private void initViews(Bundle bundle) {
        mBundle = bundle;
        // Without the key the screen uses the embedded layout, and the header gets no subtitle.
        boolean isFullScreen = bundle.getBoolean("qihoo_account_is_full_page", false);
        HeaderHelper headerHelper = new HeaderHelper(this, mRootView, bundle);
        if (isFullScreen) {
            // The final argument hands the full-page mode to the header helper.
            headerHelper.initHeader(bundle, "", ResString.completeUserInfoTitle, true);
            headerHelper.setSubtitle(bundle, ResourceUtils.getString(mActivity, ResString.completeUserInfoTip));
        } else {
            headerHelper.initHeader(bundle, "", ResString.completeUserInfoTitle, false);
        }

        mCompletePhoneBtn =  mRootView.findViewById(Ids.completePhoneButton);
        mCompleteEmailBtn = mRootView.findViewById(Ids.completeEmailButton);
        mJumpView = mRootView.findViewById(Ids.jumpButton);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is cached; on later calls it is detached from its old parent before being
        // returned, because a View cannot be added to a second parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.completeUserInfoEnter, container, false);
            initViews(savedInstanceState);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    /**
     * Always returns false for the base class's back-button check.
     */
    @Override
    public boolean isNotShowBack() {
        return false;
    }

    @Override
    public void setJumpBtnVisibility(int visibility) {
        // Expects a View visibility constant, such as GONE to hide the skip option.
        mJumpView.setVisibility(visibility);
    }

    @Override
    public void setJumpClickListener(final Callback2 callback) {
        mJumpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.call();
            }
        });
    }

    /**
     * All three setters wrap the presenter's Callback2 in a plain click listener, with nothing in
     * between.
     */
    @Override
    public void setCompleteEmailListener(final Callback2 callback) {
        //填写邮箱
        mCompleteEmailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.call();
            }
        });
    }

    @Override
    public void setCompletePhoneListener(final Callback2 callback) {
         //填写手机号
        mCompletePhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.call();
            }
        });
    }

}
