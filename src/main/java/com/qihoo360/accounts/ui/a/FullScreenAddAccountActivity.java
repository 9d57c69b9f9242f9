/*
 * Hosts the full-screen account pages. registerPages maps each string key to the fragment class
 * the base activity shows for it, and three of those fragments are registered only when their
 * classes can be loaded at runtime. onPageShown and onPageHidden turn touch handling on the
 * content layout and the back key on and off together, so input is ignored while a page is hidden.
 * After super.onCreate, onCreate reads the arguments bundle and either hides the status bar or
 * applies the status bar colour. createContentLayout supplies the touch-aware layout that those
 * page callbacks cast to.
 */
package com.qihoo360.accounts.ui.a;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.qihoo360.accounts.ui.v.BindEmailViewFragment;
import com.qihoo360.accounts.ui.v.BindMobileFragment;
import com.qihoo360.accounts.ui.v.BindNewPhoneFragment;
import com.qihoo360.accounts.ui.v.CaptchaVerifyViewFragment;
import com.qihoo360.accounts.ui.v.ChangeBindPhoneFragment;
import com.qihoo360.accounts.ui.v.CompleteUserInfoEmailInputFragment;
import com.qihoo360.accounts.ui.v.CompleteUserInfoEmailViewFragment;
import com.qihoo360.accounts.ui.v.CompleteUserInfoEnterViewFragment;
import com.qihoo360.accounts.ui.v.CompleteUserInfoInputFragment;
import com.qihoo360.accounts.ui.v.CompleteUserInfoViewFragment;
import com.qihoo360.accounts.ui.v.CountrySelectFragment;
import com.qihoo360.accounts.ui.v.EmailRegisterFragment;
import com.qihoo360.accounts.ui.v.EmailRegisterInputFragment;
import com.qihoo360.accounts.ui.v.EmsEmailViewFragment;
import com.qihoo360.accounts.ui.v.EmsVerifyViewFragment;
import com.qihoo360.accounts.ui.v.FindPwdEnterViewFragment;
import com.qihoo360.accounts.ui.v.FindPwdViewFragment;
import com.qihoo360.accounts.ui.v.FindPwdViewInputFragment;
import com.qihoo360.accounts.ui.v.FindPwdViewOtherFragment;
import com.qihoo360.accounts.ui.v.FindPwdViewOtherInputFragment;
import com.qihoo360.accounts.ui.v.MobileRegisterFragment;
import com.qihoo360.accounts.ui.v.MobileRegisterInputFragment;
import com.qihoo360.accounts.ui.v.ModifyEmailViewFragment;
import com.qihoo360.accounts.ui.v.ModifyPhoneBindNewFragment;
import com.qihoo360.accounts.ui.v.ModifyPhoneEnterFragment;
import com.qihoo360.accounts.ui.v.ModifyPhoneVerifyOldEmsFragment;
import com.qihoo360.accounts.ui.v.ModifyPhoneVerifyOldFragment;
import com.qihoo360.accounts.ui.v.ModifyPwdEmailViewFragment;
import com.qihoo360.accounts.ui.v.ModifyPwdEnterViewFragment;
import com.qihoo360.accounts.ui.v.ModifyPwdViewFragment;
import com.qihoo360.accounts.ui.v.MultiBindViewFragment;
import com.qihoo360.accounts.ui.v.OSEmailRegisterInputFragment;
import com.qihoo360.accounts.ui.v.OSMobileRegisterInputFragment;
import com.qihoo360.accounts.ui.v.OSPhonePasswordLoginViewFragment;
import com.qihoo360.accounts.ui.v.OSQihooAccountLoginViewFragment;
import com.qihoo360.accounts.ui.v.OSSmsPhoneViewFragment;
import com.qihoo360.accounts.ui.v.OverseasLoginViewFragment;
import com.qihoo360.accounts.ui.v.PhonePasswordLoginViewFragment;
import com.qihoo360.accounts.ui.v.PwdCaptchaVerifyViewFragment;
import com.qihoo360.accounts.ui.v.QihooAccountLoginViewFragment;
import com.qihoo360.accounts.ui.v.ReValidateViewFragment;
import com.qihoo360.accounts.ui.v.RegisterEmailActiveViewFragment;
import com.qihoo360.accounts.ui.v.SecWaysFragment;
import com.qihoo360.accounts.ui.v.SilentAccountFragment;
import com.qihoo360.accounts.ui.v.SmsPhoneViewFragment;
import com.qihoo360.accounts.ui.v.SmsVerifyViewFragment;
import com.qihoo360.accounts.ui.v.VerifySecWayEmailFragment;
import com.qihoo360.accounts.ui.v.WebViewFragment;
import com.qihoo360.accounts.ui.widget.BaseTouchFrameLayout;

