/*
 * Shows the account-and-password login screen, with an optional captcha, and is driven by the
 * three presenters bound in the annotation through the LoginView, AuthView and ClickableView
 * methods. onCreateView inflates and initializes the layout once and caches it. Later calls only
 * detach and return the same view. initViews reads the argument Bundle to choose the title, hint
 * text, find-password and register routes, protocol checkbox state and whether other login ways
 * are shown. A presenter installs the login action through setLoginBtnOnClickListener and reads
 * the inputs through getAccount, getPassword and getCaptcha. The Bundle saved in onCreateView is
 * shared by the click handlers, which read it at click time and forward it to the next view
 * through showView. setAuthClickListener uses the options view without a null check, so it needs
 * initViews to have run.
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
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.base.utils.InputChecker;
import com.qihoo360.accounts.ui.base.p.AuthLoginByAutoCompleteInfoPresenter;
import com.qihoo360.accounts.ui.base.p.LoginWayPresenter;
import com.qihoo360.accounts.ui.base.p.QihooAccountLoginPresenter;
import com.qihoo360.accounts.ui.widget.QAccountEditText;

import accounts.ipc.Account;

import account.login.BaseFragment2;
import account.login.BindPresenter;

import account.ui.AuthView;
import account.ui.ClickableView;
import account.ui.LoginView;

import app.account.ui.AuthDialogManager;
import app.account.ui.InputUtils;

import loginlayout.CaptchaCell;
import loginlayout.EmailInputHelper;
import loginlayout.HeaderHelper;
import loginlayout.LoginOptionsView;
import loginlayout.PasswordCell;
import loginlayout.ProtocolView;

import res.Ids;
import res.Layouts;
import res.ResString;

import resource.ResourceUtils;

import base.Callback2;

import util.ClientChecks;
import util.PhoneValidator;
import util.Utils;

@BindPresenter(value = {QihooAccountLoginPresenter.class, AuthLoginByAutoCompleteInfoPresenter.class, LoginWayPresenter.class})
public class QihooAccountLoginViewFragment extends BaseFragment2 implements LoginView, AuthView, ClickableView {
    // Cached across onCreateView calls, so the inflated views and their state are reused instead
    // of rebuilt.
    private View mRootView;
    private LoginOptionsView mAuthLoginInputView;

    private ViewGroup mContainer;
    private EmailInputHelper mAccountInputView;
    private CaptchaCell mCaptchaInputView;
    private PasswordCell mPasswordInputView;
    private View mLoginBtn;
    private ProtocolView mProtocolView;
    private TextView mRegisterLinkTV;

    // When false, the account hint changes, login clicks must pass PhoneValidator, and the
    // register link goes straight to email registration when both ways are allowed.
    private boolean mPhoneLoginEnable = true;
    private QAccountEditText mQAccountEdit;
    private Bundle mArgsBundle;

    // Selects the find-password route: true opens the enter view, false picks the input view from
    // the first-way argument.
    private boolean mFindPwdEnterEnable = false;
    private View mInputView;

    private OnAuthClickListener mAuthClickListener;
    private AuthLoginDialog mAuthLoginDialogView;

    // When true, tapping login with the protocol unchecked shows a delayed tip instead of the
    // license dialog, and getProtocolCheckboxPos returns the checkbox location.
    private boolean mShowProtocolHint = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle arguments) {
        // Kept so the click handlers can read and forward the same Bundle later; values put into
        // it here reach the next views.
        mArgsBundle = arguments;
        mContainer = container;

        // Only the first call inflates and wires the views; later calls skip initViews entirely.
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.account_login_view, container, false);

            initViews(arguments);
        } else {
            // A view can have only one parent, so it is removed from the previous container before
            // being returned for re-adding.
            ViewParent p = mRootView.getParent();
            if (p != null) {
                ((ViewGroup) p).removeView(mRootView);
            }
        }

        // The current-page marker is written on every call, including reuse, unlike the one in
        // initViews.
        if (arguments != null) {
            arguments.putString("qihoo_account_current_page", "qihoo_account_login_view");
        }
        return mRootView;
    }

    private void initViews(Bundle args) {
        mShowProtocolHint = args.getBoolean("qihoo_account_protocol_hint_enable", false);

        //next view information
        args.putString("qihoo_account_current_page", "qihoo_account_login_view");

        initFullConfigure(isFullScreen());


        HeaderHelper headerHelper = new HeaderHelper(this, mRootView, args);

        // Full screen passes true to the title bar and adds the subtitle string; otherwise only
        // the title is set.
        if (isFullScreen()) {
            headerHelper.setTitleBar(mArgsBundle, "qihoo_accounts_account_login_title", ResString.account_login_title, true);
            String msg = ResourceUtils.getString(mActivity, ResString.account_login_sub_title);
            headerHelper.setSubTitle(mArgsBundle, msg);
        } else {
            headerHelper.setTitleBar(mArgsBundle, "qihoo_accounts_account_login_title", ResString.account_login_title, false);
        }

        headerHelper.init(args);

        // Tapping any empty area of the root hides the soft keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClientChecks.hideKeyboard(mActivity, mRootView);
            }
        });

        mQAccountEdit = (QAccountEditText) mRootView.findViewById(Ids.account_edit);


        //match the drop-down width to the input layout
        final View anchor = mRootView.findViewById(Ids.account_input_anchor);
        mInputView = mRootView.findViewById(Ids.account_input_layout);
        // Runs before each draw until the anchor has a measured width (0 means layout isn't done,
        // so drawing proceeds unchanged). It then sizes the account drop-down to the input
        // layout's width and removes itself, so the sizing happens once.
        anchor.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (anchor.getMeasuredWidth() == 0) {
                    return true;
                }
                mQAccountEdit.setDropDownWidth(mInputView.getMeasuredWidth());
                mQAccountEdit.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                anchor.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });

        //Hint Text
        String prompt = ResourceUtils.getString(mActivity, ResString.account_hint_keywords);
        // split takes a regular expression, so the pipe must be escaped, e.g. "a|b" splits into
        // "a" and "b".
        String separator = "\\|";
        String[] keywords = prompt.split(separator);

        boolean isHint = false;
        String lastLoggedAccount = headerHelper.getLastAccount();
        // If the last logged account contains any keyword, the account-specific hint is used;
        // otherwise the general login hint.
        for (String s : keywords) {
            if (lastLoggedAccount.contains(s)) {
                isHint = true;
                break;
            }
        }

        if (!isHint) {
            mQAccountEdit.setHintText(ResString.account_login_hint);
        } else {
            mQAccountEdit.setHintText(ResString.account_login_account_hint);
        }

        // Checked after the keyword choice, so disabling phone login overrides whichever hint was
        // set above.
        this.mPhoneLoginEnable = args.getBoolean("qihoo_accounts_account_phone_login_enable", true);
        if (!this.mPhoneLoginEnable) {
            mQAccountEdit.setHintText(ResString.account_login_no_phone_hint);
        }


        mQAccountEdit.setLoginStatBoolean(true);

        mFindPwdEnterEnable = args.getBoolean("qihoo_account_find_password_enter_enable", false);

        // Forgot-password tap: with the enter flag set, it clears show_find_pwd and opens the
        // enter view. Otherwise the email input opens only when the first way is
        // "pri_email_find_pwd", and the mobile input opens by default. The stat event is logged in
        // every case.
        mRootView.findViewById(Ids.find_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFindPwdEnterEnable) {
                    mArgsBundle.putBoolean("qihoo_account_show_find_pwd", false);
                    showView("qihoo_account_find_password_enter_view", mArgsBundle);
                } else {
                    if ("pri_email_find_pwd".equals(mArgsBundle.getString("qihoo_accounts_account_find_pwd_first_way", "pri_mobile_find_pwd"))) {
                        showView("qihoo_account_find_pwd_other_input", mArgsBundle);
                    } else {
                        showView("qihoo_account_find_pwd_input", mArgsBundle);
                    }
                }

                QHStatManager.getInstance().onEvent("accountLogin_forgetPwd_button");
            }
        });

        // Other login ways are visible unless the argument is explicitly false.
        if (args.getBoolean("qihoo_account_other_login_ways_enable", true)) {
            mRootView.findViewById(Ids.other_login_ways).setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(Ids.other_login_ways).setVisibility(View.GONE);
        }

        mAccountInputView = new EmailInputHelper(this, mRootView);
        mCaptchaInputView = new CaptchaCell(this, mRootView);
        mPasswordInputView = new PasswordCell(this, mRootView);

        mLoginBtn = mRootView.findViewById(Ids.login_btn);
        // Posted so it runs after layout, when getBottom and getTop hold real values. In full
        // screen, if the login button's bottom lies below the other-ways view's top, the bottom
        // view is hidden.
        mLoginBtn.post(new Runnable() {
            @Override
            public void run() {
                if (isFullScreen()) {
                    int[] locLogin = new int[2];
                    mLoginBtn.getLocationOnScreen(locLogin);
                    int[] locOtherWay = new int[2];
                    mRootView.findViewById(Ids.other_login_ways).getLocationOnScreen(locOtherWay);

                    if (mLoginBtn.getBottom() > mRootView.findViewById(Ids.other_login_ways).getTop()) {
                        mRootView.findViewById(Ids.login_bottom_view).setVisibility(View.GONE);
                    }
                }
            }
        });
        mRegisterLinkTV = (TextView) mRootView.findViewById(Ids.register_link);
        boolean mobileRegisterEnable = args.getBoolean("qihoo_accounts_account_register_btn_enable", false);

        // Each flag is true when the argument is missing or equals its default value.
        int addEmail = args.getInt("add_email", 65280);
        boolean isAddEmail = 65280 == addEmail;
        int addMobile = args.getInt("add_mobile", 65295);
        boolean isAddMobile = 65295 == addMobile;

        // An enabled mobile register button hides this link; otherwise the link shows when either
        // the email or the mobile flag holds.
        if (mobileRegisterEnable) {
            mRegisterLinkTV.setVisibility(View.GONE);
        } else {
            if (isAddEmail || isAddMobile) {
                mRegisterLinkTV.setVisibility(View.VISIBLE);
            } else {
                mRegisterLinkTV.setVisibility(View.GONE);
            }
        }

        setRegisterLink();

        // Enter in the account, password or captcha field clicks the login button, so it goes
        // through the same checks as a tap.
        InputUtils.bindEnterKey(mActivity, new InputUtils.ExecuteCallback() {
            @Override
            public void execute() {
                mLoginBtn.performClick();
            }
        }, mAccountInputView, mPasswordInputView, mCaptchaInputView);
        // The login button is enabled only once account and password are both filled; the captcha
        // is not part of this check.
        InputUtils.enableWhenAllFilledFrom(mLoginBtn, mAccountInputView, mPasswordInputView);

        String licenseUrl = args.getString("qihoo_account_license_url");
        String privacyUrl = args.getString("qihoo_account_privacy_url");
        String customUrl = args.getString("qihoo_account_custom_url");

        // A hidden checkbox means the protocol is treated as accepted. A visible one starts from
        // checkCB, e.g. showCB=true, checkCB=false starts unchecked.
        boolean showCB = args.getBoolean("qihoo_account_protocol_checkbox_account", true);
        boolean checkCB = args.getBoolean("qihoo_account_protocol_checkbox_ischecked", false);

        mProtocolView = new ProtocolView(this, mRootView, licenseUrl, privacyUrl, customUrl);
        mProtocolView.setCheckboxVisible(showCB);

        if (!showCB) {
            mProtocolView.setChecked(true);
        } else {
            if (checkCB) {
                mProtocolView.setChecked(true);
            } else {
                mProtocolView.setChecked(false);
            }
        }

        // Built for this page's key with the shared container and arguments, then the protocol
        // view is attached to it.
        mAuthLoginInputView = new LoginOptionsView(this, mRootView);
        mAuthLoginInputView.setContainer(mContainer);
        mAuthLoginInputView.setArguments(mArgsBundle);
        mAuthLoginInputView.buildLayout("qihoo_account_login_view");
        mProtocolView.attach(mAuthLoginInputView);

        // Only outside full screen is the root adjusted for the soft keyboard around the login
        // button.
        if (!isFullScreen()) {
            InputUtils.adjustForKeyboard(getAppViewActivity(), mRootView, mLoginBtn);
        }
    }

    public void initFullConfigure(boolean isFullScreen) {

    }

    // Sets the link text and a click route chosen from the Bundle at tap time.
    private void setRegisterLink() {
        String registerLink = ResourceUtils.getString(mActivity, ResString.register_link_text);
        mRegisterLinkTV.setText(registerLink);
        mRegisterLinkTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read again on each click rather than reusing the values from initViews.
                int addEmail = mArgsBundle.getInt("add_email", 65280);
                boolean isAddEmail = 65280 == addEmail;
                int addMobile = mArgsBundle.getInt("add_mobile", 65295);
                boolean isAddMobile = 65295 == addMobile;
                String firstRegWay = mArgsBundle.getString("qihoo_accounts_account_register_first_way", "pri_mobile_reg");

                // With both flags set, email is chosen when phone login is off or the first way is
                // "pri_email_reg", and mobile when it is "pri_mobile_reg". Any other first-way
                // string opens nothing. If the mobile flag fails, email opens, including when both
                // fail; if only the email flag fails, mobile opens. The register event is logged
                // regardless.
                if (isAddEmail && isAddMobile) {
                    if (!mPhoneLoginEnable) {
                        showView("qihoo_account_email_register_input", mArgsBundle);
                    } else {
                        if ("pri_email_reg".equals(firstRegWay)) {
                            showView("qihoo_account_email_register_input", mArgsBundle);
                        } else if ("pri_mobile_reg".equals(firstRegWay)) {
                            showView("qihoo_account_mobile_register_input", mArgsBundle);
                        }
                    }
                } else if (!isAddMobile) {
                    showView("qihoo_account_email_register_input", mArgsBundle);
                } else if (!isAddEmail) {
                    showView("qihoo_account_mobile_register_input", mArgsBundle);
                }

                QHStatManager.getInstance().onEvent("accountLogin_register_button");
            }
        });
    }

    @Override
    public void setAuthClickListener(OnAuthClickListener l) {
        // Stored so showDialogView can pass the same listener to the dialog.
        this.mAuthClickListener = l;
        mAuthLoginInputView.setClickListener(mAuthClickListener);
    }

    // Creates the other-login dialog two levels above the container, or one level above it for a
    // full page. Its toast listener shows the protocol tip at the checkbox location.
    private void showDialogView(Bundle args) {
        ViewGroup parentContainer = null;
        if (!args.getBoolean("qihoo_account_is_full_page", false)) {
            parentContainer = (ViewGroup) mContainer.getParent().getParent();
        } else {
            parentContainer = (ViewGroup) mContainer.getParent();
        }

        mAuthLoginDialogView = (AuthLoginDialog) AuthDialogManager.getSharedInstance().createDialog(this, parentContainer, "qihoo_account_other_login_dialog_view", args);
        mAuthLoginDialogView.setAuthClickListener(mAuthClickListener);

        mAuthLoginDialogView.setShowToastListener(new AuthLoginDialog.ShowToastListener() {

            @Override
            public void onShowToast() {
                ProtocolView.showTip(mActivity, mProtocolView.getLocation());
            }
        });
    }

    // The license prompt attaches to the container itself, or to its parent for a full page.
    private void showLicenseDialogView(Bundle args, final Callback2 callback) {
        ViewGroup parentContainer = null;
        if (!args.getBoolean("qihoo_account_is_full_page", false)) {
            parentContainer = mContainer;
        } else {
            parentContainer = (ViewGroup) mContainer.getParent();
        }

        LicensePromptDialog dialogView = (LicensePromptDialog) AuthDialogManager.getSharedInstance().createDialog(
                this, parentContainer, "qihoo_account_license_prompt_view", args);

        dialogView.setOnClickEvent(new CommonPromptDialog.OnClickEvent() {
            @Override
            public void onClick(View view, int which) {
                // 2 is the confirm button
                if (which == 2) {
                    // On confirm, the pending login callback runs before the protocol is marked
                    // checked; other buttons leave both unchanged.
                    if (callback != null) {
                        callback.call();
                    }

                    if (mProtocolView != null) {
                        mProtocolView.setChecked(true);
                    }
                }
            }
        });
    }

    private void trackLoginType() {
        // A result of 0 is taken as a valid email. Otherwise 5 to 15 digits only counts as mobile,
        // e.g. "123456" logs the mobile event, and anything else logs the account event.
        if (InputChecker.isEmailValid(getAccount()) == 0) {
            QHStatManager.getInstance().onEvent("accountLogin_mailLogin_button");
        } else if (getAccount().matches("^\\d{5,15}$")) {
            QHStatManager.getInstance().onEvent("accountLogin_mobileLogin_button");
        } else {
            QHStatManager.getInstance().onEvent("accountLogin_accountLogin_button");
        }
    }

    @Override
    public void onBackPressed() {
        // When getBackPressState is false, the other-login dialog keyed to this fragment is
        // dismissed; otherwise only the close event is logged.
        if (!this.getBackPressState()) {
            AuthDialogManager.getSharedInstance().dismissDialogByKeyFor(this, "qihoo_account_other_login_dialog_view");
        } else {
            // 添加sdk主动返回统计
            QHStatManager.getInstance().onEvent("one_ct_close_button");
        }
    }

    @Override
    public void showCaptchaView(Bundle args) {
        // Both branches clear be_cover; only is_full_page differs, and it follows isFullScreen.
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_be_cover", false);

            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_pwd_captcha_verify_view", args);

        QHStatManager.getInstance().onEvent("accountLogin_showPicCaptcha_jk");
    }

    @Override
    public void onLoginSuccess() {
        mQAccountEdit.clearError();
    }

    @Override
    public void showLastLoggedAccount(boolean rememberAccount) {
        // When the account field already has text, focus moves to the password field.
        mQAccountEdit.setRememberAccount(rememberAccount);

        //guide for input
        if (!TextUtils.isEmpty(mQAccountEdit.getText().toString())) {
            InputUtils.requestFocusView(mPasswordInputView.getEditText());
        }
    }

    @Override
    public void setPassword(String password) {
        mPasswordInputView.setText(password);
    }

    @Override
    public void setAccount(String account) {
        mAccountInputView.setText(account);
    }

    public void setAccount(String account, String pwd) {
    }

    public void clearPassword() {
        // Clears through the cell's EditText directly rather than through the cell's own setText.
        mPasswordInputView.getEditText().setText("");
    }

    @Override
    public String getAccount() {
        return mAccountInputView.getText();
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getText();
    }

    @Override
    public String getPassword() {
        return mPasswordInputView.getText();
    }

    @Override
    public void setLoginBtnOnClickListener(final Callback2 callback) {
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
                                if (mActivity != null && !mActivity.isFinishing()) {
                                    if (mProtocolView != null) {
                                        ProtocolView.showTip(mActivity, mProtocolView.getLocation());
                                    }
                                }
                            }
                        }, 200);
                    } else {
                        showLicenseDialogView(mArgsBundle, callback);
                    }

                    ClientChecks.showProtocolPrompt(mActivity);
                    return;
                }

                if (!mPhoneLoginEnable && !PhoneValidator.isValidAccount(mActivity, getAccount())) {
                    return;
                }

                if (callback != null) {
                    callback.call();
                }

                trackLoginType();
            }
        });
    }

    public boolean isProtocolChecked() {
        return mProtocolView.isChecked();
    }

    @Override
    public int[] getProtocolCheckboxPos() {
        // Returns null when the protocol hint is disabled.
        if (mShowProtocolHint) {
            return mProtocolView.getLocation();
        }

        return null;
    }

    @Override
    public void focusPasswordView() {
        if (!TextUtils.isEmpty(mQAccountEdit.getText().toString())) {
            InputUtils.requestFocusView(mPasswordInputView.getEditText());
        }
    }

    @Override
    public void updateSavedAccounts(Account[] savedAccounts) {
        mQAccountEdit.setSavedAccounts(savedAccounts);
    }

    @Override
    public void showCaptcha(Bitmap bitmap, Callback2 callback) {
        // The refresh callback is handed to the captcha cell along with the image.
        mCaptchaInputView.showCaptcha(bitmap);
        mCaptchaInputView.setRefreshCallback(callback);
    }

    @Override
    public void setClickListener(final ClickCallback callback) {
        // Null-checked, so unlike setAuthClickListener this can be called before initViews has
        // run.
        if (mAuthLoginInputView != null) {
            mAuthLoginInputView.setEventListener(callback);
        }
    }
}
