/*
 * Shows the screen for binding a mobile number and serves as the view for the bound presenter. The
 * layout is inflated and initialized once; flags in the bundle passed to onCreateView choose
 * voice-code tips and a full-page or inline header. The presenter drives the screen through the
 * view methods, reading the phone number, country code, captcha and SMS code and attaching the
 * send and bind actions. When it reports that the number is already taken,
 * showMobileOccupiedDialog logs the event and either shows a three-button dialog or only shows a
 * short message. The dialog offers to clear the number or to switch to binding an email with a
 * forwarded callback.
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

import base.Callback2;
import base.SerializableCallback;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.p.BindMobilePresenter;
import account.login.BaseFragment2;
import account.login.BaseLoginActivity;
import account.login.BindPresenter;
import app.account.ui.AuthDialogManager;
import app.account.ui.InputUtils;
import loginlayout.CaptchaCell;
import loginlayout.HeaderHelper;
import loginlayout.PhoneInputHelper;
import loginlayout.SmsCodeInputView;
import res.Ids;
import res.Layouts;
import res.ResString;
import resource.ResourceUtils;
import util.MessageNotifier;
import util.Utils;
import account.ui.BindMobileView;

import java.util.HashMap;

/**
 * <p>用于处理手机绑定的流程</p>
 */
@BindPresenter(BindMobilePresenter.class)
public class BindMobileFragment extends BaseFragment2 implements BindMobileView {
    /**
     * Holds the bundle handed to onCreateView, replaced on every call; showMobileOccupiedDialog
     * reads the source tag, the dialog flag and the bind callback from it.
     */
    private Bundle mArgsBundle;

    private View mRootView;

    private PhoneInputHelper mPhoneInputView;
    private CaptchaCell mCaptchaInputView;
    private SmsCodeInputView mMobileSmsCodeInputView;

    private Button mBindMobileBtn;
    /**
     * Whether voice-code tips are shown under the SMS field, read from the bundle in initViews.
     */
    private boolean mVoiceConfig = false;

    // 清空手机号输入
    public void clearPhoneNumber() {
        // Does nothing when initViews has not yet created the phone helper.
        if (mPhoneInputView != null) {
            mPhoneInputView.setInputText("");
        }
    }

    private void initViews(Bundle savedInstanceState) {
        // The bundle must not be null here because getBoolean is called on it directly; missing
        // keys read as false.
        mVoiceConfig = savedInstanceState.getBoolean("qihoo_account_voice_code_enable", false);
        boolean isFullPage = savedInstanceState.getBoolean("qihoo_account_is_full_page", false);

        HeaderHelper headerHelper = new HeaderHelper(this, mRootView, savedInstanceState);

        // On a full page the title and top tips come from the argument bundle and the inline tips
        // view is hidden; otherwise a plain title is set and the inline tips view shows the
        // bundle's tips string.
        if (isFullPage) {
            headerHelper.setFullPageTitle(mArgsBundle, "qihoo_account_bind_mobile_page_title", ResString.bind_mobile_title);
            headerHelper.setTopTips(mArgsBundle, "qihoo_account_bind_mobile_top_tips");
            TextView bind_mobile_top_tips = (TextView) mRootView.findViewById(Ids.bind_mobile_top_tips);
            bind_mobile_top_tips.setVisibility(View.GONE);
        } else {
            headerHelper.setTitle(savedInstanceState, "", ResString.bind_mobile_title, false);
            String bind_mobile_top_tips_str = savedInstanceState.getString("qihoo_account_bind_mobile_top_tips");
            TextView bind_mobile_top_tips = (TextView) mRootView.findViewById(Ids.bind_mobile_top_tips);
            bind_mobile_top_tips.setVisibility(View.VISIBLE);
            bind_mobile_top_tips.setText(bind_mobile_top_tips_str);
        }
        mPhoneInputView = new PhoneInputHelper(this, mRootView);
        mCaptchaInputView = new CaptchaCell(this, mRootView);
        mMobileSmsCodeInputView = new SmsCodeInputView(this, mRootView, mCaptchaInputView);
        if (mVoiceConfig) {
            mMobileSmsCodeInputView.setVoiceTips(ResourceUtils.getString(mActivity, ResString.voice_code_tips));
        }

        mBindMobileBtn = (Button) mRootView.findViewById(Ids.bind_mobile_button);

        // Enter in the phone, captcha or SMS field clicks the bind button, so it passes through
        // the same fast-click check as a tap.
        InputUtils.bindEnterKey(mActivity, new InputUtils.ExecuteCallback() {
            @Override
            public void execute() {
                mBindMobileBtn.performClick();
            }
        }, mPhoneInputView, mCaptchaInputView, mMobileSmsCodeInputView);
        // Only the phone and SMS code fields gate the button; the captcha field is not part of
        // this check.
        InputUtils.enableWhenAllFilledFrom(mBindMobileBtn, mPhoneInputView, mMobileSmsCodeInputView);
    }

