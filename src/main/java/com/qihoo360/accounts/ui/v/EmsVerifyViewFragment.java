/*
 * Runs the screen where the user types the code sent to their email to log in, and binds it to
 * EmsVerifyPresenter through the annotation. onCreateView inflates the layout once and builds the
 * widgets in initViews; later calls hand back the same root view after detaching it from its old
 * parent. The presenter drives the page through the EmsLoginView methods: installing the login and
 * send-code listeners, starting the countdown, filling a received code, reading the typed code and
 * opening the captcha page. Those methods use fields that initViews assigns, so onCreateView must
 * have run first.
 */
package com.qihoo360.accounts.ui.v;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.p.EmsVerifyPresenter;

import res.Ids;
import res.Layouts;
import res.ResString;

import account.login.BaseFragment2;
import account.login.BindPresenter;
import account.login.StringRes;

import resource.ResourceUtils;

import util.AlertDialogHelper;
import util.ConfirmListener;
import util.PasswordEncryptor;
import tools.UrlOpener;

import base.Callback2;

import account.ui.EmsLoginView;

import app.account.ui.InputUtils;

import loginlayout.HeaderHelper;
import loginlayout.SmsCodeInputView;

@BindPresenter(EmsVerifyPresenter.class)
public class EmsVerifyViewFragment extends BaseFragment2 implements EmsLoginView {

    private SmsCodeInputView mCodeInputView;
    private Button mLoginBtn;
    private View mRootView;
    private Bundle mArgsBundle;
    private boolean mVoiceConfig = false;

    public EmsVerifyViewFragment() {
    }

    /**
     * Only runs on first inflation, with args being the same bundle that onCreateView just stored
     * in mArgsBundle, so the title updates below see the current-page marker written here.
     */
    private void initViews(Bundle args) {
        mVoiceConfig = args.getBoolean("qihoo_account_voice_code_enable", false);
        // Writes the current-page marker into the caller's bundle itself before HeaderHelper is
        // built from it.
        args.putString("qihoo_account_current_page", "qihoo_account_ems_verify_view");
        HeaderHelper headerHelper = new HeaderHelper(this, mRootView, args);
        headerHelper.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // A missing email becomes an empty string rather than null before it is formatted.
        String email = args.getString("key.email", "");
        StringBuffer sb = new StringBuffer(ResourceUtils.getString(getAppViewActivity(), ResString.make_sure_received));
        sb.append(" ");
        sb.append(PasswordEncryptor.formatEmail(email));
        String hint = sb.toString();


        // Full screen puts the hint into the header subtitle; otherwise the title is drawn in
        // non-full mode and the hint goes into the in-page hint layout, which is made visible.
        if (isFullScreen()) {
            headerHelper.updateTitle(mArgsBundle, "qihoo_account_sms_verify_page_title", ResString.ems_verify_title, true);
            headerHelper.updateSubTitle(mArgsBundle, hint);
        } else {
            headerHelper.updateTitle(mArgsBundle, "qihoo_account_sms_verify_page_title", ResString.ems_verify_title, false);
            mRootView.findViewById(Ids.ems_hint_layout).setVisibility(View.VISIBLE);
            TextView hintTv = (TextView) mRootView.findViewById(Ids.ems_hint_text);
            hintTv.setText(hint);
        }
        mLoginBtn = (Button) mRootView.findViewById(Ids.login_btn);
        mLoginBtn.setText(ResourceUtils.getString(mActivity, ResString.login));
        mCodeInputView = new SmsCodeInputView(this, mRootView, null);
        if (mVoiceConfig) {
            mCodeInputView.setHintText(ResourceUtils.getString(mActivity, ResString.voice_code_hint));
        } else {
            mCodeInputView.setHintText(ResourceUtils.getString(mActivity, ResString.sms_code_hint));
        }
        // Submits by itself once six characters are typed, but only while the login button is not
        // visible; performClick runs whatever setLoginListener installed.
        InputUtils.onTextLength(6, new InputUtils.ExecuteCallback() {
            @Override
            public void execute() {
                if (mLoginBtn.getVisibility() != View.VISIBLE) {
                    mLoginBtn.performClick();
                }
            }
        }, mCodeInputView);
        InputUtils.showKeyboard(getAppViewActivity(), mCodeInputView.getEditText());
        // Keeps the login button disabled until the code field has content.
        InputUtils.enableWhenAllFilledFrom(mLoginBtn, mCodeInputView);
        setBackPressState(false);
        mRootView.findViewById(Ids.customer_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = UrlOpener.buildWebBundle(ResourceUtils.getString(getAppViewActivity(), ResString.customer_help_title),
                        "https://i.account.example/findpwdwap/customerhelper?client=app");
                bundle.putString("qihoo_account_current_page", "qihoo_account_web_view");
                showView("qihoo_account_web_view", bundle);

            }
        });
        // Keyboard adjustment for the login button is applied only outside full-screen mode.
        if (!isFullScreen()) {
            InputUtils.adjustForKeyboard(getAppViewActivity(), mRootView, mLoginBtn);
        }
    }

    @Override
    public void showSendEmsCountDown120s() {
        mCodeInputView.startCountDown();
    }

    /**
     * A non-empty code is filled in with the cursor moved to its end; a null or empty code instead
     * reveals the login button, which also stops the six-character auto-submit from firing.
     */
    @Override
    public void fillEmsCode(String authCode) {
        if (!TextUtils.isEmpty(authCode)) {
            mCodeInputView.setInputValue(authCode);
            mCodeInputView.setSelection(mCodeInputView.getInputValue().length());
        } else {
            mLoginBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving needs confirmation: a which of 0 only closes the dialog, 1 closes it and calls
        // backView, and any other value does nothing.
        AlertDialogHelper alertDialogHelper = AlertDialogHelper.getInstance();
        alertDialogHelper.showConfirmDialog(mActivity, ResourceUtils.getString(mActivity,
                        StringRes.back_confirm_message),
                new ConfirmListener() {
                    @Override
                    public void onClick(Dialog dialog, int which) {
                        switch (which) {
                            case 0:
                                dialog.dismiss();
                                break;
                            case 1:
                                dialog.dismiss();
                                backView();
                                break;
                            default:
                                break;
                        }
                    }
                },
                ResourceUtils.getString(mActivity, StringRes.back_confirm_first_button), ResourceUtils.getString(mActivity, StringRes.back_confirm_second_button));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle args) {
        // Updated on every call, though initViews reads the bundle only on the first inflation, so
        // later bundles do not change the widgets.
        mArgsBundle = args;
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.ems_verify_view, group, false);
            initViews(args);
        } else {
            // A view can have only one parent, so the cached root is removed from its previous
            // container before being returned for reuse.
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ViewGroup parentViewGroup = (ViewGroup) parent;
                parentViewGroup.removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void showCaptchaView(Bundle args) {
        // Both branches clear the cover flag; the full-page flag simply mirrors isFullScreen
        // before the captcha page opens and the stat event is recorded.
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_captcha_verify_view", args);
        QHStatManager.getInstance().onEvent("emsLogin_showPicCaptcha_jk");
    }

    @Override
    public String getEmsCode() {
        return mCodeInputView.getInputValue();
    }

    @Override
    public void setLoginListener(final Callback2 listener) {
        // Replaces any earlier click listener on the login button; a null listener leaves taps
        // with no effect.
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.call();
                }
            }
        });
    }

    @Override
    public void setSendEmsListener(Callback2 listener) {
        // The send-code action itself is handled inside SmsCodeInputView, which receives the
        // listener.
        mCodeInputView.setSendCodeListener(listener);
    }

}
