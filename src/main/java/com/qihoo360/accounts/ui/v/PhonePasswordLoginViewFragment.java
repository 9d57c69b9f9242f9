/*
 * Builds the phone-number-and-password login screen and exposes its inputs and actions through the
 * PhoneLoginView, AuthView and ClickableView methods. onCreateView inflates the layout once and
 * calls initViews, which reads the argument bundle to set up the title, find-password and register
 * links, protocol checkbox, other login options and keyboard handling. Later onCreateView calls
 * reuse the same root view after detaching it from its old parent. The action passed to
 * setLoginBtnOnClickListener runs only once the protocol box is checked; otherwise a tip or a
 * license dialog appears, and that dialog's confirm button can run the action. mArgsBundle is
 * handed to every page opened with showView, so flags written into it are visible to those pages.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.p.AuthLoginByAutoCompleteInfoPresenter;
import com.qihoo360.accounts.ui.base.p.LoginWayPresenter;
import com.qihoo360.accounts.ui.base.p.PhonePasswordLoginPresenter;

import res.Ids;
import res.Layouts;
import res.ResString;

import account.login.BaseFragment2;
import account.login.BindPresenter;

import resource.ResourceUtils;

import base.Callback2;

import account.ui.AuthView;
import account.ui.PhoneLoginView;
import account.ui.ClickableView;

import app.account.ui.AuthDialogManager;
import app.account.ui.InputUtils;

import loginlayout.CaptchaCell;
import loginlayout.HeaderHelper;
import loginlayout.LoginOptionsView;
import loginlayout.PasswordInputView;
import loginlayout.PhoneInputHelper;
import loginlayout.ProtocolView;

import util.ClientChecks;
import util.Utils;

/**
 * 手机+密码登录view
 */
@BindPresenter ({ PhonePasswordLoginPresenter.class, AuthLoginByAutoCompleteInfoPresenter.class, LoginWayPresenter.class })
public class PhonePasswordLoginViewFragment extends BaseFragment2 implements PhoneLoginView, AuthView, ClickableView {

    // Kept across onCreateView calls, so initViews and every listener it installs are set up only
    // once per fragment instance.
    private View mRootView;
    private ViewGroup mContainer;

    // Bundle from the latest onCreateView call. Click listeners read it when they fire rather than
    // when they are installed, and it is forwarded to showView and to the dialogs.
    private Bundle mArgsBundle;
    private HeaderHelper mTitleBar;
    private PasswordInputView mPasswordInputView;
    private PhoneInputHelper mPhoneInputView;
    private CaptchaCell mCaptchaInputView;
    private AuthView.OnAuthClickListener mAuthClickListener;
    private LoginOptionsView mAuthLoginInputView;
    private AuthLoginDialog mAuthLoginDialogView;
    private View mLoginBtn;

    //是否开启找回密码入口
    private boolean mFindPwdEnterEnable = false;
    //找回密码的第一种方式 ,默认手机找回密码
    private String mPriFindPwdWay;
    //账户手机是否支持登录
    private boolean mPhoneLoginEnable = true;
    private ProtocolView mProtocolView;

    // Chooses what an unchecked protocol box does on login: true posts a tip at the checkbox
    // location, false opens the license prompt dialog. It also decides whether
    // getProtocolCheckboxPos returns a location or null.
    private boolean mShowProtocolHint = false;

