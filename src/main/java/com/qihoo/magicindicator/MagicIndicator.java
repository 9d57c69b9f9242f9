/*
 * FrameLayout that hosts one IPagerNavigator, laid out to fill it, and forwards pager callbacks to
 * it. setNavigator detaches the previous navigator, clears all children and attaches the new one.
 * The onPage methods must be called by outside pager-listener code; each does nothing while no
 * navigator is set.
 */
package com.qihoo.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.qihoo.magicindicator.abs.IPagerNavigator;

/**
 * 一个插件式的炫酷指示器框架(ViewPager指示器)
 */
public class MagicIndicator extends FrameLayout {
   
    public MagicIndicator(Context context) {
        super(context);
    }
  
    /**
     * Public field: assigning it directly skips the detach, view swap and attach steps in
     * setNavigator.
     */
    public IPagerNavigator navigator;

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IPagerNavigator getNavigator() {
        return navigator;
    }

    public void setNavigator(IPagerNavigator navigator) {
        // Setting the same instance again returns early, so it is not detached and reattached.
        if (this.navigator == navigator) {
            return;
        }
        if (this.navigator != null) {
            this.navigator.onDetachFromMagicIndicator();
        }
        this.navigator = navigator;
        // Removes every child view, not only the previous navigator's.
        removeAllViews();
        // A navigator that is not a View is still stored and receives page callbacks, but it is
        // not added as a child and onAttachToMagicIndicator is not called.
        if (navigator instanceof View) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView((View) navigator, params);
            navigator.onAttachToMagicIndicator();
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (navigator != null) {
            navigator.onPageScrollStateChanged(state);
        }
    }
}
