package res;

/** The styles of the account pages. */
public final class ResStyle {
    public static final int dialogTheme = com.qihoo.wg.wotbox.an.R.style.qaccount_dialog_theme;

    private ResStyle() {
    }
}
