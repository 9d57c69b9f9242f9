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

    private Layouts() {
    }
}
