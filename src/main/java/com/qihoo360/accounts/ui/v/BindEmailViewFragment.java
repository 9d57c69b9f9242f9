/*
 * Shows the screen for binding an email address and serves as the view for the presenter named in
 * the annotation. The presenter reads the email, SMS code and captcha through the getters and
 * attaches the bind and send-code actions through the setters. The layout is inflated once and
 * kept in mRootView, so later onCreateView calls hand back the same views after detaching them. A
 * one-time pre-draw listener keeps the email suggestion drop-down as wide as its input container.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import base.Callback2;
import com.qihoo360.accounts.ui.base.p.BindEmailPresenter;
import com.qihoo360.accounts.ui.widget.QAccountEditText;
import account.login.BaseFragment2;
import account.login.BindPresenter;
import app.account.ui.InputUtils;
import loginlayout.CaptchaCell;
import loginlayout.EmailInputHelper;
import loginlayout.SmsCodeInputView;
import loginlayout.TitleBar;
import res.Ids;
import res.IdsExtra;
import res.Layouts;
import res.ResString;
import resource.ResourceUtils;
import account.ui.BindEmailView;

@BindPresenter(BindEmailPresenter.class)
public class BindEmailViewFragment extends BaseFragment2 implements BindEmailView {
    private TitleBar mTitleBar;

    private View mRootView;
    private TextView mMaskEmailView;
    private EmailInputHelper mEmailInputView;
    private CaptchaCell mCaptchaInputView;
    private SmsCodeInputView mMobileSmsCodeInputView;

    private Button mBindEmailBtn;

    /**
     * Set the first time initViews runs and never cleared, so the pre-draw listener is registered
     * only once even though initViews runs again on every onCreateView.
     */
    private boolean mDropDownListenerAdded;

    private void initViews(Bundle savedInstanceState) {
        mTitleBar = new TitleBar(this, mRootView, savedInstanceState);
        mTitleBar.setTitle(ResString.bind_email_title);

        mMaskEmailView = (TextView) mRootView.findViewById(Ids.mask_email_text);

        mEmailInputView = new EmailInputHelper(this, mRootView);
        mEmailInputView.setEditTextId(IdsExtra.email);
        mEmailInputView.setIcon(IdsExtra.email_input_icon);
        mEmailInputView.getEditText().setHint(ResourceUtils.getString(mActivity, ResString.email_input_hint));
        // The extra bind-email area stays hidden and only the email input row is shown.
        mRootView.findViewById(Ids.bind_email_extra_view).setVisibility(View.GONE);
        mEmailInputView.setLayoutVisibility(View.VISIBLE);

        mCaptchaInputView = new CaptchaCell(this, mRootView);

        mMobileSmsCodeInputView = new SmsCodeInputView(this, mRootView, mCaptchaInputView);

        mBindEmailBtn = (Button) mRootView.findViewById(Ids.bind_email_button);

        // Pressing Enter in the captcha or SMS code field clicks the bind button, so it runs the
        // listener set through setBindEmailListener; the email field is not an Enter target here.
        InputUtils.bindEnterKey(mActivity, new InputUtils.ExecuteCallback() {
            @Override
            public void execute() {
                mBindEmailBtn.performClick();
            }
        }, mCaptchaInputView, mMobileSmsCodeInputView);
        // The bind button follows the email and SMS code fields and is enabled only once both are
        // filled.
        InputUtils.enableWhenAllFilledFrom(mBindEmailBtn, mEmailInputView, mMobileSmsCodeInputView);

        // On repeat calls the method ends here, after the helpers have been rebuilt.
        if (mDropDownListenerAdded) {
            return;
        }
        mDropDownListenerAdded = true;
        final View dropDownAnchor = mRootView.findViewById(Ids.email_drop_down_anchor);
        dropDownAnchor.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // A zero width means layout has not measured the anchor yet, so this pass
                        // is skipped and drawing continues.
                        if (dropDownAnchor.getMeasuredWidth() == 0) {
                            return true;
                        }
                        final View parent;

                        parent = mRootView.findViewById(Ids.email_input_container);
                        QAccountEditText textView = (QAccountEditText) mRootView.findViewById(Ids.email_edit_text);
                        // Runs on every pre-draw pass because the listener is never removed, so
                        // the drop-down follows the container's current measured width.
                        textView.setDropDownWidth(parent.getMeasuredWidth());

                        return true;
                    }
                });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused. initViews still runs on every call, so
        // helpers are created again for the same views; the pre-draw listener is added once.
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.bind_email_layout, container, false);
        } else {
            // The reused root is still attached to the previous container, and Android throws
            // IllegalStateException when a view that already has a parent is added again, so it is
            // detached first.
            ViewParent vp = mRootView.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(mRootView);
            }
        }
        initViews(savedInstanceState);
        return mRootView;
    }

    @Override
    public void showCaptcha(Bitmap bitmap, Callback2 refreshCallback) {
        mCaptchaInputView.showCaptcha(bitmap);
        mCaptchaInputView.setRefreshCallback(refreshCallback);
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getInputText();
    }

    @Override
    public String getCurrentEmail() {
        return mEmailInputView.getInputText();
    }

    @Override
    public String getEmailSmsCode() {
        return mMobileSmsCodeInputView.getInputText();
    }

    @Override
    public boolean isCaptchaVisiable() {
        return mCaptchaInputView.isVisible();
    }

    @Override
    public void setBindEmailListener(View.OnClickListener bindEmailListener) {
        mBindEmailBtn.setOnClickListener(bindEmailListener);
    }

    @Override
    public void setBtnEnable(Boolean enable) {
        // The Boolean is unboxed here, so a null argument throws NullPointerException.
        mBindEmailBtn.setEnabled(enable);
    }

    @Override
    public void setOnTitleBarBackClickListener(View.OnClickListener listener) {
        mTitleBar.setBackClickListener(listener);
    }

    @Override
    public void setSendEmailSmsListener(Callback2 sendSmsAction) {
        mMobileSmsCodeInputView.setSendSmsAction(sendSmsAction);
    }

    @Override
    public void showSendSmsCountDown120s() {
        mMobileSmsCodeInputView.startCountDown();
    }

    /**
     * Always returns false.
     */
    @Override
    public boolean isNotShowBack() {
        return false;
    }

}
