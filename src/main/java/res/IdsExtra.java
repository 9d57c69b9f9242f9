package res;

import com.qihoo.wg.wotbox.an.R;

/**
 * More resources of the account pages: the email input's view id, the login ways' icons, titles
 * and summaries, and a few pictures. Pages name some of them in more than one form; each form hands
 * on the same resource.
 */
public final class IdsExtra {
    /** The email input field of the email rows. */
    public static final int email = R.id.qaccount_email_edit_text;
    public static final int emailInput = email;
    public static final int EMAIL_INPUT_ID = email;

    public static final int email_input_icon = R.drawable.qaccount_email_input_icon;
    public static final int secWayEmailIcon = R.drawable.qaccount_sec_way_email_icon;
    public static final int defaultUserHead = R.drawable.qaccount_default_user_head;

    /** Login ways of the overseas login page. */
    public static final int icon_email = R.drawable.qaccount_icon_email;
    public static final int icon_douyin = R.drawable.qaccount_icon_douyin;
    public static final int icon_mobile = R.drawable.qaccount_icon_mobile;
    public static final int icon_google = R.drawable.qaccount_icon_google;
    public static final int icon_weixin = R.drawable.qaccount_icon_weixin;
    public static final int icon_sms = R.drawable.qaccount_icon_sms;
    public static final int icon_qq = R.drawable.qaccount_icon_qq;
    public static final int icon_weibo = R.drawable.qaccount_icon_weibo;
    public static final int icon_facebook = R.drawable.qaccount_icon_facebook;

    /** Titles and summaries of the login ways (account/login2). */
    public static final int baseLoginTitle = R.string.qaccount_base_login_title;
    public static final int default360Title = R.string.qaccount_default360_title;
    public static final int emsTitle = R.string.qaccount_ems_title;
    public static final int phonePwdTitle = R.string.qaccount_phone_pwd_title;
    public static final int smsTitle = R.string.qaccount_sms_title;
    public static final int qqTitle = R.string.qaccount_qq_title;
    public static final int qqSummary = R.string.qaccount_qq_summary;
    public static final int sinaTitle = R.string.qaccount_sina_title;
    public static final int sinaSummary = R.string.qaccount_sina_summary;
    public static final int weixinTitle = R.string.qaccount_weixin_title;
    public static final int weixinSummary = R.string.qaccount_weixin_summary;
    public static final int zhifubaoTitle = R.string.qaccount_zhifubao_title;
    public static final int zhifubaoSummary = R.string.qaccount_zhifubao_summary;

    private IdsExtra() {
    }
}
