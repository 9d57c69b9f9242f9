/*
 * Shows an image captcha that must be entered before a verification message is sent, and serves as
 * the view for the captcha presenter. The presenter supplies the captcha bitmap and the send
 * action. After the captcha is accepted, it calls showVerifyView with a bundle. That method marks
 * the bundle, reads the verify mode from it and either opens the matching next view or returns the
 * bundle to the calling page. The layout is inflated and initialized once and reused on later
 * onCreateView calls.
 */
package com.qihoo360.accounts.ui.v;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import base.Callback2;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.p.CaptchaVerifyPresenter;
import account.login.BaseFragment2;
import account.login.BindPresenter;
import app.account.ui.InputUtils;
import app.account.ui.ViewHelper;
import loginlayout.CaptchaCell;
import loginlayout.HeaderHelper;
import res.Ids;
import res.Layouts;
import res.ResColor;
import res.ResString;
import resource.ResourceUtils;
import account.ui.CaptchaVerifyView;

@BindPresenter(CaptchaVerifyPresenter.class)
public class CaptchaVerifyViewFragment extends BaseFragment2 implements CaptchaVerifyView {

    private Bundle mArgsBundle;

    /**
     * Inflated once and reused, as in the other screens here.
     */
    private View mRootView;

    private CaptchaCell mCaptchaInputView;
    private Button mSendMsgBtn;

    private void initViews(Bundle savedInstanceState) {

        // onCreateView calls this only after inflating, so the guard only matters for other
        // callers.
        if (mRootView == null) {
            return;
        }
        View accountView = mRootView.findViewById(Ids.account_view);
        if (accountView != null) {
            ViewHelper.initAccountView(getAppViewActivity(), this, accountView);
        }

        // Defaults to full page when the key is missing; on an inline page the back button is
        // hidden but still gets its listener.
        boolean isFullPage = savedInstanceState.getBoolean("qihoo_account_is_full_page", true);
        View backBtn = mRootView.findViewById(Ids.back_button);
        if (!isFullPage) {
            backBtn.setVisibility(View.GONE);
        }
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView();
            }
        });
        HeaderHelper headerHelper = new HeaderHelper(this, mRootView, savedInstanceState);
        // The title comes from the argument bundle under the given key, falling back to the
        // default captcha title string.
        headerHelper.setTitle(mArgsBundle, "qihoo_account_sms_captcha_verify_page_title", ResString.captcha_verify_title, false);
        headerHelper.applyTopStyle();
        headerHelper.applyHeaderStyle();

        mCaptchaInputView = new CaptchaCell(this, mRootView);

        mSendMsgBtn = (Button) mRootView.findViewById(Ids.send_message_button);
        mSendMsgBtn.setText(ResourceUtils.getString(getAppViewActivity(), ResString.send_message_button_text));
        InputUtils.bindEnterKey(mActivity, new InputUtils.ExecuteCallback() {
            @Override
            public void execute() {
                mSendMsgBtn.performClick();
            }
        }, mCaptchaInputView);
        // The keyboard is opened for the captcha field as soon as the view is built.
        InputUtils.showKeyboard(getAppViewActivity(), mCaptchaInputView.getEditText());
        // The send button stays disabled until the captcha field has text.
        InputUtils.enableWhenAllFilledFrom(mSendMsgBtn, mCaptchaInputView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mArgsBundle = savedInstanceState;
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.captcha_verify_layout, container, false);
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
    public void showCaptcha(Bitmap bitmap, final Callback2 refreshCallback) {
        mCaptchaInputView.showCaptcha(bitmap);
        mCaptchaInputView.setRefreshCallback(refreshCallback);
        View captchaView = mRootView.findViewById(Ids.captcha_image);
        // Tapping the image also calls the refresh callback, which is called without a null check,
        // so refreshCallback must not be null.
        captchaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCallback.call();
            }
        });

    }

    @Override
    public void showVerifyView(Bundle bundle) {
        // A bundle flagged as coming from verification only closes this page and opens nothing.
        if (bundle.getBoolean("key.source.verify", false)) {
            backView();
            return;
        }

        // The caller's bundle is changed in place: it is marked as covering and records whether
        // this page is full screen.
        bundle.putBoolean("qihoo_account_be_cover", true);
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        // The mode name defaults to LOGINSMS, so a bundle without the key opens the SMS verify
        // view; an unknown name makes valueOf throw IllegalArgumentException.
        CaptchaVerifyPresenter.VerifyMode verifyMode = CaptchaVerifyPresenter.VerifyMode.valueOf(bundle.getString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.LOGINSMS.name()));
        switch (verifyMode) {
            case LOGINSMS:
                showView("qihoo_account_sms_verify_view", bundle);
                break;
            case LOGINEMS:
                showView("qihoo_account_ems_verify_view", bundle);
                break;
            case LOGINEMAIL:
                break;
            case FINDPASSMS:
                showView("qihoo_account_find_pwd", bundle);
                break;
            case FINDPASEMAIL:
                showView("qihoo_account_find_pwd_other", bundle);
                break;
            case REGISTEREMAIL:
                showView("qihoo_account_email_register", bundle);
                break;
            case REGISTERSMS:
                showView("qihoo_account_mobile_register", bundle);
                break;
            case COMPLETESMS:
                showView("qihoo_account_complete_user_info", bundle);
                break;
            case COMPLETEEMAIL:
                showView("qihoo_account_complete_user_email_info", bundle);
                break;
            case MODIFYPHONE:
                showView("qihoo_account_modify_phone_verify_old_view", bundle);
                break;
            case MODIFYPHONEEMS:
                showView("qihoo_account_modify_phone_verify_old_ems_view", bundle);
                break;
            case BINDPHONE:
                // For phone binding no view is opened; the bundle is returned to the previous page
                // as Intent extras with RESULT_OK.
                Intent intent = new Intent();
                intent.putExtras(bundle);
                mActivity.popPage(Activity.RESULT_OK, intent);
                break;
            default:
                // Any mode without its own case falls back to the SMS verify view.
                showView("qihoo_account_sms_verify_view", bundle);
                break;
        }

    }

    public int getRegisterAccountColor() {
        return ResourceUtils.getColor(getAppViewActivity(), ResColor.register_account_color);
    }


    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getInputText();
    }

    @Override
    public void setSendSmsListener(final Callback2 callback) {

        // The stats event is logged on every tap, even when no callback is set.
        mSendMsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.call();
                }
                QHStatManager.getInstance().onEvent("picCaptcha_submit_button");
            }
        });
    }
}
