package ssologin;

import com.qihoo.wg.wotbox.an.R;

/** The layout attributes of the SSO widgets. */
public class SsoStyleables {
    public static final int[] maxHeightListViewAttrs = R.styleable.qaccount_MaxHeightListView;
    public static final int maxHeightListViewMaxHeight = R.styleable.qaccount_MaxHeightListView_qaccount_maxHeight;
}
