/*
 * Hands on the R.layout ids of the account pages and dialogs under shorter names, so page code
 * inflates a layout through a field here. Each field only copies an R constant, and the names mix
 * camel, snake and upper case, so check the exact spelling when using one.
 */
package res;

/** The layouts of the account pages. */
public final class Layouts {
    /**
     * Dialog layouts shared by the account pages.
     */
    public static final int common_dialog_layout = com.qihoo.wg.wotbox.an.R.layout.qaccount_common_dialog_layout;
    public static final int promptDialog = com.qihoo.wg.wotbox.an.R.layout.qaccount_prompt_dialog;
    public static final int titleDialog = com.qihoo.wg.wotbox.an.R.layout.qaccount_title_dialog;
    /**
     * Layout of the add-account activity.
     */
    public static final int activityAddAccount = com.qihoo.wg.wotbox.an.R.layout.qaccount_activity_add_account;
    public static final int authLoginDialog = com.qihoo.wg.wotbox.an.R.layout.qaccount_auth_login_dialog;
    public static final int defaultLoginTip = com.qihoo.wg.wotbox.an.R.layout.qaccount_default_login_tip;
    /**
     * Row layouts of the login-way lists, one with text only and one with an icon.
     */
    public static final int loginTextItem = com.qihoo.wg.wotbox.an.R.layout.qaccount_login_text_item;
    public static final int loginIconItem = com.qihoo.wg.wotbox.an.R.layout.qaccount_login_icon_item;
    /**
     * Layout of the account chooser.
     */
    public static final int ssoAccountChooser = com.qihoo.wg.wotbox.an.R.layout.qaccount_sso_account_chooser;

    // the login pages
    public static final int account_login_view = com.qihoo.wg.wotbox.an.R.layout.qaccount_account_login_view;
    /**
     * Layouts of the single login pages.
     */
    public static final int phonePasswordLoginView = com.qihoo.wg.wotbox.an.R.layout.qaccount_phone_password_login_view;
    /**
     * These three resources have short names that carry no page name, so the field name is the
     * only way to tell which page uses each one.
     */
    public static final int smsPhoneView = com.qihoo.wg.wotbox.an.R.layout.qaccount_o0;
    public static final int smsVerifyView = com.qihoo.wg.wotbox.an.R.layout.qaccount_p0;
    public static final int webView = com.qihoo.wg.wotbox.an.R.layout.qaccount_s0;
    /**
     * Phone entry of the SMS login, with its code step in view_fragment_sms_phone_verify_view.
     */
    public static final int view_fragment_sms_phone_login_view = com.qihoo.wg.wotbox.an.R.layout.qaccount_view_fragment_sms_phone_login_view;
    /**
     * Email entry and code check of the email code login.
     */
    public static final int qihoo_accounts_email_ems_view = com.qihoo.wg.wotbox.an.R.layout.qaccount_qihoo_accounts_email_ems_view;
    public static final int ems_verify_view = com.qihoo.wg.wotbox.an.R.layout.qaccount_ems_verify_view;
    /**
     * Picture captcha pages, a general one and one for the password login.
     */
    public static final int captcha_verify_layout = com.qihoo.wg.wotbox.an.R.layout.qaccount_captcha_verify_layout;
    public static final int pwdCaptchaVerifyView = com.qihoo.wg.wotbox.an.R.layout.qaccount_pwd_captcha_verify_view;
    /**
     * Overseas login page, the row layout of its login-way buttons, and its SMS phone entry.
     */
    public static final int overseas_login_view = com.qihoo.wg.wotbox.an.R.layout.qaccount_overseas_login_view;
    public static final int overseas_login_button_item = com.qihoo.wg.wotbox.an.R.layout.qaccount_overseas_login_button_item;
    public static final int os_sms_phone_view = com.qihoo.wg.wotbox.an.R.layout.qaccount_os_sms_phone_view;
    /**
     * Passive and direct-auth login pages.
     */
    public static final int passive_login_view = com.qihoo.wg.wotbox.an.R.layout.qaccount_passive_login_view;
    public static final int direct_auth_login = com.qihoo.wg.wotbox.an.R.layout.qaccount_direct_auth_login;
    /**
     * Silent-account page.
     */
    public static final int silentAccountFragment = com.qihoo.wg.wotbox.an.R.layout.qaccount_silent_account_fragment;
    /**
     * Country picker page.
     */
    public static final int country_select = com.qihoo.wg.wotbox.an.R.layout.qaccount_country_select;
    /**
     * Code step that follows view_fragment_sms_phone_login_view.
     */
    public static final int view_fragment_sms_phone_verify_view = com.qihoo.wg.wotbox.an.R.layout.qaccount_view_fragment_sms_phone_verify_view;

