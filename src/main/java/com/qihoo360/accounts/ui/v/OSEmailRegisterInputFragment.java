/*
 * Builds the overseas email registration page and exposes it to the presenter named in the
 * annotation, through EmailRegisterView. onCreateView inflates and wires the page only on its
 * first call; later calls reuse the root after detaching it from any old parent. The full-page
 * flag in the argument bundle chooses the header style, and the same state is copied into the
 * bundle when the captcha or verify page opens. InputUtils ties the register button's enabled
 * state to the email input. A button click, or enter in the email field, runs the callback given
 * to setSendSmsListener.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.Button;

import com.qihoo360.accounts.ui.base.p.EmailRegisterInputPresenter;
import com.qihoo360.accounts.ui.widget.QAccountEditText;

import res.Ids;
import res.IdsExtra;
import res.Layouts;
import res.ResColor;
import res.ResString;

import account.login.BaseFragment2;
import account.login.BindPresenter;
import account.login.StringRes;

import resource.ResourceUtils;

import base.Callback2;

import account.ui.EmailRegisterView;

import app.account.ui.InputUtils;

import loginlayout.EmailInputHelper;
import loginlayout.HeaderHelper;
import loginlayout.ProtocolView;

@BindPresenter(EmailRegisterInputPresenter.class)
public class OSEmailRegisterInputFragment extends BaseFragment2 implements EmailRegisterView {

    private View mRootView;
    private EmailInputHelper mEmailInputView;
    private QAccountEditText mQAccountEdit;
    private Button mRegisterBtn;
    private ProtocolView mProtocolView;
    private Bundle mArgsBundle;

    /**
     * Reads the full-page flag from argsBundle while the header calls use mArgsBundle;
     * onCreateView passes the same bundle to both, so they agree. The bundle must be non-null.
     */
    private void initViews(Bundle argsBundle) {
        boolean isFullScreen = argsBundle.getBoolean("qihoo_account_is_full_page", false);
        HeaderHelper header = new HeaderHelper(this, mRootView, argsBundle);
        // In full-page mode the header also gets right-hand text from the mobile_register_link
        // string; otherwise only the title is set.
        if (isFullScreen) {
            header.setTitle(
                    mArgsBundle, "qihoo_account_email_register_page_title", ResString.email_register_title, true);
            String rightStr = ResourceUtils.getString(mActivity, StringRes.mobile_register_link);
            header.setRightText(mArgsBundle, rightStr);
        } else {
            header.setTitle(
                    mArgsBundle, "qihoo_account_email_register_page_title", ResString.email_register_title, false);
        }
        mEmailInputView = new EmailInputHelper(this, mRootView);
        mEmailInputView.setEditTextId(IdsExtra.email);
        mQAccountEdit = (QAccountEditText) mRootView.findViewById(Ids.emailEditText);
        final View dropDownAnchor = mRootView.findViewById(Ids.dropDownAnchor);
        dropDownAnchor.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // The anchor has no width until it is measured, so returning true lets the frame
                // draw while the listener waits for a later pass.
                if (dropDownAnchor.getMeasuredWidth() == 0) {
                    return true;
                }

                mQAccountEdit.setDropDownWidth(dropDownAnchor.getMeasuredWidth());
                mQAccountEdit.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                // Unregisters after the first pass with a measured width, so the drop-down size is
                // set once and later anchor resizes are not followed.
                dropDownAnchor.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }

        });
        mQAccountEdit.setLoginStatBoolean(false);
        mEmailInputView.getEditText().setHint(ResourceUtils.getString(mActivity, ResString.email_input_hint));
        mRegisterBtn = ((Button) mRootView.findViewById(Ids.emailRegisterButton));
        // Either URL may be missing from the bundle; both are passed straight to ProtocolView.
        String licenseUrl = argsBundle.getString("qihoo_account_license_url");
        String privacyUrl = argsBundle.getString("qihoo_account_privacy_url");
        mProtocolView = new ProtocolView(this, mRootView, licenseUrl, privacyUrl);
        InputUtils.bindEnterKey(mActivity, new InputUtils.ExecuteCallback() {
            @Override
            public void execute() {
                mRegisterBtn.performClick();
            }
        }, mEmailInputView);
        InputUtils.enableWhenAllFilledFrom(mRegisterBtn, mEmailInputView);
    }

    @Override
    public void jumpToLoginPage(Bundle bundle) {
        showView("qihoo_account_overseas_email_login_view", bundle, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mArgsBundle = savedInstanceState;
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.osEmailRegisterInput, container, false);
            initViews(mArgsBundle);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void setMobileRegisterAction(Callback2 callback) {
    }


    @Override
    public void setSendSmsListener(final Callback2 callback) {
        // Installs the callback as the register button's click listener, replacing any earlier
        // one; the enter key reaches it through performClick.
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void showCaptchaView(Bundle args) {
        // Both branches clear be_cover; only the full-page flag follows isFullScreen(). The
        // caller's bundle is changed in place before the captcha page is shown.
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_captcha_verify_view", args, 15);
    }

    @Override
    public void showVerifyView(Bundle bundle) {
        // Copies this page's isFullScreen() state into the caller's bundle so the verify page
        // opens in the same mode.
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_email_register", bundle);
    }

    @Override
    public String getEmail() {
        return mEmailInputView.getText();
    }

    @Override
    public int getRegisterAccountColor() {
        return ResourceUtils.getColor(getAppViewActivity(), ResColor.register_account_color);
    }

    @Override
    public boolean isProtocolChecked() {
        return mProtocolView.isChecked();
    }
}
