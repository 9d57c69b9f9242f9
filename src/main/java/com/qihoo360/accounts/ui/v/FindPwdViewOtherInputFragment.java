/*
 * Builds the first step of the email password reset: an email input, a send button and an "other
 * ways" link, inflated once and then reused. The bound presenter reads the address through
 * getEmail and installs the send and other-ways callbacks through the two setters, which need
 * onCreateView to have run first. After a send it calls showVerifyView, which opens the view named
 * "qihoo_account_find_pwd_other", and a captcha request opens the SMS captcha view instead. Both
 * pass along this page's full-screen state.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.p.FindPwdOtherInputPresenter;

import res.Ids;
import res.IdsExtra;
import res.Layouts;
import res.ResString;

import account.login.BaseFragment2;
import account.login.BindPresenter;
import account.login.StringRes;

import resource.ResourceUtils;

import base.Callback2;

import account.ui.EmailOtherWaysView;

import app.account.ui.InputUtils;

import loginlayout.EmailInputHelper;
import loginlayout.HeaderHelper;

import util.ClientChecks;
import util.Utils;

/**
 * First email reset step, where the user enters the account's email to have a code sent; the
 * link goes back to the phone reset.
 */
@BindPresenter(FindPwdOtherInputPresenter.class)
public class FindPwdViewOtherInputFragment extends BaseFragment2 implements EmailOtherWaysView {

    private EmailInputHelper mEmailInputView;
    private Button mResetPwdBtn;
    private TextView mOtherWaysTV;
    private View mRootView;
    /**
     * Arguments from the latest onCreateView, used by initViews for the header's title updates.
     */
    private Bundle mArgsBundle;

    private void initViews(Bundle args) {
        // Full-page mode puts the title and the email hint in the header; otherwise the header
        // shows only the title.
        boolean isFull = args.getBoolean("qihoo_account_is_full_page", false);
        HeaderHelper headerHelper = new HeaderHelper(this, mRootView, args);
        if (isFull) {
            headerHelper.updateTitle(mArgsBundle, "", ResString.find_pwd_title, true);
            headerHelper.updateSubTitle(mArgsBundle, ResourceUtils.getString(mActivity, StringRes.find_pwd_email_input_hint));
        } else {
            headerHelper.updateTitle(mArgsBundle, "", ResString.find_pwd_title, false);
        }
        mEmailInputView = new EmailInputHelper(this, mRootView);
        mEmailInputView.setEditTextId(IdsExtra.email);
        mEmailInputView.getEditText().setHint(ResourceUtils.getString(mActivity, ResString.EMAIL_HINT));
        mResetPwdBtn = (Button) mRootView.findViewById(Ids.reset_pwd_btn);
        mOtherWaysTV = (TextView) mRootView.findViewById(Ids.other_ways_text);
        // The phone link is hidden when the bundle turns it off, or when email is the only way.
        if (!args.getBoolean("qihoo_account_show_find_pwd", true)
                || "pri_email_find_pwd".equals(args.getString("qihoo_accounts_account_find_pwd_first_way", "pri_mobile_find_pwd"))) {
            // With the default arguments the show flag reads true and the first way reads
            // "pri_mobile_find_pwd", so the link stays. Either a false
            // "qihoo_account_show_find_pwd" or a first way of "pri_email_find_pwd" hides it.
            mOtherWaysTV.setVisibility(View.GONE);
        }
        // Pressing Enter in the email input clicks the send button, which goes through the same
        // fast-click check as a tap.
        InputUtils.bindEnterKey(mActivity, new InputUtils.ExecuteCallback() {
            @Override
            public void execute() {
                mResetPwdBtn.performClick();
            }
        }, mEmailInputView);
        InputUtils.enableWhenAllFilledFrom(mResetPwdBtn, mEmailInputView);
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClientChecks.hideSoftInput(mActivity, mRootView);
            }
        });
        // The keyboard adjustment is applied only when the page is not full screen.
        if (!isFullScreen()) {
            InputUtils.adjustForKeyboard(getAppViewActivity(), mRootView, mResetPwdBtn);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        mArgsBundle = args;
        // The view is inflated and initialised once. Later calls detach it from its old parent
        // before returning it and do not run initViews again.
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.find_pwd_other_input_view, container, false);
            initViews(args);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void showCaptchaView(Bundle args) {
        // "qihoo_account_be_cover" is set to false and the full-screen flag is added to the
        // caller's bundle before the SMS captcha view opens.
        args.putBoolean("qihoo_account_be_cover", false);
        args.putBoolean("qihoo_account_is_full_page", isFullScreen());
        showView("qihoo_account_sms_captcha_verify_view", args);
    }

    @Override
    public void showVerifyView(Bundle args) {
        // Only the full-screen flag is added here; the rest of the bundle is passed on as the
        // presenter built it.
        args.putBoolean("qihoo_account_is_full_page", isFullScreen());
        showView("qihoo_account_find_pwd_other", args);
    }

    @Override
    public String getEmail() {
        return mEmailInputView.getEmail();
    }

    @Override
    public void setSendEmailSmsListener(final Callback2 listener) {
        mResetPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When Utils.isFastClick reports true, the click is dropped, so the presenter's
                // send callback does not run for that tap.
                if (Utils.isFastClick()) {
                    return;
                }
                if (listener != null) {
                    listener.call();
                }
            }
        });
    }

    @Override
    public void setOtherWaysAction(final Callback2 listener) {
        // Each call replaces the link's listener; a null listener makes the link do nothing.
        mOtherWaysTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.call();
                }
            }
        });
    }
}
