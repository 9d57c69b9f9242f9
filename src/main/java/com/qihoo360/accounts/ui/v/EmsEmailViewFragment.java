/*
 * Builds the email verification-code login screen and serves as the view for three bound
 * presenters. onCreateView inflates once and keeps the bundle, and initViews sets up the header,
 * the email field with its dropdown, the send button, the protocol checkbox and a block of other
 * login options. The presenters register callbacks through setSendEmsListener,
 * setAuthClickListener and setClickListener, read getEmail, and call showEMSView or
 * showCaptchaView to move on. A send click calls the callback only when the protocol box is
 * ticked; otherwise it shows a delayed tip or a license dialog.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;

import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.p.AuthLoginByAutoCompleteInfoPresenter;
import com.qihoo360.accounts.ui.base.p.EmsEmailPresenter;
import com.qihoo360.accounts.ui.base.p.LoginWayPresenter;
import com.qihoo360.accounts.ui.widget.QAccountEditText;

import app.account.ui.AuthDialogManager;
import util.DensityUtils;
import app.account.ui.InputUtils;

import res.Ids;
import res.IdsExtra;
import res.Layouts;
import res.ResString;

import account.login.BaseFragment2;
import account.login.BindPresenter;
import account.login.StringRes;

import resource.ResourceUtils;

import loginlayout.EmailInputHelper;
import loginlayout.HeaderHelper;
import loginlayout.LoginOptionsView;
import loginlayout.ProtocolView;

import base.Callback2;

import util.ClientChecks;

import account.ui.AuthView;
import account.ui.ClickableView;
import account.ui.EmsEmailView;

/**
 * 邮箱验证码登录界面
 *
 */
@BindPresenter({EmsEmailPresenter.class,
        AuthLoginByAutoCompleteInfoPresenter.class,
        LoginWayPresenter.class, })
