/*
 * Builds the change-password-by-email screen and exposes its inputs to the presenter named in the
 * annotation, through the ResetPasswordByEmailView methods. onCreateView inflates the layout once.
 * On later calls it detaches the retained root from any old parent, then runs initViews again to
 * wire the title bar and the email, captcha, code and password inputs. The bundle's verify-email
 * entry decides whether a masked-email row or an editable email field is shown, and isBindEmail
 * reports the same choice. The presenter reads values through the getters and attaches its actions
 * through the setters, which replace the confirm and send-code listeners.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.p.ModifyPwdEmailPresenter;
import com.qihoo360.accounts.ui.widget.QAccountEditText;

import res.Ids;
import res.IdsExtra;
import res.Layouts;
import res.ResString;

import account.login.BaseFragment2;
import account.login.BindPresenter;

import resource.ResourceUtils;

import base.Callback2;

import account.ui.ResetPasswordByEmailView;

import app.account.ui.InputUtils;

import loginlayout.CaptchaCell;
import loginlayout.EmailInputHelper;
import loginlayout.PasswordInputView;
import loginlayout.SmsCodeInputView;
import loginlayout.TitleBar;

@BindPresenter(ModifyPwdEmailPresenter.class)
public class ModifyPwdEmailViewFragment extends BaseFragment2 implements ResetPasswordByEmailView {
    /**
     * Inflated once and kept across onCreateView calls, so each initViews run rebuilds its helpers
     * against this same view tree.
     */
    private View mRootView;
    private TextView mMaskEmailView;
    private EmailInputHelper mEmailInputView;
    private SmsCodeInputView mMobileSmsCodeInputView;
    private CaptchaCell mCaptchaInputView;
    private PasswordInputView mPasswordInputView;
    /**
     * Email taken from the argument bundle; null or empty means no bound email, which shows the
     * editable field instead of the masked row.
     */
    private String mDefaultEmail;
    private Button mModifyPwdBtn;
    /**
     * Guards the pre-draw listener: initViews runs on every onCreateView, and without this flag
     * each call would add another listener to the same retained anchor view.
     */
    private boolean mDropDownListenerAdded;

    private TitleBar mTitleBar;
    private TextView mOtherWaysTV;

    /**
     * args must be non-null, since getString is called on it directly; the helpers created here
     * are new on each call but attach to the retained root view.
     */
    private void initViews(Bundle args) {
        mTitleBar = new TitleBar(this, mRootView, args);
        mTitleBar.setTitle(ResString.modify_pwd_title);

        mMaskEmailView = ((TextView) mRootView.findViewById(Ids.maskedEmailText));
        mEmailInputView = new EmailInputHelper(this, mRootView);
        mEmailInputView.setEditTextId(IdsExtra.email);
        mEmailInputView.getEditText().setHint(ResourceUtils.getString(mActivity, ResString.email_input_hint));

        mDefaultEmail = args.getString("qihoo_account_verify_email");
        if (TextUtils.isEmpty(mDefaultEmail)) {
            mRootView.findViewById(Ids.maskedEmailRow).setVisibility(View.GONE);
            mEmailInputView.setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(Ids.maskedEmailRow).setVisibility(View.VISIBLE);
            mEmailInputView.setVisibility(View.GONE);
        }

        if (!mDropDownListenerAdded) {
            mDropDownListenerAdded = true;
            final View dropDownAnchor = mRootView.findViewById(Ids.dropDownAnchor);
            dropDownAnchor.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    // Before the first layout pass the anchor has zero width, so the frame draws
                    // without resizing; returning true never cancels drawing.
                    if (dropDownAnchor.getMeasuredWidth() == 0) {
                        return true;
                    }

                    View footer = mRootView.findViewById(Ids.emailRowFooter);
                    QAccountEditText dropDownView = (QAccountEditText) mRootView.findViewById(Ids.emailEditText);
                    // Matches the email suggestion drop-down to the footer row's width; this
                    // repeats on every pre-draw pass because the listener stays registered.
                    dropDownView.setDropDownWidth(footer.getMeasuredWidth());
                    return true;
                }

            });
        }

        // The captcha cell is built first because SmsCodeInputView takes it as a constructor
        // argument.
        mCaptchaInputView = new CaptchaCell(this, mRootView);
        mMobileSmsCodeInputView = new SmsCodeInputView(this, mRootView, mCaptchaInputView);

        mPasswordInputView = new PasswordInputView(this, mRootView);
        mPasswordInputView.getEditText().setHint(ResourceUtils.getString(mActivity, ResString.new_password_hint));//设置输入提示
        mPasswordInputView.setPasswordMode(true);
        mModifyPwdBtn = ((Button) mRootView.findViewById(Ids.modifyPwdConfirmButton));

        // Pressing enter in the captcha, code or password field clicks the confirm button, so the
        // keyboard path runs whatever listener setResetPasswordListener installed.
        InputUtils.bindEnterKey(mActivity, new InputUtils.ExecuteCallback() {
            @Override
            public void execute() {
                mModifyPwdBtn.performClick();
            }
        }, mCaptchaInputView, mMobileSmsCodeInputView, mPasswordInputView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.modifyPwdEmail, container, false);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        initViews(savedInstanceState);
        return mRootView;
    }

    @Override
    public void showCaptcha(Bitmap captchaBitmap, Callback2 callback) {
        mCaptchaInputView.showCaptcha(captchaBitmap);
        mCaptchaInputView.setRefreshCallback(callback);
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getText();
    }

    @Override
    public String getCurrentEmail() {
        return mEmailInputView.getText();
    }

    @Override
    public String getEmailSmsCode() {
        return mMobileSmsCodeInputView.getText();
    }

    @Override
    public String getNewPassword() {
        return mPasswordInputView.getText();
    }

    /**
     * Based on the bundle email rather than the typed text, so it matches the row choice made in
     * initViews.
     */
    @Override
    public Boolean isBindEmail() {
        return !TextUtils.isEmpty(mDefaultEmail);
    }

    @Override
    public boolean isCaptchaVisiable() {
        return mCaptchaInputView.isVisible();
    }

    @Override
    public boolean isNotShowBack() {
        return false;
    }

    @Override
    public void setBtnEnable(Boolean enable) {
        mModifyPwdBtn.setEnabled(enable);
    }

    @Override
    public void setEmail(String maskedEmail) {
        mMaskEmailView.setText(maskedEmail);
    }

    @Override
    public void setOnTitleBarBackClickListener(View.OnClickListener l) {
        mTitleBar.setBackClickListener(l);
    }


    /**
     * Each call replaces the button's listener; with a null callback the button stays clickable
     * but a click does nothing.
     */
    @Override
    public void setResetPasswordListener(final Callback2 callback) {
        mModifyPwdBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.call();
                }
            }
        });

    }

    @Override
    public void setSendEmailSmsListener(Callback2 callback) {
        mMobileSmsCodeInputView.setSendSmsListener(callback);
    }

    /**
     * Delegates to SmsCodeInputView.startCountDown, which owns the countdown timing.
     */
    @Override
    public void showSendSmsCountDown120s() {
        mMobileSmsCodeInputView.startCountDown();
    }
}
