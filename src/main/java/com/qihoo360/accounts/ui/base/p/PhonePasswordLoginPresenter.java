/*
 * Drives the phone-and-password login page: country selection, pre-filling the phone, opening the
 * captcha view and recording a successful login. onCreate picks the starting country and phone
 * from, in rising priority, the loaded default country, the last phone account or the last stored
 * phone, and finally auto-login arguments. The country picker is opened with request code 17, and
 * its result returns through onActivityResult. That result replaces the country later used by
 * openCaptchaWebView and onLoginInfo. On success the phone and country are saved, "PhonePwd" is
 * recorded as the login type, and the base class handles the token.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.util.QHStatManager;

import model.Country;

import base.Callback2;

import store.LastPhoneAccount;
import store.LastPhoneStore;
import store.CountryHelper;
import store.LeakPwdDialog;

import util.AccountStorage;
import util.CountryLoader;

import account.ui.PhoneLoginView;

public class PhonePasswordLoginPresenter extends BasePasswordLoginPresenter<PhoneLoginView> {

    public Country country;
    public LastPhoneStore lastAccountStore;
    public CountryHelper phoneStore;

    public PhonePasswordLoginPresenter() {
    }

    /**
     * These keys are the ones read at the end of onCreate, which applies them only when the phone
     * is non-empty and the country non-null.
     */
    public static Bundle createLoginArgs(Country country, String phone, String pwd) {
        Bundle b = new Bundle();
        b.putString("_quc_subpage_auto_login_phone", phone);
        b.putParcelable("_quc_subpage_phone_login_country", country);
        return b;
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        view.setCountryAction(new Callback2() {
            @Override
            public void call() {
                // Request code 17 must match the check in onActivityResult, or the chosen country
                // is ignored.
                showPage("qihoo_account_select_country", null, 17);
                QHStatManager.getInstance().onEvent("mobileLogin_region_button");
            }
        });
    }

    @Override
    public void openCaptchaWebView() {
        // The phone goes in the phone slot and the account slot is left empty, the reverse of the
        // account-login page.
        Bundle bundle = PwdCaptchaVerifyPresenter.createArguments(country, view.getPhoneNumber(), "", view.getPassword());
        bundle.putBoolean("qihoo_account_be_cover", false);
        bundle.putBoolean("qihoo_account_find_password_enter_enable", findPwdEnterEnabled);
        bundle.putString("qihoo_accounts_account_find_pwd_first_way", findPwdFirstWay);
        view.showCaptchaView(bundle);
    }

    @Override
    public void onLoginInfo(UserTokenInfo userTokenInfo) {
        if (lastAccountStore != null) {
            // Saves the phone as typed with the currently selected country, for a later onCreate
            // to offer when show_last_account is set.
            lastAccountStore.post(new LastPhoneAccount(view.getPhoneNumber(), country));
        }
        LeakPwdDialog store = new LeakPwdDialog(activity);
        // This "PhonePwd" is the value onCreate compares with getLastType to decide whether to
        // show the last phone account.
        store.saveLastType("PhonePwd");
        super.onLoginInfo(userTokenInfo);

        new AccountStorage(activity).recordLogin("PhonePwd");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and other request codes are ignored; on RESULT_OK the intent must
        // carry a Country under "data".
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            country = data.getParcelableExtra("data");
            view.updateSelectedCountryInfo(country.getCode(), country.getPhoneCode());
        }
    }

    @Override
    public void onCreate(Bundle savedInState) {
        super.onCreate(savedInState);
        boolean showAbroad = savedInState.getBoolean("support_oversea_type");
        view.showCountrySelectView(showAbroad);
        country = CountryLoader.load(activity);
        lastAccountStore = new LastPhoneStore(activity);
        LastPhoneAccount lastAccount = lastAccountStore.getLastAccount();
        phoneStore = new CountryHelper(activity);
        // Both conditions are needed: if the last login went through the account page
        // ("default_360"), the saved phone account is not shown.
        boolean useLast = savedInState.getBoolean("show_last_account") && "PhonePwd".equals(new LeakPwdDialog(activity).getLastType());
        if (useLast && lastAccount != null) {
            country = lastAccount.getCountry();
            String phone = lastAccount.getPhone();
            if (country != null && !TextUtils.isEmpty(phone)) {
                view.setLastLoginPhone(country.getCode(), country.getPhoneCode(), phone);
            }
        } else if (!TextUtils.isEmpty(phoneStore.getLastPhone())) {
            // Fallback when no last phone account is used: the stored value becomes the second
            // Country argument, with a pattern of optional spaces then 5 to 15 digits, and the
            // phone field stays empty.
            country = new Country("", phoneStore.getLastPhone(), "\\s*[0-9]{5,15}", "");
            view.setLastLoginPhone(country.getCode(), country.getPhoneCode(), "");
        }
        // Auto-login arguments override the country chosen above; any exception while reading them
        // is swallowed, so the page still opens and its statistics start.
        try {
            String phone = savedInState.getString("_quc_subpage_auto_login_phone");
            Country autoLoginCountry = savedInState.getParcelable("_quc_subpage_phone_login_country");
            if (!TextUtils.isEmpty(phone) && autoLoginCountry != null) {
                country = autoLoginCountry;
                view.setAccount(country.getCode(), phone);
            }
        } catch (Exception e) {
        }
        QHStatManager.getInstance().onPageStart("login_mobile_page");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        QHStatManager.getInstance().onPageEnd("login_mobile_page");
    }
}
