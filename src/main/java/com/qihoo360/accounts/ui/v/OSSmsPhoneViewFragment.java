/*
 * Builds the overseas SMS phone-login form and acts as the phone-input and auth view driven by the
 * bound presenters. onCreateView inflates the layout once and caches it, and initViews writes page
 * keys into the incoming bundle before choosing the full-page or dialog header. Presenters then
 * push data in through the setters and read the country code, phone number and protocol state back
 * through the getters. The send button is the single submit path: its listener comes from
 * setSendSmsListener, and the Enter key on the phone input reaches it through performClick.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.p.AuthLoginByAutoCompleteInfoPresenter;
import com.qihoo360.accounts.ui.base.p.SmsPhonePresenter;

import base.Callback2;
import account.login.BaseFragment2;
import account.login.BindPresenter;
import account.login.StringRes;
import res.Ids;
import res.Layouts;
import res.ResString;
import account.ui.AuthView;
import account.ui.PhoneNumberInputView;
import resource.ResourceUtils;
import app.account.ui.InputUtils;
import loginlayout.HeaderHelper;
import loginlayout.PhoneInputHelper;
import loginlayout.ProtocolHelper;

@BindPresenter({SmsPhonePresenter.class, AuthLoginByAutoCompleteInfoPresenter.class})
public class OSSmsPhoneViewFragment extends BaseFragment2 implements PhoneNumberInputView, AuthView {

    // Cached across onCreateView calls so the hierarchy and its helper objects are built only once
    // per fragment instance.
    private View mRootView;

    private ViewGroup mContainer;

    private AuthLoginDialog mAuthLoginDialogView;

    private ProtocolHelper mProtocolView;

    private PhoneInputHelper mPhoneInputView;

    private Button mSendMsgBtn;

    private Bundle mArgsBundle;

    private OnAuthClickListener mAuthClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same bundle object is also passed to initViews, so the header configure calls read
        // the page keys that initViews writes into it.
        this.mArgsBundle = savedInstanceState;
        mContainer = container;

        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.os_sms_phone_view, container, false);
            initViews(savedInstanceState);
        } else {
            // A View can have only one parent, so the cached root is detached from its previous
            // container before being returned for attachment again.
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }

        return mRootView;
    }

    // args must be non-null, because the current-page and oversea keys are written into it before
    // anything else reads it.
    private void initViews(Bundle args) {
        args.putString("qihoo_account_current_page", "qihoo_account_overseas_sms_phone_login_view");
        args.putBoolean("support_oversea_type", true);
        // A missing key means dialog mode.
        boolean fullPage = args.getBoolean("qihoo_account_is_full_page", false);

        HeaderHelper header = new HeaderHelper(this, mRootView, args);

        // Full-page mode shows top_bar and dialog mode shows dialog_header_layout; they also differ
        // in the last configure flag.
        if (fullPage) { // 全屏模式
            mRootView.findViewById(Ids.top_bar).setVisibility(View.VISIBLE);
            mRootView.findViewById(Ids.dialog_header_layout).setVisibility(View.GONE);

            header.configure(mArgsBundle, "qihoo_account_phone_login_page_title", ResString.phone_login_title, true);

            String subtitle = ResourceUtils.getString(mActivity, StringRes.phone_login_subtitle);

            header.setSubtitle(mArgsBundle, subtitle);

        } else { // dialog 模式
            mRootView.findViewById(Ids.top_bar).setVisibility(View.GONE);
            mRootView.findViewById(Ids.dialog_header_layout).setVisibility(View.VISIBLE);
            header.configure(mArgsBundle, "qihoo_account_phone_login_page_title", ResString.phone_login_title, false);
        }

        mPhoneInputView = new PhoneInputHelper(this, mRootView);
        mSendMsgBtn = (Button) mRootView.findViewById(Ids.send_sms_button);

        String licenseUrl = args.getString("qihoo_account_license_url");
        String privacyUrl = args.getString("qihoo_account_privacy_url");

        mProtocolView = new ProtocolHelper(this, mRootView, licenseUrl, privacyUrl);

        // Pressing Enter in the phone input clicks the send button, so keyboard submit runs the
        // same listener set by setSendSmsListener, including its stat event.
        InputUtils.bindEnterKey(mActivity, new InputUtils.ExecuteCallback() {
            @Override
            public void execute() {
                mSendMsgBtn.performClick();
            }
        }, mPhoneInputView);

        InputUtils.enableWhenAllFilledFrom(mSendMsgBtn, mPhoneInputView);
    }

    @Override
    public void setAuthClickListener(OnAuthClickListener listener) {
        mAuthClickListener = listener;
        // Forwarded only when a dialog view exists; otherwise the listener is just kept in the
        // field.
        if (mAuthLoginDialogView != null) {
            mAuthLoginDialogView.setAuthClickListener(listener);
        }
    }

    // Only the country code and the full number are applied. countryName is not used.
    @Override
    public void setLastLoginPhoneNumber(String countryCode, String countryName, String phoneNumber) {

        mPhoneInputView.setCountryCode(countryCode);
        mPhoneInputView.setPhoneNumber(phoneNumber);
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {

        mPhoneInputView.setPhoneNumber(phoneNumber);
        // Moving the cursor after setting the text lets the user keep typing at the end of the
        // number.
        InputUtils.moveCursorToEnd(mPhoneInputView.getEditText());
    }

    @Override
    public void showCaptchaView(Bundle args) {

        // Both branches clear the cover flag; only the full-page flag differs, copying
        // isFullScreen so the captcha view opens in the same mode as this page.
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", false);
        }

        showView("qihoo_account_sms_captcha_verify_view", args);
        QHStatManager.getInstance().onEvent("smsLogin_showPicCaptcha_jk");
    }

    @Override
    public void showSMSView(Bundle args) {
        // The SMS verify view inherits this page's mode, for example dialog mode stays dialog
        // mode.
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
    public void setCountryAction(Callback2 action) {
        mPhoneInputView.setCountryAction(action);
    }

    @Override
    public void setSendSmsListener(final Callback2 sendSmsCallback) {
        // Each call replaces the previous click listener, and the stat event is logged even when
        // the callback is null.
        mSendMsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sendSmsCallback != null) {
                    sendSmsCallback.call();
                }

                QHStatManager.getInstance().onEvent("smsLogin_getSmsCaptcha_button");
            }
        });
    }

    @Override
    public void showCountrySelectView(boolean visible) {
        mPhoneInputView.setCountrySelectVisible(visible);
    }

    @Override
    public void updateSelectedCountryInfo(String countryCode, String countryName) {
        // countryName is ignored; only the code is shown in the input.
        mPhoneInputView.setCountryCode(countryCode);
    }
}