import base.BaseAccountActivity;

import app.account.ui.StatusBarUtils;

public class FullScreenAddAccountActivity extends BaseAccountActivity {

    @Override
    public void registerPages() {
        // Login pages come first: account, phone with password, SMS and email code, each under the
        // name callers use to request it.
        registerPage("qihoo_account_login_view", QihooAccountLoginViewFragment.class);
        registerPage("qihoo_account_phone_pwd_login_view", PhonePasswordLoginViewFragment.class);
        registerPage("qihoo_account_sms_phone_login_view", SmsPhoneViewFragment.class);
        registerPage("qihoo_account_ems_login_view", EmsEmailViewFragment.class);
        // Captcha and code-verification pages, with separate keys for the SMS and the password
        // paths.
        registerPage("qihoo_account_sms_captcha_verify_view", CaptchaVerifyViewFragment.class);
        registerPage("qihoo_account_pwd_captcha_verify_view", PwdCaptchaVerifyViewFragment.class);
        registerPage("qihoo_account_sms_verify_view", SmsVerifyViewFragment.class);
        registerPage("qihoo_account_ems_verify_view", EmsVerifyViewFragment.class);
        registerPage("qihoo_account_web_view", WebViewFragment.class);
        registerPage("qihoo_account_select_country", CountrySelectFragment.class);
        // Password recovery has four steps registered here, with separate input pages for the main
        // route and the other route; its entry page is registered further down.
        registerPage("qihoo_account_find_pwd", FindPwdViewFragment.class);
        registerPage("qihoo_account_find_pwd_input", FindPwdViewInputFragment.class);
        registerPage("qihoo_account_find_pwd_other", FindPwdViewOtherFragment.class);
        registerPage("qihoo_account_find_pwd_other_input", FindPwdViewOtherInputFragment.class);
        // User-info completion has phone and email variants, each with a view page and an input
        // page, plus one entry page.
        registerPage("qihoo_account_complete_user_info", CompleteUserInfoViewFragment.class);
        registerPage("qihoo_account_complete_user_input", CompleteUserInfoInputFragment.class);
        registerPage("qihoo_account_complete_user_enter_info", CompleteUserInfoEnterViewFragment.class);
        registerPage("qihoo_account_complete_user_email_info", CompleteUserInfoEmailViewFragment.class);
        registerPage("qihoo_account_complete_user_email_input", CompleteUserInfoEmailInputFragment.class);
        registerPage("qihoo_account_sec_ways", SecWaysFragment.class);
        registerPage("qihoo_account_verify_sec_way_email", VerifySecWayEmailFragment.class);

        // Binding and registration pages; mobile registration and email registration each pair a
        // first page with an input page.
        registerPage("qihoo_account_bind_mobile", BindMobileFragment.class);
        registerPage("qihoo_account_register_email_active", RegisterEmailActiveViewFragment.class);
        registerPage("qihoo_account_mobile_register", MobileRegisterFragment.class);
        registerPage("qihoo_account_mobile_register_input", MobileRegisterInputFragment.class);
        registerPage("qihoo_account_email_register", EmailRegisterFragment.class);
        registerPage("qihoo_account_email_register_input", EmailRegisterInputFragment.class);
        // Three password-change pages: the main view, an email variant and an entry page.
        registerPage("qihoo_account_modify_password_view", ModifyPwdViewFragment.class);
        registerPage("qihoo_account_modify_password_email_view", ModifyPwdEmailViewFragment.class);
        registerPage("qihoo_account_modify_password_enter_view", ModifyPwdEnterViewFragment.class);

        registerPage("qihoo_account_multi_bind_view", MultiBindViewFragment.class);

        // Pages for changing or adding a bound phone or email, plus the password-recovery entry
        // page.
        registerPage("qihoo_account_change_bind_mobile_view", ChangeBindPhoneFragment.class);
        registerPage("qihoo_account_bind_new_mobile_view", BindNewPhoneFragment.class);
        registerPage("qihoo_account_modify_email_view", ModifyEmailViewFragment.class);
        registerPage("qihoo_account_bind_email_view", BindEmailViewFragment.class);
        registerPage("qihoo_account_find_password_enter_view", FindPwdEnterViewFragment.class);

        // Overseas variants of the login and registration pages, each under its own key so both
        // sets are registered side by side.
        registerPage("qihoo_account_overseas_login_view", OverseasLoginViewFragment.class);
        registerPage("qihoo_account_overseas_email_register_input", OSEmailRegisterInputFragment.class);
        registerPage("qihoo_account_overseas_mobile_register_input", OSMobileRegisterInputFragment.class);
        registerPage("qihoo_account_overseas_email_login_view", OSQihooAccountLoginViewFragment.class);
        registerPage("qihoo_account_overseas_phone_pwd_login_view", OSPhonePasswordLoginViewFragment.class);
        registerPage("qihoo_account_overseas_sms_phone_login_view", OSSmsPhoneViewFragment.class);

        registerPage("qihoo_account_revalidate_view", ReValidateViewFragment.class);
        registerPage("qihoo_account_silent_view", SilentAccountFragment.class);

        // Phone-change steps: entry, checking the old number by SMS or by email code, and binding
        // the new number.
        registerPage("qihoo_account_modify_phone_enter_view", ModifyPhoneEnterFragment.class);
        registerPage("qihoo_account_modify_phone_verify_old_view", ModifyPhoneVerifyOldFragment.class);
        registerPage("qihoo_account_modify_phone_verify_old_ems_view", ModifyPhoneVerifyOldEmsFragment.class);
        registerPage("qihoo_account_modify_phone_bind_new_view", ModifyPhoneBindNewFragment.class);

        // 跳转到一键登录功能界面
        try {
            // Class.forName finds the fragment only if it is packaged with the app. On
            // ClassNotFoundException the key is left unregistered, and the remaining pages still
            // register with no error for the caller. The raw cast lets the Class<?> from
            // reflection compile against registerPage.
            Class<?> clazz = Class.forName("com.qihoo.socialize.quick.login.CMLoginFragment");
            registerPage("qihoo_account_umc_cm_login_view", (Class) clazz);
        } catch (ClassNotFoundException e) {
            // not exist the fragment
        }
        try {
            // Same optional lookup for the second fragment; each try block is independent, so any
            // subset of the three can be present.
            Class<?> clazz = Class.forName("com.qihoo.socialize.quick.ct.CTLoginFragment");
            registerPage("qihoo_account_umc_ct_login_view", (Class) clazz);
        } catch (ClassNotFoundException e) {
            // not exist the fragment
        }
        try {
            // Third optional fragment, registered under its own key in the same way.
            Class<?> clazz = Class.forName("com.qihoo.socialize.quick.cu.CULoginFragment");
            registerPage("qihoo_account_umc_cu_login_view", (Class) clazz);
        } catch (ClassNotFoundException e) {
            // not exist the fragment
        }
    }