public class EmsEmailViewFragment extends BaseFragment2 implements EmsEmailView, AuthView,
        ClickableView {

    private Bundle mArgsBundle;
    private View mRootView;
    private QAccountEditText mQAccountEdit;
    private EmailInputHelper mEmailInputView;
    // Built in initViews from mContainer and mArgsBundle. Both listener setters forward to it, so
    // they depend on onCreateView having run.
    private LoginOptionsView mAuthLoginInputView;
    private ViewGroup mContainer;
    private Button mSendMsgBtn;
    private ProtocolView mProtocolView;
    private View mInputView;
    //是否显示协议提示
    private boolean mShowProtocolHint = false;

    private void initViews(Bundle args) {
        mShowProtocolHint = args.getBoolean("qihoo_account_protocol_hint_enable", false);
        // Marks this page as current in args before the bundle is handed to HeaderHelper and
        // LoginOptionsView.
        args.putString("qihoo_account_current_page", "qihoo_account_ems_login_view");
        boolean isFullPage = args.getBoolean("qihoo_account_is_full_page", false);
        HeaderHelper headerHelper = new HeaderHelper(this, mRootView, args);
        // The header layout is hidden in both modes. The header bar is hidden only in full-page
        // mode, which also adds a 20dp top margin to the input row.
        if (isFullPage) {
            mRootView.findViewById(Ids.qihoo_accounts_header_layout).setVisibility(View.GONE);
            mRootView.findViewById(Ids.qihoo_accounts_header_bar_layout).setVisibility(View.GONE);
            headerHelper.setTitle(mArgsBundle, "qihoo_account_ems_login_page_title", ResString.EMAIL_EMS, true);
            String headerText = ResourceUtils.getString(mActivity, StringRes.EMS_LOGIN_HEADER);
            headerHelper.setHeaderText(mArgsBundle, headerText);
            View inputLayout = mRootView.findViewById(Ids.qihoo_accounts_input_phone_layout);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)inputLayout.getLayoutParams();
            params.topMargin = DensityUtils.dpToPx(getAppViewActivity(), 20f);
            inputLayout.setLayoutParams(params);
        } else {
            // 不显示titleBar
            mRootView.findViewById(Ids.qihoo_accounts_header_layout).setVisibility(View.GONE);
            mRootView.findViewById(Ids.qihoo_accounts_header_bar_layout).setVisibility(View.VISIBLE);
            headerHelper.setTitle(mArgsBundle, "qihoo_account_ems_login_page_title", ResString.EMAIL_EMS, false);
        }
        headerHelper.init(args);

        mEmailInputView = new EmailInputHelper(this, mRootView);
        mEmailInputView.setInputViewId(IdsExtra.email);
        mQAccountEdit = (QAccountEditText) mRootView.findViewById(Ids.qihoo_account_qaccount_edittext);
        mQAccountEdit.setHintText(ResString.EMAIL_REGISTER_INFO);
        final View anchorView = mRootView.findViewById(Ids.qihoo_accounts_divide_line2);
        mInputView = mRootView.findViewById(Ids.qihoo_accounts_input_phone_layout);
        ViewTreeObserver vto = anchorView.getViewTreeObserver();
        // Sizes the dropdown to the input row once the anchor is measured, then removes itself; a
        // zero width means layout is not done, so it keeps waiting.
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

        // 发邮箱验证码
        mSendMsgBtn = (Button) mRootView.findViewById(Ids.login_btn);

        //协议相关
        String licenseUrl = args.getString("qihoo_account_license_url");
        String privacyUrl = args.getString("qihoo_account_privacy_url");
        String customUrl = args.getString("qihoo_account_custom_url");
        // If the checkbox is hidden, the protocol counts as accepted. If it is visible, it starts
        // ticked only when the checked flag is true. For example, false for the first flag ticks
        // the box whatever the second flag says.
        boolean checkboxSms = args.getBoolean("qihoo_account_protocol_checkbox_sms", true);
        boolean checkboxIsChecked = args.getBoolean("qihoo_account_protocol_checkbox_ischecked", false);
        mProtocolView = new ProtocolView(this, mRootView, licenseUrl, privacyUrl, customUrl);
        mProtocolView.setCheckboxVisible(checkboxSms);
        if (!checkboxSms) {
            mProtocolView.setChecked(true);
        } else if (checkboxIsChecked) {
            mProtocolView.setChecked(true);
        } else {
            mProtocolView.setChecked(false);
        }

        // The options block is given the container and bundle before buildLayout, and is then
        // linked to the protocol view.
        mAuthLoginInputView = new LoginOptionsView(this, mRootView);
        mAuthLoginInputView.setContainer(mContainer);
        mAuthLoginInputView.setArguments(mArgsBundle);
        mAuthLoginInputView.buildLayout("qihoo_account_ems_login_view");
        mProtocolView.attachLoginOptions(mAuthLoginInputView);
        //回车
        InputUtils.bindEnterKey(mActivity, new InputUtils.ExecuteCallback() {
            @Override
            public void execute() {
                mSendMsgBtn.performClick();
            }
        }, mEmailInputView);

        //登录按钮动态触发
        InputUtils.enableWhenAllFilledFrom(mSendMsgBtn, mEmailInputView);
        // Other login ways are shown unless the flag is explicitly false.
        if (args.getBoolean("qihoo_account_other_login_ways_enable", true)) {
            mRootView.findViewById(Ids.qihoo_accounts_other_login_ways)
                    .setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(Ids.qihoo_accounts_other_login_ways)
                    .setVisibility(View.GONE);
        }
        //外部点击自动隐藏键盘
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClientChecks.hideKeyboard(mActivity, mRootView);
            }
        });
        if (!isFullScreen()) {
            InputUtils.adjustForKeyboard(getAppViewActivity(), mRootView, mSendMsgBtn);
        }
    }

    // Unlike the registration screen, no URL list or title is passed to the dialog. On code 2 the
    // callback runs before the box is ticked, so during the callback isProtocolChecked still
    // returns false.
    private void showLicenseDialogView(Bundle args, final Callback2 callback) {
        boolean is_full_page = args.getBoolean("qihoo_account_is_full_page", false);
        ViewGroup container = null;
        if (!is_full_page) {
            container = mContainer;
        } else {
            container = (ViewGroup) mContainer.getParent();
        }
        LicensePromptDialog dialog = (LicensePromptDialog) AuthDialogManager.getSharedInstance().createDialog(this,
                container, "qihoo_account_license_prompt_view", args);

        dialog.setOnClickEvent(new CommonPromptDialog.OnClickEvent() {
            @Override
            public void onClick(View v, int code) {
                if (code == 2) {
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

    @Override
    public int[] getProtocolCheckboxPos() {
        // Returns null when hints are disabled, and the checkbox coordinates otherwise.
        return mShowProtocolHint ? this.mProtocolView.getCheckboxPositions() : null;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The third parameter becomes the argument bundle that initViews reads.
        mArgsBundle = savedInstanceState;
        mContainer = container;
        // Inflated and initialized once. Later calls detach the cached view so it can be attached
        // again.
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.qihoo_accounts_email_ems_view, container, false);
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
    public void setClickListener(final ClickCallback l) {
        // Listeners set before the options view exists are dropped.
        if (mAuthLoginInputView != null) {
            mAuthLoginInputView.setEventListener(l);
        }
    }

    // Fills the email field and puts the cursor after the last character.
    public void setEmail(String email) {
        mEmailInputView.setText(email);
        InputUtils.moveCursorToEnd(mEmailInputView.getEditText());
    }

    @Override
    public void showCaptchaView(Bundle bundle) {
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_captcha_verify_view", bundle);
        // The statistics event is sent after the captcha page is requested.
        QHStatManager.getInstance().onEvent("emsLogin_showPicCaptcha_jk");
    }

    @Override
    public void showEMSView(Bundle args) {
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_ems_verify_view", args);
    }

    @Override
    public String getEmail() {
        return this.mEmailInputView.getText();
    }

    public boolean isProtocolChecked() {
        return mProtocolView.isChecked();
    }

    @Override
    public void setAuthClickListener(final OnAuthClickListener l) {
        // Unlike setClickListener, this has no null check, so it must come after onCreateView.
        mAuthLoginInputView.setClickListener(l);
    }

    @Override
    public void setSendEmsListener(final Callback2 callback) {
        mSendMsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isProtocolChecked()) {
                    if(mShowProtocolHint) {
                        // The tip is posted to the main looper 200 ms later. When it fires it
                        // first checks that the activity is still present and not finishing and
                        // that the protocol view exists.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mActivity != null && !mActivity.isFinishing() && mProtocolView != null) {
                                    ProtocolView.showTip(mActivity, mProtocolView.getCheckboxPositions());
                                }
                            }
                        }, 200);
                    } else {
                        showLicenseDialogView(mArgsBundle, callback);
                    }

                    // The unchecked state is reported immediately, without waiting for the delayed
                    // tip.
                    ClientChecks.reportProtocolUnchecked(mActivity);
                    return;
                }
                if (callback != null) {
                    callback.call();
                }
                // This statistics event fires only on clicks that passed the protocol check.
                QHStatManager.getInstance().onEvent("emsLogin_getEmsCaptcha_button");
            }
        });
    }
}
