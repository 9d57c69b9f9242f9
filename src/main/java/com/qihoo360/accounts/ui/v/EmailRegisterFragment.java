/*
 * Runs the email registration screen: the user types a code sent to a masked email address and a
 * new password, then taps register. onCreateView keeps the argument bundle in mArgsBundle and
 * builds the views once through initViews. The presenter then attaches the register and send-code
 * callbacks, reads the code and password, and starts the countdown through the
 * NewPasswordRegisterView methods. The header back button goes through onBackPressed, which asks
 * for confirmation before leaving.
 */
package com.qihoo360.accounts.ui.v;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.p.EmailRegisterPresenter;

import res.Ids;
import res.Layouts;
import res.ResColor;
import res.ResString;

import account.login.BaseFragment2;
import account.login.BindPresenter;
import account.login.StringRes;

import base.Callback2;

import util.AlertDialogHelper;
import util.ClientChecks;
import util.ConfirmListener;
import util.PasswordEncryptor;

import account.ui.NewPasswordRegisterView;

import app.account.ui.InputUtils;

import resource.ResourceUtils;

import loginlayout.EmailSmsCodeHelper;
import loginlayout.HeaderHelper;
import loginlayout.PasswordInputView;

@BindPresenter(EmailRegisterPresenter.class)
public class EmailRegisterFragment extends BaseFragment2 implements NewPasswordRegisterView {
    private TextView mHintTv;
    private PasswordInputView mPasswordInputView;
    private EmailSmsCodeHelper mEmailCodeInputView;
    private Button mRegisterBtn;
    private Bundle mArgsBundle;
    
    private View mRootView;

    private void initViews(Bundle args) {
        // 是否整页面模式，用于控制hintTextView
        boolean isFullPageMode = args.getBoolean("qihoo_account_is_full_page", false);
        HeaderHelper headerHelper = new HeaderHelper(this, mRootView, args);
        // Routes the header's back button through the confirmation dialog instead of leaving
        // directly.
        headerHelper.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mHintTv = (TextView) mRootView.findViewById(Ids.hint_text);
        String email = args.getString("key.email", "");
        StringBuffer sb = new StringBuffer(ResourceUtils.getString(getAppViewActivity(), ResString.hint_prefix));
        String hintText = sb.append(" ").append(PasswordEncryptor.maskEmail(email)).toString();
        if (isFullPageMode) {
            mHintTv.setVisibility(View.GONE);
            // Uses mArgsBundle, which onCreateView assigns before calling initViews; on the first
            // call it is the same object as args.
            headerHelper.updateTitle(mArgsBundle, "qihoo_account_email_register_page_title",
                    ResString.email_register_title, true);
            headerHelper.updateSubTitle(mArgsBundle, hintText);
        } else {
            mHintTv.setVisibility(View.VISIBLE);
            mHintTv.setText(hintText);
            headerHelper.updateTitle(mArgsBundle, "qihoo_account_email_register_page_title",
                    ResString.email_register_title, false);
        }
        mPasswordInputView = new PasswordInputView(this, mRootView);
        mPasswordInputView.setToggleEnabled(true);
        mRegisterBtn = (Button) mRootView.findViewById(Ids.register_button);
        // Enter is bound only on the password field; pressing it there clicks the register button.
        InputUtils.bindEnterKey(mActivity, new InputUtils.ExecuteCallback() {
            @Override
            public void execute() {
                mRegisterBtn.performClick();
            }
        }, mPasswordInputView);
        mEmailCodeInputView = new EmailSmsCodeHelper(this, mRootView, null);
        // Register stays disabled until both the email code field and the password field have
        // input.
        InputUtils.enableWhenAllFilledFrom(mRegisterBtn, mEmailCodeInputView, mPasswordInputView);

        setBackPressState(false);
        // Tapping empty space on the root hides the soft keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClientChecks.hideSoftInput(mActivity, mRootView);
            }
        });

        // The keyboard adjustment is skipped in full-screen mode.
        if (!isFullScreen()) {
            InputUtils.adjustForKeyboard(getAppViewActivity(), mRootView, mRegisterBtn);
        }
    }

    /**
     * 在本页面时，用户点击返回按钮，应当弹出提示窗口
     */
    @Override
    public void onBackPressed() {
        AlertDialogHelper.getInstance().showDialog(mActivity,
                ResourceUtils.getString(mActivity, StringRes.exit_dialog_message),
                new ConfirmListener() {
                    @Override
                    public void onClick(Dialog dialog, int which) {
                        // A which value of 0 only dismisses; 1 dismisses and then calls backView;
                        // any other value leaves the dialog showing. The labels follow the
                        // cancel-then-confirm order passed below.
                        if (which == 0) {
                            dialog.dismiss();
                        } else if (which == 1) {
                            dialog.dismiss();
                            backView();
                        }
                    }
                },
                ResourceUtils.getString(mActivity, StringRes.exit_dialog_cancel),
                ResourceUtils.getString(mActivity, StringRes.exit_dialog_confirm));
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // Set on every call and before initViews, so the title updates in initViews see the
        // current bundle; assigning it after initViews would hand updateTitle a null bundle on
        // first creation.
        mArgsBundle = savedInstanceState;
        // Inflated and initialised once; a reused view is detached from its old parent before
        // being returned. savedInstanceState must be non-null because initViews reads it directly.
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.email_register, container,
                    false);
            initViews(savedInstanceState);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void showVerifyView(Bundle args) {

    }

    @Override
    public void showCaptchaView(Bundle viewArgs) {
        // Both branches clear the cover flag; only the full-page flag follows isFullScreen(), so
        // the captcha screen opens in this screen's layout mode.
        if (isFullScreen()) {
            viewArgs.putBoolean("qihoo_account_be_cover", false);
            viewArgs.putBoolean("qihoo_account_is_full_page", true);
        } else {
            viewArgs.putBoolean("qihoo_account_be_cover", false);
            viewArgs.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_captcha_verify_view", viewArgs, 12);
    }

    @Override
    public String getNewPassword() {
        return mPasswordInputView.getInputValue();
    }

    @Override
    public int getRegisterAccountColor() {
        // Resolved from resources on each call rather than cached.
        return ResourceUtils.getColor(getAppViewActivity(), ResColor.register_account_color);
    }

    @Override
    public String getSmsCode() {
        return mEmailCodeInputView.getInputValue();
    }

    @Override
    public void setRegisterAction(final Callback2 action) {
        // A null action is allowed; the click then does nothing.
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    action.call();
                }
            }
        });
    }

    @Override
    public void setSendSmsListener(Callback2 callback) {
        // The callback goes to the email code helper, the same helper whose value getSmsCode
        // returns.
        mEmailCodeInputView.setSendCodeListener(callback);
    }

    @Override
    public void showSendSmsCountDown120s() {
        // The countdown length comes from the helper; nothing here sets it.
        mEmailCodeInputView.startCountdown();
    }
}
