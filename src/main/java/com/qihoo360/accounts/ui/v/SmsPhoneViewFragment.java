/*
 * Runs the SMS phone-login page. On first creation it inflates one layout and builds the header,
 * the phone input, the protocol checkbox and the other-login-options block from the argument
 * Bundle. The bound presenters then work through the interface methods: they read the country code
 * and phone number through getters and pass in callbacks. The send-SMS callback fires from the
 * primary button only once the protocol is checked or accepted in a prompt dialog. Most setters
 * touch views built in initViews, so onCreateView must run before them.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.LinearLayout;

import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.p.AuthLoginByAutoCompleteInfoPresenter;
import com.qihoo360.accounts.ui.base.p.LoginWayPresenter;
import com.qihoo360.accounts.ui.base.p.SmsPhonePresenter;

import res.Ids;
import res.Layouts;
import res.ResString;

import account.login.BaseFragment2;
import account.login.BindPresenter;
import account.login.StringRes;

import base.Callback2;

import account.ui.AuthView;
import account.ui.ClickableView;
import account.ui.PhoneNumberInputView;

import app.account.ui.AuthDialogManager;
import util.DensityUtils;
import app.account.ui.InputUtils;

import resource.ResourceUtils;

import loginlayout.HeaderHelper;
import loginlayout.LoginOptionsView;
import loginlayout.PhoneInputHelper;
import loginlayout.ProtocolView;

import util.ClientChecks;

@BindPresenter({
    SmsPhonePresenter.class,
    AuthLoginByAutoCompleteInfoPresenter.class,
    LoginWayPresenter.class,
})
public class SmsPhoneViewFragment extends BaseFragment2 implements PhoneNumberInputView,
        AuthView, ClickableView {
    // Block of alternative login options. initViews builds it, links it to the protocol view, and
    // the click-listener setters route through it.
    private LoginOptionsView mAuthLoginInputView;
    private View mRootView;
    private PhoneInputHelper mPhoneInputView;
    private Button mSendMsgBtn;
    // Assigned only by showDialogView, which casts whatever the dialog manager creates under the
    // other-login dialog key.
    private AuthLoginDialog mAuthLoginDialogView;
    private AuthView.OnAuthClickListener mAuthClickListener;
    // Arguments from the latest onCreateView. initViews reads both this and its own parameter,
    // which are the same object on first creation.
    private Bundle mArgsBundle;
    private ProtocolView mProtocolView;
    // Parent passed to onCreateView. Dialogs are attached to it or to one of its ancestors,
    // depending on the full-page flag.
    private ViewGroup mContainer;
    // When true, an unchecked protocol box shows a tip at the checkbox instead of the license
    // prompt, and getProtocolCheckboxPos returns a position instead of null.
    private boolean mShowProtocolHint = false;

    private void initViews(Bundle args) {
        mShowProtocolHint = args.getBoolean("qihoo_account_protocol_hint_enable", false);
        // Writes this page's name into the shared Bundle before the header and the other helpers
        // below receive it.
        args.putString("qihoo_account_current_page", "qihoo_account_sms_phone_login_view");

        final boolean fullScreen = args.getBoolean("qihoo_account_is_full_page", false);
        HeaderHelper header = new HeaderHelper(this, mRootView, args);
        // Full-page mode hides the inline subtitle block, puts the subtitle in the header and
        // pushes the phone input down by 20 dp. Embedded mode shows the inline subtitle block
        // instead. Both modes hide t2.
        if (fullScreen) {
            mRootView.findViewById(Ids.t2).setVisibility(View.GONE);
            mRootView.findViewById(Ids.inlineSubtitleLayout).setVisibility(View.GONE);
            header.setTitle(mArgsBundle, "qihoo_account_phone_login_page_title",
                    ResString.sms_login_title, true);

            String subtitle = ResourceUtils.getString(mActivity,
                    StringRes.phone_login_subtitle);
            header.setSubtitle(mArgsBundle, subtitle);
            View accountLayout = mRootView.findViewById(Ids.phoneInputContainer);
            // The cast requires the phone input container to sit inside a LinearLayout; any other
            // parent layout throws ClassCastException here.
            ViewGroup.LayoutParams p = accountLayout.getLayoutParams();
            ((LinearLayout.LayoutParams) p).topMargin = DensityUtils.dpToPx(
                    getAppViewActivity(), 20.0F);
            accountLayout.setLayoutParams(p);
        } else {
            mRootView.findViewById(Ids.t2).setVisibility(View.GONE);
            mRootView.findViewById(Ids.inlineSubtitleLayout).setVisibility(View.VISIBLE);
            header.setTitle(mArgsBundle, "qihoo_account_phone_login_page_title",
                    ResString.sms_login_title, false);
        }
        // Runs after the title and subtitle have been set on the header.
        header.initHeader(args);

        mPhoneInputView = new PhoneInputHelper(this, mRootView);

        mSendMsgBtn = (Button) mRootView.findViewById(Ids.smsPrimaryButton);

        String licenseUrl = args.getString("qihoo_account_license_url");
        String privacyUrl = args.getString("qihoo_account_privacy_url");
        String customUrl = args.getString("qihoo_account_custom_url");

        // When the checkbox is hidden, the protocol counts as accepted. When it is visible, its
        // starting state comes from the pre-checked flag, which defaults to unchecked.
        boolean checkboxSms = args.getBoolean("qihoo_account_protocol_checkbox_sms", true);
        boolean checkboxIsChecked = args.getBoolean("qihoo_account_protocol_checkbox_ischecked", false);
        mProtocolView = new ProtocolView(this, mRootView, licenseUrl, privacyUrl, customUrl);

        mProtocolView.setCheckboxVisible(checkboxSms);

        if(!checkboxSms) {
            mProtocolView.setChecked(true);
        } else {
            if(checkboxIsChecked) {
                mProtocolView.setChecked(true);
            } else {
                mProtocolView.setChecked(false);
            }
        }

        // The container and the arguments are set before buildLayout, which is given this page's
        // name.
        mAuthLoginInputView = new LoginOptionsView(this, mRootView);
        mAuthLoginInputView.setContainer(mContainer);
        mAuthLoginInputView.setArguments(mArgsBundle);
        mAuthLoginInputView.buildLayout("qihoo_account_sms_phone_login_view");

        mProtocolView.bindLoginOptions(mAuthLoginInputView);

        // Enter on the phone field taps the send button, so it takes the same protocol check as a
        // real tap.
        InputUtils.bindEnterKey(mActivity, new InputUtils.ExecuteCallback() {
            @Override
            public void execute() {
                mSendMsgBtn.performClick();
            }
        }, mPhoneInputView);
        InputUtils.enableWhenAllFilledFrom(mSendMsgBtn, mPhoneInputView);

        // Other login ways are shown unless the Bundle turns them off.
        final boolean isShowOtherLoginWaysEnable = args.getBoolean(
                "qihoo_account_other_login_ways_enable", true);
        if (isShowOtherLoginWaysEnable) {
            mRootView.findViewById(Ids.smsOtherLoginWays).setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(Ids.smsOtherLoginWays).setVisibility(View.GONE);
        }

        // Tapping empty space on the page hides the soft keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClientChecks.hideKeyboard(mActivity, mRootView);
            }
        });

        if(!isFullScreen()){
            InputUtils.adjustForKeyboard(getAppViewActivity(), mRootView, mSendMsgBtn);
        }
    }

    // Attaches the other-login dialog to a container chosen by the full-page flag: the grandparent
    // of mContainer when embedded, its parent in full page. A null Bundle returns without creating
    // a dialog. A toast request from the dialog shows the protocol tip at the checkbox.
    private void showDialogView(final Bundle args) {
        if (args == null) {
            return;
        }
        final ViewGroup container;
        final boolean fullScreen = args.getBoolean("qihoo_account_is_full_page", false);
        if (!fullScreen) {
            container =
                    (ViewGroup)mContainer.getParent().getParent();
        } else {
            container =
                    (ViewGroup)
                    mContainer.getParent();
        }
        mAuthLoginDialogView = (AuthLoginDialog)AuthDialogManager.getSharedInstance()
                .createDialog(this, container, "qihoo_account_other_login_dialog_view", args);

        mAuthLoginDialogView.setShowToastListener(new AuthLoginDialog.ShowToastListener() {

            @Override
            public void onShowToast() {
                ProtocolView.showTip(mActivity, mProtocolView.getCheckPos());
            }
        });
    }

    // Shows the license prompt when sending is tried with the protocol unchecked. It attaches to
    // mContainer when embedded and to its parent in full page. Unlike showDialogView, it does not
    // check args for null.
    private void showLicenseDialogView(final Bundle args, final Callback2 sendSmsAction) {
        final ViewGroup container;
        final boolean fullScreen = args.getBoolean("qihoo_account_is_full_page", false);
        if (!fullScreen) {
            container = mContainer;
        } else {
            container = (ViewGroup)mContainer.getParent();
        }
        LicensePromptDialog dialog = (LicensePromptDialog)AuthDialogManager
                .getSharedInstance().createDialog(this, container, "qihoo_account_license_prompt_view", args);
        dialog.setOnClickEvent(new CommonPromptDialog.OnClickEvent() {

            @Override
            public void onClick(View view, int type) {
                // 2: the user agreed to the protocol
                if(type == 2) {
                    // Runs the send action first, then marks the box checked, so later taps on the
                    // send button skip the prompt.
                    if (sendSmsAction != null) {
                        sendSmsAction.call();
                    }
                    if (null != mProtocolView) {
                        mProtocolView.setChecked(true);
                    }
                }
            }
        });
    }

    @Override
    public int[] getProtocolCheckboxPos() {
        // Returns null whenever hint mode is off, so callers must handle null.
        if (mShowProtocolHint) {
            return mProtocolView.getCheckPos();
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // When getBackPressState is false, back only closes the other-login dialog. Otherwise this
        // method only logs a close event.
        if (!getBackPressState()) { // 对话框优先
            AuthDialogManager.getSharedInstance().dismissDialogByKeyFor(this, "qihoo_account_other_login_dialog_view");
        } else {
            QHStatManager.getInstance().onEvent("one_ct_close_button");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle args) {
        mArgsBundle = args;
        mContainer = container;
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.smsPhoneView, container, false);
            initViews(args);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ViewGroup group = ((ViewGroup)parent);
                group.removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void setClickListener(ClickableView.ClickCallback listener) {
        if (null != mAuthLoginInputView) {
            mAuthLoginInputView.setEventListener(listener);
        }
    }

    @Override
    public void setLastLoginPhoneNumber(final String countryCode, String countryName,
            final String phone) {
        mPhoneInputView.setCountryCode(countryCode);
        mPhoneInputView.setPhoneNumber(phone);
    }

    /**
     * 填写要登录或注册的手机号码。
     *
     * @param phoneNumber 手机号码
     */
    @Override
    public void setPhoneNumber(String phoneNumber) {
        mPhoneInputView.setPhoneNumber(phoneNumber);
        // Moves the cursor after the filled number so further typing appends.
        InputUtils.moveCursorToEnd(mPhoneInputView.getEditText());
    }

    @Override
    public void showCaptchaView(Bundle overrideArgs) {
        // Both branches clear the cover flag, and the full-page flag copies this page's mode, so
        // the captcha page opens in the same mode. The caller's Bundle is modified in place.
        if (isFullScreen()) {
            overrideArgs.putBoolean("qihoo_account_be_cover", false);
            overrideArgs.putBoolean("qihoo_account_is_full_page", true);
        } else {
            overrideArgs.putBoolean("qihoo_account_be_cover", false);
            overrideArgs.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_captcha_verify_view", overrideArgs);
        QHStatManager.getInstance().onEvent("smsLogin_showPicCaptcha_jk");
    }

    @Override
    public void showSMSView(Bundle args) {
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_verify_view", args);
    }

    @Override
    public String getCountryCode() {
        return mPhoneInputView.getCountryCode();
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneInputView.getPhoneNumber();
    }

    public boolean isProtocolChecked() {
        return mProtocolView.isChecked();
    }

    @Override
    public void setAuthClickListener(AuthView.OnAuthClickListener l) {
        mAuthLoginInputView.setClickListener(l);
    }

    @Override
    public void setCountryAction(Callback2 action) {
        mPhoneInputView.setCountryAction(action);
    }

    @Override
    public void setSendSmsListener(final Callback2 sendSmsAction) {
        mSendMsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the box is unchecked, hint mode posts the tip 200 ms later on the main
                // thread and drops it if the activity is gone or finishing by then. Otherwise the
                // license prompt carries the send action. The keyboard is hidden on both paths.
                if (! isProtocolChecked()) {
                    if (mShowProtocolHint) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (mActivity == null
                                        || mActivity.isFinishing()
                                        || null == mProtocolView) {
                                    return;
                                }
                                ProtocolView.showTip(mActivity,mProtocolView.getCheckPos());
                            }
                        }, 200);
                    } else {
                        showLicenseDialogView(mArgsBundle, sendSmsAction);
                    }
                    ClientChecks.hideKeyboard(mActivity);
                } else {
                    if (sendSmsAction != null) {
                        sendSmsAction.call();
                    }
                    // The statistics event is logged only when the send action is actually reached
                    // from a checked box.
                    QHStatManager.getInstance().onEvent("smsLogin_getSmsCaptcha_button");
                }
            }
        });
    }

    @Override
    public void showCountrySelectView(boolean show) {
        mPhoneInputView.setCountrySelectVisible(show);
    }

    @Override
    public void updateSelectedCountryInfo(String countryCode, String countryName) {
        mPhoneInputView.setCountryCode(countryCode);
    }
}
