/*
 * Builds the SMS-code phone login screen and exposes its widgets to the bound presenters through
 * the view interfaces it implements. onCreateView inflates the layout only on the first call and
 * then reuses the cached root, while initViews wires helper objects for phone input, captcha, SMS
 * code, login options and the protocol checkbox. Presenters push data in (SMS code, last phone
 * number, captcha image), read values out (phone, country code, code, captcha, protocol state) and
 * install the callbacks for login, sending SMS and country selection. The bundle stored during
 * creation also picks the target of the account-login link.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.p.AuthLoginByAutoCompleteInfoPresenter;
import com.qihoo360.accounts.ui.base.p.SmsPhoneLoginPresenter;

import res.Ids;
import res.Layouts;
import res.ResString;
import account.login.BaseFragment2;
import account.login.BindPresenter;
import base.Callback2;
import account.ui.AuthView;
import account.ui.SmsPhoneLoginView;
import app.account.ui.InputUtils;
import loginlayout.LoginOptionsView;
import loginlayout.CaptchaCell;
import loginlayout.BaseLoginCell;
import loginlayout.SmsCodeInputView;
import loginlayout.PhoneInputHelper;
import loginlayout.ProtocolView;
import loginlayout.HeaderHelper;

/**
 * 短信验证码登录入口
 */
@BindPresenter({
        SmsPhoneLoginPresenter.class,
        AuthLoginByAutoCompleteInfoPresenter.class})
public class SmsPhoneLoginViewFragment extends BaseFragment2 implements SmsPhoneLoginView, AuthView {
    public View mRootView;

    public PhoneInputHelper mPhoneInputView;
    public CaptchaCell mCaptchaInputView;
    public Button mLoginBtn;

    public SmsCodeInputView mMobileSmsCodeInputView;
    public TextView mAccountLoginTV;

    public Bundle mArgsBundle;

    public LoginOptionsView mAuthLoginInputView;
    public ProtocolView mProtocolView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews and initAccountLoginTV read this bundle without a null check, so it must be
        // non-null whenever the root is first inflated.
        mArgsBundle = savedInstanceState;

        // The root is cached across calls; on a reuse it is detached from its old parent, because
        // a View with a parent cannot be added to another container and Android would throw
        // IllegalStateException.
        if (mRootView == null) {
            mRootView = inflater.inflate(
                    Layouts.view_fragment_sms_phone_login_view, container, false);
            initViews(savedInstanceState);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }

