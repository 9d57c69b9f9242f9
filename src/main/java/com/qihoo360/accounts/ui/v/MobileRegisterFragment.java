/*
 * Builds the phone registration page: an SMS-code input, a password input and a register button,
 * inflated once and then reused. The bound presenter reads the code and password, fills in a
 * received code through fillSmsCodeET, starts the send countdown, and installs the register and
 * send-SMS callbacks through the setters, which need onCreateView to have run first. The hint
 * shows the masked number built from the country and mobile arguments. A back press opens an exit
 * dialog that leaves only on its second button.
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

import com.qihoo360.accounts.ui.base.p.MobileRegisterPresenter;

import res.Ids;
import res.Layouts;
import res.ResColor;
import res.ResString;

import account.login.BaseFragment2;
import account.login.BindPresenter;
import account.login.StringRes;

import base.Callback2;

import model.Country;

import util.AlertDialogHelper;
import util.ClientChecks;
import util.ConfirmListener;
import util.CountryLoader;
import util.PasswordEncryptor;

import account.ui.SmsRegisterView;

import app.account.ui.InputUtils;

import resource.ResourceUtils;

import loginlayout.HeaderHelper;
import loginlayout.PasswordInputView;
import loginlayout.SmsCodeInputView;

/**
 * Phone registration page: the SMS code sent to the number and the new account's password, with
 * a confirm dialog before leaving.
 */
@BindPresenter(MobileRegisterPresenter.class)
public class MobileRegisterFragment extends BaseFragment2 implements SmsRegisterView {
    private TextView mHintTv;
    private PasswordInputView mPasswordInputView;
    private SmsCodeInputView mSmsCodeInputView;
    private Button mRegisterBtn;
    /**
     * Arguments from the latest onCreateView; initViews passes them to the header's title updates.
     */
    private Bundle mArgsBundle;

    private View mRootView;

    private void initViews(Bundle args) {
        boolean isFullPageMode = args.getBoolean("qihoo_account_is_full_page", false);
        HeaderHelper headerHelper = new HeaderHelper(this, mRootView, args);
        headerHelper.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mHintTv = (TextView) mRootView.findViewById(Ids.hint_text);
        // If no country is in the arguments, CountryLoader's default country for the activity is
        // used, so the hint always has a country code.
        Country country = args.getParcelable("key.sms.country");
        if (country == null) {
            country = CountryLoader.getDefaultCountry(mActivity);
        }
        // The number is the country's code string followed directly by "key.sms.mobile", with no
        // separator, before maskPhone masks it. A missing mobile leaves just the code.
        String phone = country.getCode() + args.getString("key.sms.mobile", "");
        String hintText = ResourceUtils.getString(getAppViewActivity(), ResString.make_sure_received) + " "
                + PasswordEncryptor.maskPhone(phone);
        // Full-page mode moves the hint into the header's subtitle and hides the page's hint text.
        // Both branches update the title under the "qihoo_account_mobile_register_page_title" key.
        if (isFullPageMode) {
            mHintTv.setVisibility(View.GONE);
            headerHelper.updateTitle(mArgsBundle, "qihoo_account_mobile_register_page_title", ResString.REGISTER_TITLE, true);
            headerHelper.updateSubTitle(mArgsBundle, hintText);
        } else {
            mHintTv.setVisibility(View.VISIBLE);
            mHintTv.setText(hintText);
            headerHelper.updateTitle(mArgsBundle, "qihoo_account_mobile_register_page_title", ResString.REGISTER_TITLE, false);
        }
        mSmsCodeInputView = new SmsCodeInputView(this, mRootView, null);
        mPasswordInputView = new PasswordInputView(this, mRootView);
        mPasswordInputView.setToggleEnabled(true);
        mRegisterBtn = (Button) mRootView.findViewById(Ids.register_button);
        // Enter is bound only on the password input here, so pressing Enter in the code field does
        // not submit.
        InputUtils.bindEnterKey(mActivity, new InputUtils.ExecuteCallback() {
            @Override
            public void execute() {
                mRegisterBtn.performClick();
            }
        }, mPasswordInputView);
        InputUtils.enableWhenAllFilledFrom(mRegisterBtn, mSmsCodeInputView, mPasswordInputView);

        setBackPressState(false);
        // Tapping the page outside the inputs hides the soft keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClientChecks.hideSoftInput(mActivity, mRootView);
            }
        });
        if (!isFullScreen()) {
            InputUtils.adjustForKeyboard(getAppViewActivity(), mRootView, mRegisterBtn);
        }
    }

    /** Leaving the page asks first, as the code already went out. */
    @Override
    public void onBackPressed() {
        // In the exit dialog, button 0 (cancel) only closes it and button 1 (confirm) closes it
        // and calls backView; other values do nothing.
        AlertDialogHelper.getInstance().showDialog(mActivity,
                ResourceUtils.getString(mActivity, StringRes.exit_dialog_message),
                new ConfirmListener() {
                    @Override
                    public void onClick(Dialog dialog, int which) {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This bundle serves as the page arguments. It is stored and read by initViews, which
        // needs it to be non-null.
        mArgsBundle = savedInstanceState;
        // The view is inflated and initialised once. Later calls detach it from its previous
        // parent, because Android will not add a view that already has a parent, and leave the
        // shown hint unchanged.
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.mobile_register, container, false);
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
        // The caller's bundle gets "qihoo_account_be_cover" set to false and this page's
        // full-screen state before the SMS captcha view opens.
        viewArgs.putBoolean("qihoo_account_be_cover", false);
        viewArgs.putBoolean("qihoo_account_is_full_page", isFullScreen());
        showView("qihoo_account_sms_captcha_verify_view", viewArgs);
    }

    @Override
    public String getNewPassword() {
        return mPasswordInputView.getInputValue();
    }

    @Override
    public int getRegisterAccountColor() {
        // The color is read from resources on every call, for the presenter to use.
        return ResourceUtils.getColor(getAppViewActivity(), ResColor.register_account_color);
    }

    @Override
    public String getSmsCode() {
        return mSmsCodeInputView.getInputValue();
    }

    @Override
    public void fillSmsCodeET(String smsCode) {
        // The cursor moves to the end of the filled code; for "123456" the selection lands at 6.
        mSmsCodeInputView.setInputValue(smsCode);
        mSmsCodeInputView.setSelection(mSmsCodeInputView.getInputValue().length());
    }

    @Override
    public void setRegisterAction(final Callback2 action) {
        // Each call replaces the button's listener; a null action leaves the button inert.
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
        mSmsCodeInputView.setSendSmsListener(callback);
    }

    @Override
    public void showSendSmsCountDown120s() {
        // The countdown runs in the SMS-code input, which also holds the send listener set above.
        mSmsCodeInputView.startCountDown();
    }
}
