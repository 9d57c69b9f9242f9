/*
 * Builds the email registration screen and serves as the view for its bound presenter.
 * onCreateView inflates the layout once and keeps the incoming bundle, and initViews reads its
 * flags to set up the header, the email field with its account dropdown, the register button, the
 * mobile-register and account-login links, and the protocol checkbox. The presenter hands in
 * callbacks through setSendSmsListener and setMobileRegisterAction, and it reads getEmail and
 * isProtocolChecked. A register click runs the presenter's callback only when the protocol box is
 * ticked; otherwise it shows a tip or a license dialog. The setters use views found in initViews,
 * so they assume onCreateView has already run.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.p.EmailRegisterInputPresenter;
import com.qihoo360.accounts.ui.widget.QAccountEditText;

import app.account.ui.AuthDialogManager;
import util.DensityUtils;
import app.account.ui.InputUtils;

import res.Ids;
import res.IdsExtra;
import res.Layouts;
import res.ResColor;
import res.ResString;

import account.login.BaseFragment2;
import account.login.BindPresenter;
import account.login.StringRes;

import java.util.ArrayList;
import java.util.List;

import resource.ResourceUtils;

import loginlayout.EmailInputHelper;
import loginlayout.HeaderHelper;
import loginlayout.ProtocolView;

import base.Callback2;

import util.ClientChecks;

import account.ui.EmailRegisterView;

/**
 * 邮箱注册界面
 *
 */
@BindPresenter(EmailRegisterInputPresenter.class)
public class EmailRegisterInputFragment extends BaseFragment2 implements EmailRegisterView {

    /**
     * Bundle received in onCreateView. initViews, initAccountLoginTV and the license dialog read
     * flags from it, and the account-login click writes into it.
     */
    private Bundle mArgsBundle;
    private QAccountEditText mQAccountEdit;
    private View mRootView;
    private EmailInputHelper mEmailInputView;
    private ViewGroup mContainer;
    private Button mRegisterBtn;
    private TextView mMobileRegisterTV;
    private TextView mAccountLoginTV;
    /**
     * Created in initViews. isProtocolChecked and the register click both dereference it, so they
     * need initViews to have run first.
     */
    private ProtocolView mProtocolView;
    //是否显示协议提示
    private boolean mShowProtocolHint = false;

    //输入框
    private View mInputView;