    // register, find-password, revalidate, complete-profile, bind and modify pages
    public static final int MOBILE_REGISTER_INPUT = com.qihoo.wg.wotbox.an.R.layout.qaccount_mobile_register_input;
    /**
     * Mobile register page, paired with MOBILE_REGISTER_INPUT.
     */
    public static final int mobile_register = com.qihoo.wg.wotbox.an.R.layout.qaccount_mobile_register;
    /**
     * The field says view but the resource is the email register input, so go by the resource.
     */
    public static final int qihoo_accounts_email_register_view = com.qihoo.wg.wotbox.an.R.layout.qaccount_email_register_input;
    /**
     * Overseas email register input.
     */
    public static final int osEmailRegisterInput = com.qihoo.wg.wotbox.an.R.layout.qaccount_os_email_register_input;
    public static final int email_register = com.qihoo.wg.wotbox.an.R.layout.qaccount_email_register;
    /**
     * Page that activates a registered email.
     */
    public static final int registerEmailActiveFragment = com.qihoo.wg.wotbox.an.R.layout.qaccount_register_email_active;
    /**
     * Find-password pages, with their enter, input and other-way steps.
     */
    public static final int find_pwd_enter_view = com.qihoo.wg.wotbox.an.R.layout.qaccount_find_pwd_enter;
    public static final int find_pwd_input_view = com.qihoo.wg.wotbox.an.R.layout.qaccount_find_pwd_input;
    public static final int find_pwd_view = com.qihoo.wg.wotbox.an.R.layout.qaccount_find_pwd;
    public static final int find_pwd_other_input_view = com.qihoo.wg.wotbox.an.R.layout.qaccount_find_pwd_other_input;
    public static final int find_pwd_other_view = com.qihoo.wg.wotbox.an.R.layout.qaccount_find_pwd_other;
    /**
     * Revalidate page, its list of security ways, and the email way's check.
     */
    public static final int revalidateFragment = com.qihoo.wg.wotbox.an.R.layout.qaccount_revalidate;
    public static final int secWaysFragment = com.qihoo.wg.wotbox.an.R.layout.qaccount_sec_ways;
    public static final int verifySecWayEmail = com.qihoo.wg.wotbox.an.R.layout.qaccount_verify_sec_way_email;
    /**
     * Complete-profile pages: enter, phone input, main page, and the email input and code steps.
     */
    public static final int completeUserInfoEnter = com.qihoo.wg.wotbox.an.R.layout.qaccount_complete_user_info_enter;
    public static final int completePhoneInput = com.qihoo.wg.wotbox.an.R.layout.qaccount_complete_phone_input;
    public static final int complete_user_info = com.qihoo.wg.wotbox.an.R.layout.qaccount_complete_user_info;
    public static final int completeEmailInput = com.qihoo.wg.wotbox.an.R.layout.qaccount_complete_email_input;
    public static final int completeEmailCode = com.qihoo.wg.wotbox.an.R.layout.qaccount_complete_email_code;
    /**
     * Bind pages for a mobile number and an email.
     */
    public static final int bind_mobile_layout = com.qihoo.wg.wotbox.an.R.layout.qaccount_bind_mobile;
    public static final int bind_email_layout = com.qihoo.wg.wotbox.an.R.layout.qaccount_bind_email;
    /**
     * Modify-email page and change-bind-phone page.
     */
    public static final int MODIFY_EMAIL_VIEW = com.qihoo.wg.wotbox.an.R.layout.qaccount_modify_email;
    public static final int change_bind_phone = com.qihoo.wg.wotbox.an.R.layout.qaccount_change_bind_phone;
    /**
     * Modify-phone steps: enter, check the old number by SMS or email, then bind the new one.
     */
    public static final int modifyPhoneEnter = com.qihoo.wg.wotbox.an.R.layout.qaccount_modify_phone_enter;
    public static final int modifyPhoneVerifyOld = com.qihoo.wg.wotbox.an.R.layout.qaccount_modify_phone_verify_old;
    public static final int modifyPhoneVerifyOldEms = com.qihoo.wg.wotbox.an.R.layout.qaccount_modify_phone_verify_old_ems;
    public static final int MODIFY_PHONE_BIND_NEW = com.qihoo.wg.wotbox.an.R.layout.qaccount_modify_phone_bind_new;
    /**
     * Modify-password pages: main, email and enter.
     */
    public static final int modifyPwd = com.qihoo.wg.wotbox.an.R.layout.qaccount_modify_pwd;
    public static final int modifyPwdEmail = com.qihoo.wg.wotbox.an.R.layout.qaccount_modify_pwd_email;
    public static final int modifyPwdEnter = com.qihoo.wg.wotbox.an.R.layout.qaccount_modify_pwd_enter;
    /**
     * Multi-bind page.
     */
    public static final int multiBind = com.qihoo.wg.wotbox.an.R.layout.qaccount_multi_bind;

    // the carrier one-tap pages
    public static final int fragment_cm_login = com.qihoo.wg.wotbox.an.R.layout.qaccount_fragment_cm_login;
    /**
     * One-tap login pages, with fragment_cm_login as the first of the three.
     */
    public static final int ctLogin = com.qihoo.wg.wotbox.an.R.layout.qaccount_ct_login;
    public static final int cuLoginFragment = com.qihoo.wg.wotbox.an.R.layout.qaccount_cu_login_fragment;

    /**
     * Only static fields here; no instances are made.
     */
    private Layouts() {
    }
}
