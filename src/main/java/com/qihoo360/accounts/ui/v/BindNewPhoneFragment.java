/*
 * Second step of changing the bound phone number, built on the shared change-bind-phone screen. It
 * shows the editable phone input instead of the masked number. It also lets the presenter read the
 * trimmed number and country code and drive country selection through the phone input helper.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.View;

import base.Callback2;
import com.qihoo360.accounts.ui.base.p.BindNewPhonePresenter;
import account.login.BindPresenter;
import app.account.ui.InputUtils;
import res.Ids;

/**
 * <p>修改手机号界面</p>
 */
@BindPresenter(BindNewPhonePresenter.class)
public class BindNewPhoneFragment extends BaseChangeBindPhoneFragment {

    /**
     * This screen shows the editable phone input instead of the masked number, and it adds the
     * phone field to the Enter-key targets and to the fields that enable the confirm button.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        mRootView.findViewById(Ids.mask_mobile_layout).setVisibility(View.GONE);
        mPhoneInputView.setLayoutVisibility(View.VISIBLE);

        // Enter in any of the three fields clicks the confirm button, running the listener set by
        // setBtnConfirmListener.
        InputUtils.bindEnterKey(mActivity, new InputUtils.ExecuteCallback() {
            @Override
            public void execute() {
                mBtnConfirm.performClick();
            }
        }, mPhoneInputView, mCaptchaInputView, mMobileSmsCodeInputView);
        InputUtils.enableWhenAllFilledFrom(mBtnConfirm, mPhoneInputView, mMobileSmsCodeInputView);
    }

    @Override
    public String getCountryCode() {
        return mPhoneInputView.getCountryCode();
    }

    @Override
    public String getCurrentMobile() {
        // Leading and trailing spaces are removed, so " 123 " is returned as "123".
        return mPhoneInputView.getInputText().trim();
    }

    @Override
    public void setBtnConfirmListener(View.OnClickListener listener) {
        this.mBtnConfirm.setOnClickListener(listener);
    }

    @Override
    public void setCountryAction(Callback2 countryAction) {
        mPhoneInputView.setCountryAction(countryAction);
    }

    @Override
    public void showCountrySelectView(boolean show) {
        mPhoneInputView.showCountrySelect(show);
    }

    @Override
    public void updateSelectedCountryInfo(String countryCode, String countryName) {
        // Only the code is shown; the country name is not used.
        mPhoneInputView.updateCountry(countryCode);
    }
}
