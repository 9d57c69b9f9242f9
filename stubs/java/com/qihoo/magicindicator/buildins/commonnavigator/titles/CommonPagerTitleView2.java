package com.qihoo.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the project's second copy of MagicIndicator's CommonPagerTitleView (library not
 * served): the same title, whose content may carry a badge; a title with a badge doesn't clip
 * its content, so a badge at the corner shows whole.
 */
public class CommonPagerTitleView2 extends CommonPagerTitleView {
    public CommonPagerTitleView2(Context context) {
        super(context);
    }

    public void setContentView(View contentView, boolean hasBadge) {
        setContentView(contentView);
        setClipChildren(!hasBadge);
        setClipToPadding(!hasBadge);
    }
}