        return mRootView;
    }

    private void initViews(Bundle savedInstanceState) {
        new HeaderHelper(this, mRootView, savedInstanceState)
                .setTitle(mArgsBundle, "qihoo_account_phone_login_page_title", ResString.qihoo_accounts_sms_verify_login);

        mPhoneInputView = new PhoneInputHelper(this, mRootView);

        // The captcha cell is built before the SMS code view because that view receives it as a
        // constructor argument.
        mCaptchaInputView = new CaptchaCell(this, mRootView);
        /*短信验证码*/
        mMobileSmsCodeInputView = new SmsCodeInputView(this, mRootView, mCaptchaInputView);

        mLoginBtn = mRootView.findViewById(Ids.login_btn);

        initAccountLoginTV();

        mAuthLoginInputView = new LoginOptionsView(this, mRootView);
        mAuthLoginInputView.setArguments(mArgsBundle);
        // The layout key passed here identifies this screen to the login options view, which is
        // handed the same argument bundle just before.
        mAuthLoginInputView.buildLayout("qihoo_account_sms_phone_login_view");

        String licenseUrl = savedInstanceState.getString("qihoo_account_license_url");
        String privacyUrl = savedInstanceState.getString("qihoo_account_privacy_url");
        mProtocolView = new ProtocolView(this, mRootView, licenseUrl, privacyUrl);

        // 输入框完成动作时触发登录按钮
        InputUtils.bindEnterKey(mActivity,new InputUtils.ExecuteCallback() {
            @Override
            public void execute() {
                mLoginBtn.performClick();
            }
        }, new BaseLoginCell[]{mPhoneInputView,mCaptchaInputView,mMobileSmsCodeInputView});
    }

    private void initAccountLoginTV() {
        mAccountLoginTV = mRootView.findViewById(Ids.account_login_btn);
        boolean isHideAccountLogin = mArgsBundle.getBoolean("qihoo_account_is_hide_account_login", false);
        boolean isOnlyPhoneLogin = mArgsBundle.getBoolean("qihoo_account_is_only_phone_login", false);

        // Example cases: hide true shows nothing, whatever the other flag; hide false with
        // only-phone true opens the phone password page; both false open the general account login
        // page.
        if (isHideAccountLogin) {
            // 隐藏 账号登录 按钮
            mAccountLoginTV.setVisibility(View.GONE);
        } else {
            // 不隐藏 账号登录 按钮
            mAccountLoginTV.setVisibility(View.VISIBLE);

            if (isOnlyPhoneLogin) {
                // 跳到 手机密码登录页面
                mAccountLoginTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The same argument bundle is forwarded, so the next page sees the flags
                        // read here.
                        SmsPhoneLoginViewFragment.this.showView("qihoo_account_phone_pwd_login_view", mArgsBundle);
                    }
                });
            } else {
                mAccountLoginTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SmsPhoneLoginViewFragment.this.showView("qihoo_account_login_view", mArgsBundle);
                    }
                });
            }
        }
    }

    @Override
    public void fillSmsCode(String smsCode) {
        mMobileSmsCodeInputView.setText(smsCode);
        // The cursor is moved to the end of the filled code so further typing appends rather than
        // inserts.
        mMobileSmsCodeInputView.setSelection(mMobileSmsCodeInputView.getText().length());
    }

    @Override
    public void setLastLoginPhoneNumber(String countryCode, String countryName, String phoneNumber) {
        mPhoneInputView.setCountryCode(countryCode);
        mPhoneInputView.setPhoneNumber(phoneNumber);
        // With the phone prefilled, focus jumps straight to the SMS code field.
        InputUtils.requestFocusView(mMobileSmsCodeInputView.getView());
    }

    @Override
    public void setLoginListener(final Callback2 action) {
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null action leaves the button clickable but without effect, including clicks
                // triggered by the enter key.
                if (action != null) {
                    action.call();
                }
            }
        });
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneInputView.getText();
    }

    @Override
    public boolean isProtocolChecked() {
        return mProtocolView.isChecked();
    }

    @Override
    public void setCountryAction(Callback2 action) {
        mPhoneInputView.setCountryAction(action);
    }

    @Override
    public void updateSelectedCountryInfo(String countryCode, String nationName) {
        // Only the country code reaches the input helper.
        mPhoneInputView.setCountryCode(countryCode);
    }

    @Override
    public void showCountrySelectView(boolean visible) {
        mPhoneInputView.setCountrySelectVisible(visible);
    }

    @Override
    public void setPhoneNumber(final String phoneNumber) {
        mPhoneInputView.setPhoneNumber(phoneNumber);
        // Unlike setLastLoginPhoneNumber, focus stays on the phone field here.
        InputUtils.requestFocusView(mPhoneInputView.getView());
    }

    @Override
    public String getCountryCode() {
        return mPhoneInputView.getCountryCode();
    }

    /****************短信验证码相关的动作*****************/
    @Override
    public void setSendSmsListener(Callback2 action) {
        // The SMS code view owns the send button, so the presenter's callback is passed through to
        // it.
        mMobileSmsCodeInputView.setSendSmsListener(action);
    }

    @Override
    public void showSendSmsCountDown120s() {
        // 更新验证码发送动作
        mMobileSmsCodeInputView.startCountDown();
    }

    @Override
    public String getSmsCode() {
        return mMobileSmsCodeInputView.getText();
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getText();
    }

    @Override
    public void showCaptcha(Bitmap captchaBitmap, final Callback2 action) {
        // The refresh callback lets the presenter load a new captcha image when the user asks for
        // one.
        mCaptchaInputView.showCaptcha(captchaBitmap);
        mCaptchaInputView.setRefreshCallback(action);
    }

    @Override
    public void setAuthClickListener(OnAuthClickListener authClickListener){
        mAuthLoginInputView.setClickListener(authClickListener);
    }
}