    @Override
    public void fillSmsCodeET(String code) {
        mMobileSmsCodeInputView.setInputText(code);
        // Puts the cursor after the filled-in code, for example at position 6 for a six-character
        // code.
        mMobileSmsCodeInputView.setSelection(mMobileSmsCodeInputView.getInputText().length());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews runs only on the first inflate, so later calls update only this field while
        // the helpers keep the state built from the first bundle.
        mArgsBundle = savedInstanceState;
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.bind_mobile_layout, container, false);
            initViews(savedInstanceState);
        } else {
            ViewParent vp = mRootView.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(mRootView);
            }
        }

        return mRootView;
    }

    @Override
    public void setPhoneNumber(String mobile) {
        mPhoneInputView.setInputText(mobile);
        InputUtils.moveCursorToEnd(mPhoneInputView.getEditText());
    }

    @Override
    public void showCaptcha(Bitmap bitmap, Callback2 callback) {
        mCaptchaInputView.showCaptcha(bitmap);
        mCaptchaInputView.setRefreshCallback(callback);
    }

    @Override
    public void showMobileOccupiedDialog() {
        String entrance;
        if (mArgsBundle != null) {
            // The source tag defaults to an empty string and is sent with every statistics event
            // in this dialog flow.
            entrance = mArgsBundle.getString("src", "");
        } else {
            entrance = "";
        }
        final HashMap<String, String> param = new HashMap<String, String>();
        param.put("src", entrance);
        QHStatManager.getInstance().onEvent("bindMobile_occupied_dialog_pv", param);
        if (mArgsBundle != null) {
            // The dialog is shown unless the bundle explicitly sets this flag to false; with no
            // bundle at all only the message is shown.
            if (mArgsBundle.getBoolean("qihoo_account_bind_mobile_emai_dialog_enable", true)) {
                AuthDialogManager uiManager = AuthDialogManager.getSharedInstance();
                // The dialog is attached to the root view's parent; if the manager returns null,
                // nothing is shown and no fallback message appears.
                CommonDialog alertView = (CommonDialog) uiManager.createDialog(this, ((ViewGroup) mRootView.getParent()),
                        "qihoo_account_common_view", null);
                if (alertView != null) {
                    alertView.setContent(ResourceUtils.getString(mActivity, ResString.occupied_dialog_content));
                    alertView.setButtonLabels(ResourceUtils.getString(mActivity, ResString.occupied_dialog_first_label),
                            ResourceUtils.getString(mActivity, ResString.occupied_dialog_second_label));

                    // CommonDialog has already dismissed itself when this runs: the second button
                    // clears the number, the first opens the email view, and the close button only
                    // logs.
                    alertView.setOnClickEvent((v, button) -> {
                        if (button == CommonDialog.BUTTON_POSITIVE) {
                            QHStatManager.getInstance().onEvent("bindMobile_occupied_change_button", param);
                            clearPhoneNumber();
                        } else if (button == CommonDialog.BUTTON_MIDDLE) {
                            QHStatManager.getInstance().onEvent("bindMobile_occupied_email_button", param);
                            // A copy is taken so that adding the email callback leaves the
                            // fragment's own argument bundle unchanged.
                            Bundle argsBundle = new Bundle(mArgsBundle);
                            final SerializableCallback callback = (SerializableCallback) mArgsBundle.getSerializable("qihoo_account_bind_mobile_callback");
                            if (callback != null) {
                                // Wraps the caller's bind-mobile callback under the bind-email
                                // key, so a result that the email view reports through that key
                                // reaches the same caller.
                                argsBundle.putSerializable("qihoo_account_bind_email_callback", new SerializableCallback() {
                                    @Override
                                    public void onResult(BaseLoginActivity activity, UserTokenInfo userTokenInfo) {
                                        callback.onResult(activity, userTokenInfo);
                                    }
                                });
                            }
                            showView("qihoo_account_bind_email_view", argsBundle);
                        } else if (button == CommonDialog.BUTTON_NEGATIVE) {
                            QHStatManager.getInstance().onEvent("bindMobile_occupied_close_button", param);
                        }
                    });
                }
            } else {
                // Used when the bundle turns the dialog off.
                MessageNotifier.getInstance().showMessage(mActivity, ResourceUtils.getString(mActivity, ResString.mobile_occupied_tips));
            }
        } else {
            // Used when there is no argument bundle at all.
            MessageNotifier.getInstance().showMessage(mActivity, ResourceUtils.getString(mActivity, ResString.mobile_occupied_tips));
        }
    }

    @Override
    public void setBindMobileListener(final Callback2 bindMobileAction) {
        mBindMobileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that Utils.isFastClick flags are dropped, and a null action is ignored.
                if (Utils.isFastClick()) {
                    return;
                }
                if (bindMobileAction != null) {
                    bindMobileAction.call();
                }
            }
        });
    }

    @Override
    public void setBtnEnable(Boolean enable) {
        // The Boolean is unboxed, so a null argument throws NullPointerException.
        mBindMobileBtn.setEnabled(enable);
    }

    @Override
    public void setCountryAction(final Callback2 countryAction) {
        mPhoneInputView.setCountryAction(countryAction);
    }

    @Override
    public void setSendSmsListener(Callback2 sendSmsAction) {
        mMobileSmsCodeInputView.setSendSmsAction(sendSmsAction);
    }

    @Override
    public void showCountrySelectView(boolean show) {
        mPhoneInputView.showCountrySelect(show);
    }

    @Override
    public void showSendSmsCountDown120s() {
        mMobileSmsCodeInputView.startCountDown();
    }

    @Override
    public void updateSelectedCountryInfo(String countryCode, String countryName) {
        // Only the country code is shown. The country name is ignored.
        mPhoneInputView.updateCountry(countryCode);
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getInputText();
    }

    @Override
    public String getCountryCode() {
        return mPhoneInputView.getCountryCode();
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneInputView.getInputText();
    }

    @Override
    public String getSmsCode() {
        return mMobileSmsCodeInputView.getInputText();
    }

    @Override
    public boolean isCaptchaVisiable() {
        return mCaptchaInputView.isVisible();
    }

}
