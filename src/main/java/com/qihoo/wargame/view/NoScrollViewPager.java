/*
 * A ViewPager whose touch handling is reduced to the scrollEnabled flag, which is false by
 * default. Neither handler calls super, so with the flag false the pager neither intercepts nor
 * consumes touches and leaves them to its children.
 */
package com.qihoo.wargame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

    public boolean scrollEnabled = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled;
    }

    /**
     * 设置view是否可以滑动
     * @param scrollEnable 是否可以滑动
     */
    public void setScrollEnable(boolean scrollEnable) {
        // Takes effect on the next touch event, because both handlers read the flag each time.
        this.scrollEnabled = scrollEnable;
    }


}