    // Needs mRootView already inflated and a non-null args. It also writes this page's key into
    // args as the current page.
    private void initViews(Bundle args) {
        mShowProtocolHint = args.getBoolean("qihoo_account_protocol_hint_enable", false);
        args.putString("qihoo_account_current_page", "qihoo_account_phone_pwd_login_view");

        mTitleBar = new HeaderHelper(this, mRootView, args);
        // Only full-screen mode passes true to setTitle and adds a subtitle. The embedded layout
        // gets the title alone.
        if (isFullScreen()) {
            mTitleBar.setTitle(mArgsBundle, "qihoo_accounts_phone_pwd_login_title", ResString.phonePwdLoginTitle, true);
            String tip = ResourceUtils.getString(mActivity, ResString.phonePwdLoginSubtitle);
            mTitleBar.setSubtitle(mArgsBundle, tip);
        } else {
            mTitleBar.setTitle(mArgsBundle, "qihoo_accounts_phone_pwd_login_title", ResString.phonePwdLoginTitle, false);
        }

        mTitleBar.applyArguments(args);

        mPhoneInputView = new PhoneInputHelper(this, mRootView);
        // Starts with an empty phone field. setAccount or setLastLoginPhone fill it in later.
        mPhoneInputView.setPhoneText("");

        mCaptchaInputView = new CaptchaCell(this, mRootView);
        mPasswordInputView = new PasswordInputView(this, mRootView);
        mLoginBtn = mRootView.findViewById(Ids.submitButton);

        mFindPwdEnterEnable = args.getBoolean("qihoo_account_find_password_enter_enable", false);
        mPriFindPwdWay = args.getString("qihoo_accounts_account_find_pwd_first_way", "pri_mobile_find_pwd");
        // 找回密码
        mRootView.findViewById(Ids.findPasswordLink).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With the enter page enabled, it is opened with the show-find-pwd flag cleared.
                // Otherwise only "pri_email_find_pwd" leads to the other-input page; any other
                // value, including the default "pri_mobile_find_pwd", opens the phone input page.
                // The stat event is logged on every path.
                if (mFindPwdEnterEnable) {
                    mArgsBundle.putBoolean("qihoo_account_show_find_pwd", false);
                    showView("qihoo_account_find_password_enter_view", mArgsBundle);
                } else {
                    // 判断第一找回密码的方式
                    if ("pri_email_find_pwd".equals(mPriFindPwdWay)) {
                        showView("qihoo_account_find_pwd_other_input", mArgsBundle);
                    } else {
                        showView("qihoo_account_find_pwd_input", mArgsBundle);
                    }
                }
                QHStatManager.getInstance().onEvent("mobileLogin_forgetPwd_button");
            }
        });

        // Pressing Enter in any of the three inputs clicks the login button, so the fast-click and
        // protocol checks in setLoginBtnOnClickListener apply there as well.
        InputUtils.bindEnterKey(mActivity, () -> {
            mLoginBtn.performClick();
        }, mPhoneInputView, mPasswordInputView, mCaptchaInputView);
        // The login button is enabled only when both phone and password have text. The captcha
        // field is not part of this check.
        InputUtils.enableWhenAllFilledFrom(mLoginBtn, mPhoneInputView, mPasswordInputView);

        TextView textView = (TextView) mRootView.findViewById(Ids.registerLink);
        // 是否关闭注册按钮。  为ture：关闭注册按钮，反之 开启
        boolean registerEnableBtn = args.getBoolean("qihoo_accounts_account_register_btn_enable", false);
        // 是否开启邮箱注册 add_email 为 65280 时开启， 反之关闭
        boolean isEmailRegisterOpened = 65280 == mArgsBundle.getInt("add_email", 65280);
        // 手机号注册
        boolean isMobileRegisterOpened = 65295 == mArgsBundle.getInt("add_mobile", 65295);

        // The getInt defaults equal the constants they are compared with, so a missing add_email
        // or add_mobile key counts as open. Example: add_email set to some other value and
        // add_mobile absent leaves mobile open, so the link stays visible. The link is hidden only
        // when the register flag is true or neither way is open.
        if (registerEnableBtn) { // 注册按钮关闭
            textView.setVisibility(View.GONE);
        } else { // 注册按钮开启
            if (isEmailRegisterOpened || isMobileRegisterOpened) { // 邮箱或者手机 至少一个开启的时候，开启注册
                textView.setVisibility(View.VISIBLE);
            } else { // 异常情况
                textView.setVisibility(View.GONE);
            }
        }
        // The text and click handler are installed even when the link is hidden.
        setRegisterLink(textView);

        // Any of these URLs is null when its key is absent, and it is passed to ProtocolView as
        // is.
        String licenseUrl = args.getString("qihoo_account_license_url");
        String privacyUrl = args.getString("qihoo_account_privacy_url");
        String customUrl = args.getString("qihoo_account_custom_url");

        // 协议checkbox
        boolean protocolPhonePwdCheckboxEnable = args.getBoolean("qihoo_account_protocol_checkbox_phone_pwd", true);
        boolean isChecked = args.getBoolean("qihoo_account_protocol_checkbox_ischecked", false);

        mProtocolView = new ProtocolView(this, mRootView, licenseUrl, privacyUrl, customUrl);
        mProtocolView.setCheckboxVisible(protocolPhonePwdCheckboxEnable);
        // A hidden checkbox is forced to checked, so an invisible box cannot block login. A
        // visible box starts from the ischecked flag, which defaults to unchecked.
        if (!protocolPhonePwdCheckboxEnable) {
            mProtocolView.setChecked(true);
        } else if (isChecked) {
            mProtocolView.setChecked(true);
        } else {
            mProtocolView.setChecked(false);
        }

        // The container and arguments are set before buildLayout, which builds the options for
        // this page's key.
        mAuthLoginInputView = new LoginOptionsView(this, mRootView);
        mAuthLoginInputView.setContainer(mContainer);
        mAuthLoginInputView.setArguments(mArgsBundle);
        mAuthLoginInputView.buildLayout("qihoo_account_phone_pwd_login_view");

        mProtocolView.bindLoginOptions(mAuthLoginInputView);

        // 其他登录方式 是否开启,默认开启。
        boolean otherLoginEnableBtn = args.getBoolean("qihoo_account_other_login_ways_enable", true);
        // Defaults to visible when the flag is absent.
        if (otherLoginEnableBtn) {
            mRootView.findViewById(Ids.otherLoginWays).setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(Ids.otherLoginWays).setVisibility(View.GONE);
        }

        // 手机登录是否开启。 默认开启
        mPhoneLoginEnable = args.getBoolean("qihoo_accounts_account_phone_login_enable", true);

        // Tapping an empty area of the page hides the soft keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClientChecks.hideInput(mActivity, mRootView);
            }

        });

        // Keyboard adjustment is installed only in the embedded, non-full-screen mode, with the
        // root view and login button passed in.
        if (!isFullScreen()) {
            InputUtils.adjustForKeyboard(getAppViewActivity(), mRootView, mLoginBtn);
        }
    }

    // The click handler reads the register flags from mArgsBundle when it fires, so changes to the
    // bundle after initViews still decide which page opens.
    private void setRegisterLink(TextView view) {
        view.setText(ResourceUtils.getString(mActivity, ResString.registerLink));

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 是否开启邮箱注册 add_email tag
                int emailAddResultTag = mArgsBundle.getInt("add_email", 65280);
                boolean emailRegisterEnabled = 65280 == emailAddResultTag;
                // 是否开启手机注册  add_mobile tag
                int mobileAddResultTag = mArgsBundle.getInt("add_mobile", 65295);
                boolean mobileRegisterEnabled = 65295 == mobileAddResultTag;
                // 对于走动态接口的场景，首选的注册方式
                String registerFirstWay = mArgsBundle.getString("qihoo_accounts_account_register_first_way", "pri_mobile_reg");

                // If exactly one way is closed, the other way's page opens: mobile closed leads to
                // the email page, otherwise email closed leads to the mobile page. Both closed
                // also takes the email branch. With both open, registerFirstWay decides,
                // defaulting to "pri_mobile_reg". Any other value opens no page, though the stat
                // event is still logged.
                if (!emailRegisterEnabled || !mobileRegisterEnabled) { // 邮箱注册 或者 手机注册关闭，跳转的注册页面
                    if (!mobileRegisterEnabled) { // 手机注册关闭
                        showView("qihoo_account_email_register_input", mArgsBundle);

                    } else if (!emailRegisterEnabled) { // 邮箱注册关闭
                        showView("qihoo_account_mobile_register_input", mArgsBundle);

                    }

                } else { // 根据优先级，开启对应的页面
                    if ("pri_email_reg".equals(registerFirstWay)) {
                        showView("qihoo_account_email_register_input", mArgsBundle);

                    } else if ("pri_mobile_reg".equals(registerFirstWay)) {
                        showView("qihoo_account_mobile_register_input", mArgsBundle);

                    }

                }

                QHStatManager.getInstance().onEvent("mobileLogin_register_button");
            }
        });
    }

    // 动态弹窗模式
    private void showDialogView(Bundle args) {
        // Null args returns without creating a dialog. A non-full-page dialog is attached to the
        // container's grandparent and a full-page one to its parent. The dialog's toast listener
        // shows the protocol tip at the checkbox location.
        if (args == null) return;
        ViewGroup parent;
        // 是否动态全屏
        if (!args.getBoolean("qihoo_account_is_full_page", false)) {
            parent = (ViewGroup) mContainer.getParent().getParent();

        } else {
            parent = (ViewGroup) mContainer.getParent();
        }
        mAuthLoginDialogView = (AuthLoginDialog) AuthDialogManager.getSharedInstance().createDialog(this, parent, "qihoo_account_other_login_dialog_view", args);
        mAuthLoginDialogView.setShowToastListener(new AuthLoginDialog.ShowToastListener() {
            @Override
            public void onShowToast() {
                ProtocolView.showTip(mActivity, mProtocolView.getLocation());
            }
        });
    }

    // 未勾选协议的协议弹窗
    private void showLicenseDialogView(Bundle args, Callback2 callback) {
        // Unlike showDialogView, the non-full-page case attaches directly to mContainer. Only the
        // click with index 2 acts: it first runs the callback (the login action), then checks the
        // protocol box. Other indexes do nothing here.
        ViewGroup parent;
        // 是否动态全屏
        if (!args.getBoolean("qihoo_account_is_full_page", false)) {
            parent = mContainer;
        } else {
            parent = (ViewGroup) mContainer.getParent();
        }
        LicensePromptDialog dialogView = (LicensePromptDialog) AuthDialogManager.getSharedInstance().createDialog(this, parent, "qihoo_account_license_prompt_view", args);
        dialogView.setOnClickEvent(new CommonPromptDialog.OnClickEvent() {
            @Override
            public void onClick(View view, int index) {
                if (index == 2) {
                    if (null != callback) {
                        callback.call();
                    }
                    if (null != mProtocolView) {
                        mProtocolView.setChecked(true);
                    }

                }

            }
        });
    }

    @Override
    public String getAccount() {
        // Empty input after trimming yields "" without a country code. Otherwise the code is
        // prepended to the trimmed phone, e.g. code "C" and phone " 123 " give "C123".
        final String phone = mPhoneInputView.getPhone().trim();
        if (TextUtils.isEmpty(phone)) {
            return "";
        } else {
            return mPhoneInputView.getCountryCode() + phone;
        }
    }

    @Override
    public int[] getProtocolCheckboxPos() {
        return mShowProtocolHint ? mProtocolView.getLocation() : null;
    }

    @Override
    public void onBackPressed() {
        // When getBackPressState is false, the other-login dialog for this fragment is dismissed.
        // When it is true, only a stat event is logged.
        if (!getBackPressState()) {
            AuthDialogManager.getSharedInstance().dismissDialogByKeyFor(this, "qihoo_account_other_login_dialog_view");

        } else {
            QHStatManager.getInstance().onEvent("one_ct_close_button");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {

        // Both fields are refreshed on every call, even when the view is reused. Values read
        // inside initViews, such as mShowProtocolHint or mFindPwdEnterEnable, keep those from the
        // first bundle.
        mArgsBundle = args;
        mContainer = container;
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.phonePasswordLoginView, container, false);
            initViews(args);

        } else {
            // A reused root view is removed from its previous parent, because a view can have only
            // one parent and must be free before it is attached again.
            ViewParent vp = mRootView.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(mRootView);
            }
        }
        // The current-page key is written again on every call, including when the view is reused.
        if (args != null ) {
            args.putString("qihoo_account_current_page" , "qihoo_account_phone_pwd_login_view");
        }
        return mRootView;
    }

    @Override
    public void setAccount(String account, String alias) {
        mPhoneInputView.setPhoneText(account);
        mPhoneInputView.setAccountName(alias);
    }

    @Override
    public void setLastLoginPhone(String phone, String code, String alias) {
        // Moves the cursor to the end of the phone text. Focus jumps to the password field only
        // when an alias is given.
        mPhoneInputView.setPhoneText(phone);
        mPhoneInputView.setAccountName(alias);
        InputUtils.moveCursorToEnd(mPhoneInputView.getEditText());
        if (!TextUtils.isEmpty(alias)) {
            InputUtils.requestFocusView(mPasswordInputView.getEditText());
        }
    }

    @Override
    public void showCaptcha(Bitmap bitmap, Callback2 callback) {
        mCaptchaInputView.showCaptcha(bitmap);
        // Stores the refresh callback on the captcha cell along with the new image.
        mCaptchaInputView.setRefreshCallback(callback);
    }

    @Override
    public void showCaptchaView(Bundle args) {
        // 是否全屏
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", true);

        } else {
            args.putBoolean("qihoo_account_be_cover", false);
            // 未全屏，动态的时候默认非全屏
            args.putBoolean("qihoo_account_is_full_page", false);
        }

        showView("qihoo_account_pwd_captcha_verify_view", args);
        QHStatManager.getInstance().onEvent("mobileLogin_showPicCapcha_jk");
    }

    public void clearPassword() {
        mPasswordInputView.getEditText().setText("");
    }

    @Override
    public String getCaptcha() {
        // Captcha and password are returned trimmed. getPhoneNumber returns the raw phone text.
        return mCaptchaInputView.getText().trim();
    }

    @Override
    public String getPassword() {
        return mPasswordInputView.getText().trim();
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneInputView.getPhone();
    }

    public boolean isProtocolChecked() {
        return mProtocolView.isChecked();
    }

    @Override
    public void setClickListener(ClickCallback callback) {

    }

    @Override
    public void setAuthClickListener(OnAuthClickListener listener) {
        // Forwarded to the login options view, which exists only after initViews has run.
        mAuthLoginInputView.setClickListener(listener);
    }

    @Override
    public void setCountryAction(Callback2 callback) {
        mPhoneInputView.setCountryCallback(callback);
    }

    @Override
    public void setLoginBtnOnClickListener(Callback2 callback) {
        // Click order: repeated fast clicks are dropped, the protocol is checked, then the
        // callback and stat event run. When the box is unchecked, hint mode shows the tip 200 ms
        // later on the main looper, skipped if the activity is gone or finishing. Otherwise the
        // license dialog opens with the same callback. The keyboard is hidden in both cases and
        // the callback does not run.
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick()) {
                    return;
                }
                if (!isProtocolChecked()) {
                    if (mShowProtocolHint) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mActivity == null || mActivity.isFinishing() || mProtocolView == null) {
                                    return;
                                }
                                ProtocolView.showTip(mActivity, mProtocolView.getLocation());
                            }
                        }, 200);
                    } else {
                        showLicenseDialogView(mArgsBundle, callback);
                    }
                    ClientChecks.hideKeyboard(mActivity);
                    return;
                }

                callback.call();
                QHStatManager.getInstance().onEvent("mobileLogin_login_button");
            }
        });
    }

    @Override
    public void showCountrySelectView(boolean visible) {
        mPhoneInputView.setCountrySelectVisible(visible);
    }

    @Override
    public void updateSelectedCountryInfo(String countryCode, String phoneCode) {
        // Only the country code is stored on the phone input.
        mPhoneInputView.setCountryCode(countryCode);
    }
}
