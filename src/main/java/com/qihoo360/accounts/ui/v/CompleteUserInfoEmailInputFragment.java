/*
 * Screen where the user types an email address to complete their account details, driven by the
 * presenter bound through @BindPresenter. onCreateView inflates the layout once and calls
 * initView. initView builds the header for full-page or embedded mode, sets up the email input,
 * makes the enter key click the complete button, and keeps that button enabled only while the
 * input is filled. The presenter supplies click handlers through setSendSmsCodeListener and
 * setJumpClickListener and reads the address through getEmail. showCaptchaView and showVerifyView
 * copy the current full-page mode into the bundle before opening the next view.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import com.qihoo360.accounts.ui.base.p.CompleteUserInfoEmailInputPresenter;
import com.qihoo360.accounts.ui.widget.QAccountEditText;

import res.IdsExtra;
import res.Ids;
import res.Layouts;
import res.ResString;

import account.login.BaseFragment2;
import account.login.BindPresenter;

import resource.ResourceUtils;

import base.Callback2;

import account.ui.EmailJumpView;

import app.account.ui.InputUtils;

import loginlayout.EmailInputHelper;
import loginlayout.HeaderHelper;

/**
 * 补全email用户信息-输入email View
 *
 * @see CompleteUserInfoEmailInputPresenter
 */
@BindPresenter(CompleteUserInfoEmailInputPresenter.class)
public class CompleteUserInfoEmailInputFragment extends BaseFragment2 implements EmailJumpView{

    /**
     * Kept across onCreateView calls so the inflated tree and the helpers wired to it are reused
     * instead of rebuilt.
     */
    private View mRootView;
    private EmailInputHelper mEmailInputView;
    private View mCompleteView;
    private View mJumpView;

    private void initView(Bundle bundle) {
        // The bundle is whatever onCreateView passes in; without the key the screen takes the
        // embedded, non-full-page layout.
        boolean isFullScreen = bundle.getBoolean("qihoo_account_is_full_page", false);
        HeaderHelper headerHelper = new HeaderHelper(this, mRootView, bundle);
        if (isFullScreen) {
            // Only full-page mode gets the extra subtitle; the last argument passes the mode on to
            // the header helper.
            headerHelper.initHeader(bundle, "", ResString.completeEmailTitle, true);
            headerHelper.setSubtitle(bundle, ResourceUtils.getString(mActivity, ResString.completeUserInfoTip));
        } else {
            headerHelper.initHeader(bundle, "", ResString.completeEmailTitle, false);
        }
        mEmailInputView = new EmailInputHelper(this, mRootView);
        mEmailInputView.configure(IdsExtra.emailInput);
        mEmailInputView.getEditText().setHint(ResourceUtils.getString(mActivity, ResString.emailHint));
        // The callback reads mCompleteView only when the enter key is pressed, which is after the
        // assignment below, so wiring it first is harmless.
        InputUtils.bindEnterKey(mActivity, new InputUtils.ExecuteCallback() {
            @Override
            public void execute() {
                mCompleteView.performClick();
            }
        }, mEmailInputView);

        mCompleteView = mRootView.findViewById(Ids.completeButton);
        mJumpView = mRootView.findViewById(Ids.jumpButton);
        // The complete button follows the fill state of the email input, so an empty field cannot
        // trigger it by click or by enter key.
        InputUtils.enableWhenAllFilledFrom(mCompleteView, mEmailInputView);

        // 布局测量完成后，将下拉列表宽度设为分割线的宽度
        final View anchorView = mRootView.findViewById(Ids.anchor);
        // Before each draw, this copies the separator's measured width onto the email field's
        // drop-down, so the suggestion list matches the divider. The listener stays registered, so
        // the width is applied again before every draw.
        anchorView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Until layout has measured the anchor its width is 0, so the step is skipped and
                // drawing goes on.
                if (anchorView.getMeasuredWidth() == 0) {
                    return true;
                }
                final View actionbarSep = mRootView.findViewById(Ids.separator);
                QAccountEditText edt = (QAccountEditText) mRootView.findViewById(Ids.emailEditText);
                edt.setDropDownWidth(actionbarSep.getMeasuredWidth());
                // Returning true lets every frame draw; false would cancel the pass.
                return true;
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.completeEmailInput, container, false);
            initView(savedInstanceState);
        } else {
            // A View can have only one parent; detaching the cached root from its old container
            // keeps the framework from rejecting it when it is attached again.
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void showCaptchaView(Bundle bundle) {

        // Both branches clear the cover flag; only the full-page flag differs, carrying this
        // screen's mode on to the captcha view.
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_captcha_verify_view", bundle);
    }

    @Override
    public void showVerifyView(Bundle bundle) {
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {

            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        // Opens the email-code screen in the same full-page mode as this one.
        showView("qihoo_account_complete_user_email_info", bundle);
    }


    @Override
    public String getEmail() {
        return mEmailInputView.getEmail();
    }

    @Override
    public void setJumpBtnVisibility(int visibility) {
        // Takes a View visibility constant such as VISIBLE or GONE.
        mJumpView.setVisibility(visibility);
    }

    @Override
    public void setJumpClickListener(final Callback2 callback) {
        // Each call replaces the previous click handler, so only the latest callback runs.
        mJumpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.call();
            }
        });
    }

    @Override
    public void setSendSmsCodeListener(final Callback2 callback) {
        mCompleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.call();
            }
        });
    }

}
