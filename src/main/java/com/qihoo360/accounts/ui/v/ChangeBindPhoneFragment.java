/*
 * First step of changing the bound phone number: the shared screen shows the masked current number
 * with the phone input hidden, so only the captcha and SMS code are entered. When the presenter
 * calls nextPageAction, the new-number view opens with the same bundle this screen was built from.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.View;

import com.qihoo360.accounts.ui.base.p.BaseChangeBindPhonePresenter;
import account.login.BindPresenter;
import app.account.ui.InputUtils;

/**
 * <p>原手机号验证</p>
 */
@BindPresenter(BaseChangeBindPhonePresenter.class)
public class ChangeBindPhoneFragment extends BaseChangeBindPhoneFragment {
    /**
     * The bundle from initViews, passed unchanged to the new-number view.
     */
    private Bundle mBundle;

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        mBundle = savedInstanceState;
        mMaskMobileView.setVisibility(View.VISIBLE);
        mPhoneInputView.setLayoutVisibility(View.GONE);

        // Enter in the captcha or SMS field clicks confirm; this subclass sets up no fill-based
        // enabling of the button.
        InputUtils.bindEnterKey(mActivity, new InputUtils.ExecuteCallback() {
            @Override
            public void execute() {
                mBtnConfirm.performClick();
            }
        }, mCaptchaInputView, mMobileSmsCodeInputView);
    }

    @Override
    public void nextPageAction() {
        showView("qihoo_account_bind_new_mobile_view", mBundle);
    }

    @Override
    public void setBtnConfirmListener(View.OnClickListener listener) {
        this.mBtnConfirm.setOnClickListener(listener);
    }

}