    /**
     * Sets up the account-login link. If the hide flag is set, the link and its top divider are
     * removed from the layout. Otherwise the link goes to the phone-password login page when only
     * phone login is allowed, and to the general login page in all other cases.
     */
    private void initAccountLoginTV() {
        mAccountLoginTV = (TextView) mRootView.findViewById(Ids.qihoo_accounts_login_by_account);
        boolean is_hide_account_login = mArgsBundle.getBoolean("qihoo_account_is_hide_account_login", false);
        boolean is_only_phone_login = mArgsBundle.getBoolean("qihoo_account_is_only_phone_login", false);
        if (is_hide_account_login) {
            mAccountLoginTV.setVisibility(View.GONE);
            View v = mRootView.findViewById(Ids.qihoo_accounts_login_top_line);
            // The divider may be absent from the layout, so it is hidden only when found.
            if (v != null)
                v.setVisibility(View.GONE);
        } else {
            mAccountLoginTV.setVisibility(View.VISIBLE);
            if (is_only_phone_login) {
                mAccountLoginTV.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showView("qihoo_account_phone_pwd_login_view", mArgsBundle, true);
                    }
                });
            } else {
                mAccountLoginTV.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Switches off sub-page auto-login in the shared bundle before passing it
                        // on. The change stays in mArgsBundle, so any later use of the bundle also
                        // sees it off.
                        mArgsBundle.putBoolean("_quc_subpage_auto_login", false);
                        showView("qihoo_account_login_view", mArgsBundle, true);
                    }
                });
            }
        }
    }

    /**
     * Reads the display flags from args and wires every widget and listener. It must run after
     * mRootView is inflated, because every lookup goes through it.
     */
    private void initViews(Bundle args) {
        mShowProtocolHint = args.getBoolean("qihoo_account_protocol_hint_enable", false);
        boolean isFullPage = args.getBoolean("qihoo_account_is_full_page", false);
        HeaderHelper headerHelper = new HeaderHelper(this, mRootView, args);
        // In full-page mode the title is shown with header text, and the input row gets a 20dp top
        // margin converted to pixels. Otherwise the title is set with its visibility argument
        // false.
        if (isFullPage) {
            headerHelper.setTitle(mArgsBundle, "qihoo_account_email_register_page_title", ResString.EMAIL_REGISTER, true);
            String headerText = ResourceUtils.getString(mActivity, StringRes.EMAIL_REGISTER_HEADER);
            headerHelper.setHeaderText(mArgsBundle, headerText);
            mInputView = mRootView.findViewById(Ids.qihoo_accounts_input_phone_layout);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mInputView.getLayoutParams();
            params.topMargin = DensityUtils.dpToPx(getAppViewActivity(), 20f);
            mInputView.setLayoutParams(params);
        } else {
            // 不显示titleBar
            mInputView = mRootView.findViewById(Ids.qihoo_accounts_input_phone_layout);
            headerHelper.setTitle(mArgsBundle, "qihoo_account_email_register_page_title", ResString.EMAIL_REGISTER, false);
        }
        headerHelper.init(args);

        mEmailInputView = new EmailInputHelper(this, mRootView);
        mEmailInputView.setInputViewId(IdsExtra.email);
        mQAccountEdit = (QAccountEditText) mRootView.findViewById(Ids.qihoo_account_qaccount_edittext);
        final View anchorView = mRootView.findViewById(Ids.qihoo_accounts_divide_line2);
        ViewTreeObserver vto = anchorView.getViewTreeObserver();
        // A pre-draw listener sizes the account dropdown to the input row's width. A zero anchor
        // width means layout has not happened yet, so the listener stays and the frame still
        // draws. Once measured, it sets the size and removes itself, so the sizing runs only once.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (anchorView.getMeasuredWidth() == 0) {
                    return true;
                }
                mQAccountEdit.setDropDownWidth(mInputView.getMeasuredWidth());
                mQAccountEdit.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                anchorView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        mQAccountEdit.setLoginStatBoolean(false);

        //注册按钮
        mRegisterBtn = (Button) mRootView.findViewById(Ids.qihoo_accounts_register_btn);
        // Replaces the layout's hint on the email field with the registration prompt string.
        mEmailInputView.getEditText().setHint(ResourceUtils.getString(mActivity, ResString.EMAIL_REGISTER_INFO));
        initAccountLoginTV();

        mMobileRegisterTV = (TextView) mRootView.findViewById(Ids.qihoo_accounts_register_by_mobile);
        // The mobile-register link is visible unless the flag is explicitly false, because the
        // default is true.
        if (args.getBoolean("qihoo_account_mobile_register_btn_enable", true)) {
            mMobileRegisterTV.setVisibility(View.VISIBLE);
        } else {
            mMobileRegisterTV.setVisibility(View.GONE);
        }
        //协议相关
        String licenseUrl = args.getString("qihoo_account_license_url");
        String privacyUrl = args.getString("qihoo_account_privacy_url");
        String customUrl = args.getString("qihoo_account_custom_url");
        // The three protocol URLs go to ProtocolView as read, so any of them may be null.
        mProtocolView = new ProtocolView(this, mRootView, licenseUrl, privacyUrl, customUrl);

        //回车
        InputUtils.bindEnterKey(mActivity, new InputUtils.ExecuteCallback() {
            @Override
            public void execute() {
                mRegisterBtn.performClick();
            }
        }, mEmailInputView);
        //是否可以点击
        InputUtils.enableWhenAllFilledFrom(mRegisterBtn, mEmailInputView);
        //外部点击自动隐藏键盘
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClientChecks.hideKeyboard(mActivity, mRootView);
            }
        });
        // The keyboard adjustment for the register button is applied only when the screen is not
        // full-screen.
        if (!isFullScreen()) {
            InputUtils.adjustForKeyboard(getAppViewActivity(), mRootView, mRegisterBtn);
        }
    }

    /**
     * In full-page mode the dialog is hosted by the container's parent rather than the container
     * itself.
     */
    private void showLicenseDialogView(Bundle args, final Callback2 callback) {
        boolean is_full_page = args.getBoolean("qihoo_account_is_full_page", false);
        ViewGroup container = mContainer;
        if (!is_full_page) {
            container = mContainer;
        } else {
            container = (ViewGroup) mContainer.getParent();
        }
        LicensePromptDialog dialog = (LicensePromptDialog) AuthDialogManager.getSharedInstance().createDialog(this,
                container, "qihoo_account_license_prompt_view", args);

        String licenseUrl = args.getString("qihoo_account_license_url");
        String privacyUrl = args.getString("qihoo_account_privacy_url");
        String customUrl = args.getString("qihoo_account_custom_url");
        String title = ResourceUtils.getString(getAppViewActivity(), ResString.ACCEPT_LICENSE_AND_SEND_SMS);

        // The license and privacy entries are always present and fall back to built-in addresses
        // when empty or null. The custom entry is added only when given, so the array has two or
        // three items. For example, if only the custom URL is set, the array is the default
        // license, the default privacy, then the custom URL.
        List<String> urls = new ArrayList<String>();
        if (!TextUtils.isEmpty(licenseUrl)) {
            urls.add(licenseUrl);
        } else {
            urls.add("https://accounts.example/reg/protocol");
        }
        if (!TextUtils.isEmpty(privacyUrl)) {
            urls.add(privacyUrl);
        } else {
            urls.add("https://accounts.example/reg/privacy");
        }
        if (!TextUtils.isEmpty(customUrl)) {
            urls.add(customUrl);
        }
        String[] urlArray = urls.toArray(new String[0]);

        dialog.setLicenses(title, urlArray);
        dialog.setOnClickEvent(new CommonPromptDialog.OnClickEvent() {
            @Override
            public void onClick(View v, int code) {
                // Only click code 2 acts. It ticks the box before running the callback, so a
                // callback that checks isProtocolChecked gets true.
                if (code == 2) {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The third parameter is kept as the argument bundle that initViews and later handlers
        // read.
        mArgsBundle = savedInstanceState;
        mContainer = container;
        // The view is inflated and initialized only on the first call. Later calls detach the
        // cached view from its old parent, because Android refuses to add a view that already has
        // a parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.qihoo_accounts_email_register_view, container, false);
            initViews(mArgsBundle);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ViewGroup parentGroup = (ViewGroup) parent;
                parentGroup.removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void showCaptchaView(Bundle bundle) {
        // Both branches clear the cover flag; only the full-page flag follows isFullScreen.
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_captcha_verify_view", bundle, 15);
    }

    @Override
    public void showVerifyView(Bundle bundle) {
        // The next page inherits this screen's full-screen state through the full-page flag.
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_email_register", bundle);
    }

    @Override
    public String getEmail() {
        return this.mEmailInputView.getText();
    }

    @Override
    public int getRegisterAccountColor() {
        return ResourceUtils.getColor(getAppViewActivity(), ResColor.REGISTER_EMAIL_ACCOUNT_COLOR);
    }

    @Override
    public boolean isProtocolChecked() {
        return mProtocolView.isChecked();
    }

    @Override
    public void jumpToLoginPage(Bundle args) {
        showView("qihoo_account_login_view", args, true);
    }

    @Override
    public void setMobileRegisterAction(final Callback2 callback) {
        mMobileRegisterTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void setSendSmsListener(final Callback2 callback) {
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With the box unticked, the click shows a checkbox tip if hints are enabled, and
                // otherwise opens the license dialog carrying the same callback. In both cases it
                // reports the unchecked state and returns without calling the callback now.
                if (!isProtocolChecked()) {
                    if (mShowProtocolHint) {
                        ProtocolView.showTip(mActivity, mProtocolView.getCheckboxPositions());
                    } else {
                        showLicenseDialogView(mArgsBundle, callback);
                    }
                    ClientChecks.reportProtocolUnchecked(mActivity);
                    return;
                }
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

}
