/*
 * Phone-number entry screen for binding a mobile number. The layout is inflated once in
 * onCreateView and kept for later calls. initView then looks up every widget inside that root
 * view. The presenter named in @BindPresenter reads the country code and number through the
 * getters and attaches its callbacks to the send-SMS button, the jump view and the country
 * selector. The setters dereference fields that initView assigns, so they rely on onCreateView
 * having run first.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import com.qihoo360.accounts.ui.base.p.CompleteUserInfoPhonePresenter;

import res.Ids;
import res.Layouts;
import res.ResString;
import account.login.BaseFragment2;
import account.login.BindPresenter;
import lib.accounts.core.ui.base.listener.Callback;
import resource.ResourceUtils;
import lib.accounts.core.ui.base.view.CompleteUserInfoPhoneView;
import lib.accounts.core.ui.tools.InputHelper;
import lib.accounts.core.ui.widget.InputView;
import lib.accounts.core.ui.widget.PhoneInputView;
import loginlayout.TitleBar;

@BindPresenter(CompleteUserInfoPhonePresenter.class)
public class CompleteUserInfoPhoneViewFragment extends BaseFragment2 implements CompleteUserInfoPhoneView {
    public View mRootView;
    public PhoneInputView mPhoneInputView;
    /**
     * Taken from the key qihoo_account_voice_code_enable; when true, the send button's label is
     * swapped for the voice-code text.
     */
    public boolean mVoiceConfig = false;
    public Button mSendSmsView;
    public View mJumpView;

    private void initView(Bundle fragmentArgs) {
        // The Bundle read here is whatever onCreateView received; a missing key reads as false and
        // keeps the default SMS label.
        mVoiceConfig = fragmentArgs.getBoolean(
                "qihoo_account_voice_code_enable", false);
        TitleBar titleBarView = new TitleBar(this, mRootView, fragmentArgs);
        titleBarView.setTitle(fragmentArgs, "qihoo_account_bind_mobile_page_title",
                ResString.qihoo_accounts_bind_phone_title);
        titleBarView.setTopTips(fragmentArgs, "qihoo_account_bind_mobile_top_tips");
        titleBarView.applyStyle(fragmentArgs);

        mPhoneInputView = new PhoneInputView(this, mRootView);
        // The enter action reads mSendSmsView only when it fires, not now, so it sees the button
        // assigned a few steps below; pressing enter in the phone field acts like tapping send.
        InputHelper.setEnterAction(mActivity, new InputHelper.EnterAction() {
            @Override
            public void execute() {
                mSendSmsView.performClick();
            }
        }, new InputView[]{mPhoneInputView});
        InputHelper.requestFocus((View) mPhoneInputView.getInputView());

        mSendSmsView = (Button) mRootView.findViewById(Ids.send_sms_btn);
        if (mVoiceConfig) {
            mSendSmsView.setText(ResourceUtils.getString(getAppViewActivity(),
                    ResString.qihoo_accounts_bind_phone_sms_code_send_v));
        }
        mJumpView = mRootView.findViewById(Ids.qihoo_accounts_bind_phone_jump);
        // The keyboard is opened last, after focus has moved to the phone input, so it targets
        // that field.
        InputHelper.showSoftInput(getAppViewActivity(), mPhoneInputView.getInputView());
    }

    @Override
    public String getCountryCode() {
        return mPhoneInputView.getCountryCode();
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneInputView.getInputValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built only on the first call and kept for later ones, so the widgets
        // and the listeners set on them outlive view recreation.
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.view_fragment_complete_user_info_phone,
                    container, false);
            initView(savedInstanceState);
        } else {
            // A reused view may still be attached to its previous container, and Android allows a
            // View only one parent, so it is detached before being returned to be added again.
            ViewParent p = mRootView.getParent();
            if (p != null) {
                ((ViewGroup) p).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void setJumpBtnVisibility(int visibility) {
        mJumpView.setVisibility(visibility);
    }

    @Override
    public void setJumpClickListener(final Callback listener) {
        mJumpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.call();
            }
        });
    }

    @Override
    public void setSelectCountryListener(Callback listener) {
        mPhoneInputView.setSelectCountryListener(listener);
    }

    @Override
    public void setSendSmsCodeListener(final Callback listener) {
        mSendSmsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener leaves the button clickable but with no effect.
                if (listener != null) {
                    listener.call();
                }
            }
        });
    }

    @Override
    public void showCountry(String code, String name) {
        // Only the code is forwarded to the input view; the name argument is not used.
        mPhoneInputView.showCountry(code);
    }

    @Override
    public void showCountrySelectView(boolean visibility) {
        mPhoneInputView.showCountrySelectView(visibility);
    }
}
