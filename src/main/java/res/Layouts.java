package res;

/** The layouts of the account pages. */
public final class Layouts {
    public static final int common_dialog_layout = com.qihoo.wg.wotbox.an.R.layout.qaccount_common_dialog_layout;
    public static final int promptDialog = com.qihoo.wg.wotbox.an.R.layout.qaccount_prompt_dialog;
    public static final int titleDialog = com.qihoo.wg.wotbox.an.R.layout.qaccount_title_dialog;
    public static final int activityAddAccount = com.qihoo.wg.wotbox.an.R.layout.qaccount_activity_add_account;
    public static final int authLoginDialog = com.qihoo.wg.wotbox.an.R.layout.qaccount_auth_login_dialog;
    public static final int defaultLoginTip = com.qihoo.wg.wotbox.an.R.layout.qaccount_default_login_tip;
    public static final int loginTextItem = com.qihoo.wg.wotbox.an.R.layout.qaccount_login_text_item;
    public static final int loginIconItem = com.qihoo.wg.wotbox.an.R.layout.qaccount_login_icon_item;
    public static final int ssoAccountChooser = com.qihoo.wg.wotbox.an.R.layout.qaccount_sso_account_chooser;

    // the login pages (area A03)
    public static final int account_login_view = com.qihoo.wg.wotbox.an.R.layout.qaccount_account_login_view;
    public static final int phonePasswordLoginView = com.qihoo.wg.wotbox.an.R.layout.qaccount_phone_password_login_view;
    public static final int o0 = com.qihoo.wg.wotbox.an.R.layout.qaccount_o0;
    public static final int p0 = com.qihoo.wg.wotbox.an.R.layout.qaccount_p0;
    public static final int s0 = com.qihoo.wg.wotbox.an.R.layout.qaccount_s0;
    public static final int view_fragment_sms_phone_login_view = com.qihoo.wg.wotbox.an.R.layout.qaccount_view_fragment_sms_phone_login_view;
    public static final int qihoo_accounts_email_ems_view = com.qihoo.wg.wotbox.an.R.layout.qaccount_qihoo_accounts_email_ems_view;
    public static final int ems_verify_view = com.qihoo.wg.wotbox.an.R.layout.qaccount_ems_verify_view;
    public static final int captcha_verify_layout = com.qihoo.wg.wotbox.an.R.layout.qaccount_captcha_verify_layout;
    public static final int pwdCaptchaVerifyView = com.qihoo.wg.wotbox.an.R.layout.qaccount_pwd_captcha_verify_view;
    public static final int overseas_login_view = com.qihoo.wg.wotbox.an.R.layout.qaccount_overseas_login_view;
    public static final int overseas_login_button_item = com.qihoo.wg.wotbox.an.R.layout.qaccount_overseas_login_button_item;
    public static final int os_sms_phone_view = com.qihoo.wg.wotbox.an.R.layout.qaccount_os_sms_phone_view;
    public static final int passive_login_view = com.qihoo.wg.wotbox.an.R.layout.qaccount_passive_login_view;
    public static final int direct_auth_login = com.qihoo.wg.wotbox.an.R.layout.qaccount_direct_auth_login;
    public static final int silentAccountFragment = com.qihoo.wg.wotbox.an.R.layout.qaccount_silent_account_fragment;
    public static final int country_select = com.qihoo.wg.wotbox.an.R.layout.qaccount_country_select;
    public static final int view_fragment_sms_phone_verify_view = com.qihoo.wg.wotbox.an.R.layout.qaccount_view_fragment_sms_phone_verify_view;

    private Layouts() {
    }
}
