package res;

import com.qihoo.wg.wotbox.an.R;

/** The colours of the account pages. Some are named in more than one form by the pages. */
public final class ResColor {
    /** The colour of the account name in the register and captcha pages' prompts. */
    public static final int register_account_color = R.color.qaccount_register_account;
    public static final int registerAccount = register_account_color;
    public static final int REGISTER_ACCOUNT = register_account_color;
    public static final int REGISTER_EMAIL_ACCOUNT_COLOR = register_account_color;

    /** The status bar behind the half-screen login. */
    public static final int statusBar = R.color.qaccount_status_bar;
    public static final int statusBarColor = statusBar;

    public static final int captchaBorder = R.color.qaccount_captcha_border;

    private ResColor() {
    }
}
