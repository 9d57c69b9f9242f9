package res;

/** The layouts of the account pages. */
public final class Layouts {
    public static final int common_dialog_layout = com.qihoo.wg.wotbox.an.R.layout.qaccount_common_dialog_layout;
    public static final int promptDialog = com.qihoo.wg.wotbox.an.R.layout.qaccount_prompt_dialog;
    public static final int titleDialog = com.qihoo.wg.wotbox.an.R.layout.qaccount_title_dialog;

    private Layouts() {
    }
}