    @Override
    public void onPageShown() {
        // super runs first, and then touch and the back key are enabled again once the page is
        // visible.
        super.onPageShown();
        ((BaseTouchFrameLayout) getContentView()).setEnableTouch(true);
        mIsBackPressEnable = true;
    }

    @Override
    public void onPageHidden() {
        // While a page is hidden, touches on the content layout and back presses are both ignored,
        // so the user cannot act on a page that is not shown.
        super.onPageHidden();
        ((BaseTouchFrameLayout) getContentView()).setEnableTouch(false);
        mIsBackPressEnable = false;
    }

    /**
     * Starts true so that the back key works before the first page callback arrives.
     */
    public boolean mIsBackPressEnable = true;

    @Override
    public void onBackPressed() {
        // When disabled, the press is dropped without calling super, so none of the base back
        // handling runs.
        if (mIsBackPressEnable) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // arguments may be null, and a missing flag defaults to false; in both cases the status
        // bar colour branch runs.
        if (arguments != null && arguments.getBoolean("qihoo_account_is_hide_status_bar", false)) {
            Window win = this.getWindow();
            // Passing FLAG_FULLSCREEN as both value and mask sets only that flag and leaves the
            // other window flags as they are.
            win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            StatusBarUtils.applyStatusBarColor(this);
        }
    }

    @Override
    public FrameLayout createContentLayout() {
        // onPageShown and onPageHidden cast the content view to BaseTouchFrameLayout, so the
        // layout made here must stay of that type.
        BaseTouchFrameLayout frameLayout = new BaseTouchFrameLayout(this);
        return frameLayout;
    }

}
