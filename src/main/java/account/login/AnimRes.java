package account.login;

import com.qihoo.wg.wotbox.an.R;

/** The page transitions of the account screens. */
public final class AnimRes {
    /** A new page comes in from the right; the old one leaves to the left. */
    public static final int pushEnter = R.anim.qaccount_push_enter;
    public static final int pushExit = R.anim.qaccount_push_exit;
    /** Back: the page below comes in from the left; the top one leaves to the right. */
    public static final int popEnter = R.anim.qaccount_pop_enter;
    public static final int popExit = R.anim.qaccount_pop_exit;
    /** An overlay page rises from the bottom and sinks back. */
    public static final int dialogIn = R.anim.qaccount_dialog_in;
    public static final int dialogOut = R.anim.qaccount_dialog_out;
    /** The half-screen sheet opens and closes. */
    public static final int enter = R.anim.qaccount_enter;
    public static final int exit = R.anim.qaccount_exit;

    private AnimRes() {
    }
}
