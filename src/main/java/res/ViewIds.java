package res;

import com.qihoo.wg.wotbox.an.R;

/**
 * View ids of the message centre's screen.
 */
public final class ViewIds {
    public static final int view_pager = R.id.view_pager;
    public static final int iv_back = R.id.iv_back;
    public static final int magic_indicator = R.id.magic_indicator;

    private ViewIds() {
    }
}
