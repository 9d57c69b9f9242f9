/*
 * Phone-number registration screen that MobileRegisterInputPresenter drives through the
 * PhoneRegisterView methods. The presenter reads the country code, phone number and protocol state
 * from it, and installs callbacks for the register button, the country picker and the
 * email-register link. onCreateView inflates the layout once and runs initViews, which reads flags
 * from the argument bundle to decide which header, login link, email link and protocol view
 * appear. Pressing register is gated on the protocol checkbox. When it is unchecked, either a tip
 * or a license dialog appears, and the dialog's agree button ticks the box and then runs the same
 * send callback.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.p.MobileRegisterInputPresenter;

import app.account.ui.AuthDialogManager;
import util.DensityUtils;
import app.account.ui.InputUtils;

import account.login.BaseFragment2;
import account.login.BindPresenter;
import account.login.StringRes;

import account.ui.PhoneRegisterView;

import res.Ids;
import res.ResColor;
import res.ResString;
import res.Layouts;

import resource.ResourceUtils;

import loginlayout.HeaderHelper;
import loginlayout.PhoneInputHelper;
import loginlayout.ProtocolView;

import base.Callback2;

import util.ClientChecks;

import java.util.ArrayList;
import java.util.List;

@BindPresenter(MobileRegisterInputPresenter.class)
public class MobileRegisterInputFragment extends BaseFragment2 implements PhoneRegisterView {
    /**
     * Inflated once and kept across onCreateView calls, so the fragment's views and their state
     * survive being re-attached.
     */
    private View mRootView;
    private TextView mAccountLoginTV;
    private TextView mEmailRegisterTV;
    private PhoneInputHelper mPhoneInputView;
    private Button mRegisterBtn;
    private ProtocolView mProtocolView;
    /**
     * Argument bundle from the latest onCreateView call; the login-link clicks write to it and
     * pass it on, and the license dialog reads the protocol URLs from it.
     */
    private Bundle mArgsBundle;
    /**
     * Parent given to onCreateView; the license dialog is attached to it, or to its parent in
     * full-page mode.
     */
    private ViewGroup mContainer;
    /**
     * True means an unchecked protocol shows a tip at the checkbox; false means the license dialog
     * opens instead.
     */
    private boolean mShowProtocolHint = false;

    /**
     * Needs mRootView and mArgsBundle to be set first. Hiding the link also hides its divider when
     * the layout has one; otherwise the click target depends on the only-phone-login flag.
     */
    private void initAccountLoginTV() {
        mAccountLoginTV = (TextView) mRootView.findViewById(Ids.ACCOUNT_LOGIN_TV);
        boolean isOnlyPhoneLogin = mArgsBundle.getBoolean("qihoo_account_is_only_phone_login", false);
        if (mArgsBundle.getBoolean("qihoo_account_is_hide_account_login", false)) {
            mAccountLoginTV.setVisibility(View.GONE);
            View loginDivider = mRootView.findViewById(Ids.ACCOUNT_LOGIN_DIVIDER);
            if (loginDivider != null) {
                loginDivider.setVisibility(View.GONE);
            }
        } else {
            mAccountLoginTV.setVisibility(View.VISIBLE);
            if (isOnlyPhoneLogin) {
                mAccountLoginTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showView("qihoo_account_phone_pwd_login_view", mArgsBundle, true);
                    }
                });
            } else {
                mAccountLoginTV.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Written into the shared bundle before navigation, so the flag also stays
                        // false wherever mArgsBundle is used afterwards.
                        mArgsBundle.putBoolean("_quc_subpage_auto_login", false);
                        showView("qihoo_account_login_view", mArgsBundle, true);
                    }
                });
            }

        }
    }

    /**
     * Runs only on the first inflation. The flags come from args, while the header uses
     * mArgsBundle, which onCreateView has just set to the same bundle.
     */
    private void initViews(Bundle args) {
        mShowProtocolHint = args.getBoolean("qihoo_account_protocol_hint_enable", false);
        boolean isFullScreen = args.getBoolean("qihoo_account_is_full_page", false);
        HeaderHelper headerHelper = new HeaderHelper(this, mRootView, args);
        // Full-page mode adds a subtitle and gives the title layout a top margin of 20 dp,
        // converted to pixels for the screen density.
        if (isFullScreen) {
            headerHelper.initTitle(mArgsBundle, "qihoo_account_mobile_register_page_title", ResString.REGISTER_TITLE, true);
            String subTitle = ResourceUtils.getString(mActivity, StringRes.REGISTER_SUB_TITLE);
            headerHelper.setSubTitle(mArgsBundle, subTitle);
            View titleView = mRootView.findViewById(Ids.TITLE_LAYOUT);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.topMargin = DensityUtils.dip2px(getAppViewActivity(), 20f);
            titleView.setLayoutParams(layoutParams);
        } else {
            headerHelper.initTitle(mArgsBundle, "qihoo_account_mobile_register_page_title", ResString.REGISTER_TITLE, false);
        }
        headerHelper.applyArguments(args);
        mPhoneInputView = new PhoneInputHelper(this, mRootView);
        mRegisterBtn = (Button) mRootView.findViewById(Ids.REGISTER_BTN);

        initAccountLoginTV();

        mEmailRegisterTV = (TextView) mRootView.findViewById(Ids.EMAIL_REGISTER_TV);
        boolean isShowEmailRegister = args.getBoolean("qihoo_account_email_register_btn_enable", true);
        // The link shows only when the enable flag (default true) is on and add_email is not 255.
        // A missing add_email key yields 65280, so by default the link is visible.
        int add_mail_value = args.getInt("add_email", 65280);
        boolean showRegisterAddEmail = add_mail_value != 255;
        if (isShowEmailRegister) {
            if (showRegisterAddEmail) {
                mEmailRegisterTV.setVisibility(View.VISIBLE);
            } else {
                mEmailRegisterTV.setVisibility(View.GONE);
            }
        } else {
            mEmailRegisterTV.setVisibility(View.GONE);
        }

        // protocol
        // 用户协议
        String licenseUrl = args.getString("qihoo_account_license_url");
        // 隐私协议
        String privacyUrl = args.getString("qihoo_account_privacy_url");
        // 其他协议
        String customUrl = args.getString("qihoo_account_custom_url");
        mProtocolView = new ProtocolView(this, mRootView, licenseUrl, privacyUrl, customUrl);

        // Enter in the phone field acts as a tap on register, so it passes through the same
        // protocol check as a real tap.
        InputUtils.bindEnterKey(mActivity, new InputUtils.ExecuteCallback() {
            @Override
            public void execute() {
                mRegisterBtn.performClick();
            }
        }, mPhoneInputView);
        InputUtils.enableWhenAllFilledFrom(mRegisterBtn, mPhoneInputView);

        // Tapping the empty background closes the soft keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClientChecks.hideKeyboard(mActivity, mRootView);
            }
        });
        mRootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ClientChecks.hideKeyboard(mActivity, mRootView);
            }
        });

        // Only the non-full-page layout is passed to adjustForKeyboard, together with the register
        // button.
        if (!isFullScreen()) {
            InputUtils.adjustForKeyboard(getAppViewActivity(), mRootView, mRegisterBtn);
        }
    }


    /**
     * 展示协议提示框
     *
     * @param args     传参
     * @param callback 回调
     */
    private void showLicenseDialogView(Bundle args, Callback2 callback) {
        ViewGroup viewGroup = mContainer;
        boolean isFullScreen = args.getBoolean("qihoo_account_is_full_page", false);
        if (!isFullScreen) {
            viewGroup = mContainer;
        } else {
            // In full-page mode the dialog goes into the container's parent rather than the
            // container itself.
            viewGroup = (ViewGroup) mContainer.getParent();
        }
        // The cast assumes that the dialog manager builds a LicensePromptDialog for this view
        // name.
        final LicensePromptDialog dialog = (LicensePromptDialog) AuthDialogManager.getSharedInstance()
                .createDialog(this, viewGroup, "qihoo_account_license_prompt_view", args);
        String licenseUrl = args.getString("qihoo_account_license_url");
        String privacyUrl = args.getString("qihoo_account_privacy_url");
        String customUrl = args.getString("qihoo_account_custom_url");
        List<String> list = new ArrayList<String>();
        // The license and privacy slots always get an entry, with a fixed default page used when
        // the argument is null or empty. The custom URL is added only when present, so the array
        // holds two or three URLs.
        if (!TextUtils.isEmpty(licenseUrl)) {
            list.add(licenseUrl);
        } else {
            list.add("https://accounts.example/reg/protocol");
        }
        if (!TextUtils.isEmpty(privacyUrl)) {
            list.add(privacyUrl);
        } else {
            list.add("https://accounts.example/reg/privacy");
        }
        if (!TextUtils.isEmpty(customUrl)) {
            list.add(customUrl);
        }
        final String[] protocolUrls = list.toArray(new String[]{});
        final String title = ResourceUtils.getString(getAppViewActivity(), ResString.LICENSE_PROMPT_TITLE);
        dialog.setLicenses(title, protocolUrls);
        dialog.setOnClickEvent(new CommonPromptDialog.OnClickEvent() {
            @Override
            public void onClick(View view, int iType) {
                // Only click type 2 acts. It ticks the checkbox and then runs the pending send
                // callback, so agreeing continues registration without a second tap on register.
                // Other click types leave the dialog's own handling unchanged here.
                if (iType == 2) {
                    // 同意协议按钮
                    if (mProtocolView != null) {
                        mProtocolView.setChecked(true);
                    }
                    if (callback != null) {
                        callback.call();
                    }
                }
            }
        });

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        mArgsBundle = args;
        mContainer = container;
        // Later calls detach the cached view from its old parent before returning it, because a
        // view can have only one parent. initViews does not run again, so new args only replace
        // mArgsBundle and mContainer.
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.MOBILE_REGISTER_INPUT, container, false);
            initViews(args);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ViewGroup vg = ((ViewGroup) parent);
                vg.removeView(mRootView);
            }
        }

        return mRootView;
    }

    @Override
    public void showCaptchaView(Bundle args) {
        // Both branches clear be_cover and copy this fragment's full-page mode into args, so the
        // captcha page opens in the same presentation.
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
    public void showVerifyView(Bundle args) {
        // Passes this screen's full-page mode on to the next page.
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_mobile_register", args);
    }

    @Override
    public String getCountryCode() {
        return mPhoneInputView.getCountryCode();
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneInputView.getPhone();
    }

    @Override
    public int getRegisterAccountColor() {
        return ResourceUtils.getColor(getAppViewActivity(), ResColor.REGISTER_ACCOUNT);
    }

    @Override
    public boolean isProtocolChecked() {
        return mProtocolView.isChecked();
    }

    @Override
    public void jumpToLoginPage(Bundle args) {
        showView("qihoo_account_sms_phone_login_view", args, true);
    }

    @Override
    public void setCountryAction(Callback2 callback) {
        mPhoneInputView.setCountryAction(callback);
    }


    @Override
    public void setSendSmsListener(final Callback2 callback) {
        // Replaces any earlier listener on the register button. With the protocol unchecked, the
        // callback is not run directly: it is handed to the license dialog when no hint is
        // configured, and the privacy prompt shows in both unchecked cases.
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isProtocolChecked()) {
                    if (mShowProtocolHint) {
                        ProtocolView.showTip(mActivity, mProtocolView.getCheckboxPositions());
                    } else {
                        showLicenseDialogView(mArgsBundle, callback);
                    }
                    ClientChecks.showPrivacyPrompt(mActivity);
                    return;
                }
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void showCountrySelectView(boolean visible) {
        mPhoneInputView.setCountrySelectVisible(visible);
    }

    @Override
    public void showEmailRegisterLink(final Callback2 callback) {
        // Visibility was already set in initViews; this only attaches the click, and a null
        // callback makes the tap do nothing.
        mEmailRegisterTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void updateSelectedCountryInfo(String countryCode, String countryName) {
        // Only the code reaches the phone input; countryName goes unused.
        mPhoneInputView.setCountryInfo(countryCode);
    }
}
