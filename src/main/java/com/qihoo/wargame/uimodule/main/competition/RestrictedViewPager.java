/*
 * A ViewPager that can stop horizontal drags that would move toward one chosen page.
 * setRestriction sets the on/off flag and the chosen page. The page listener registered in both
 * constructors keeps currentPage in step with the selected page. Both touch handlers record the x
 * position on ACTION_DOWN and, on each move, test canScrollToPage and shouldBlockDrag. Example
 * with 6 pages and restrictedPosition 3: on page 2, dragging left gives dx -40, and both tests
 * return true. On page 4, which is also itemNum-2, dragging right gives dx +30, and that drag is
 * blocked too.
 */
package com.qihoo.wargame.uimodule.main.competition;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import androidx.viewpager.widget.PagerAdapter;

public final class RestrictedViewPager extends ViewPager {
    /**
     * Changed only through setCurrentPage from the page listener, and 0 until the first page
     * selection.
     */
    public int currentPage;

    public RestrictedViewPager(@NotNull Context context) {
        super(context);

        // Blocking stays off until setRestriction enables it, because restrictionEnabled starts
        // false and both checks return false while it is off.
        this.restrictedPosition = -1;
        this.viewCache = new LinkedHashMap<>();

        this.registerPageListener();
    }

    public RestrictedViewPager(@NotNull Context context, @NotNull AttributeSet attrs) {
        super(context, attrs);

        this.restrictedPosition = -1;
        this.viewCache = new LinkedHashMap<>();

        this.registerPageListener();
    }

    public final void setRestriction(boolean enable, int position) {
        this.restrictionEnabled = enable;
        this.restrictedPosition = position;
    }

    /**
     * dx is measured from this down position, not from the previous move, so it is the total drag
     * distance.
     */
    public float lastX = 0f;
    public boolean restrictionEnabled = false;
    @NotNull
    public Map<Integer, View> viewCache;
    public int restrictedPosition = -1;

    // true for the second-to-last page and for the pages next to the restricted one while the restriction is on
    public final boolean canScrollToPage(int position) {
        PagerAdapter adapter = getAdapter();
        // With no adapter, itemNum is 0, so every position is out of range and the method returns
        // false.
        int itemNum = adapter != null ? adapter.getCount() : 0;
        if (position >= 0 && position < itemNum) {
            if (!restrictionEnabled) {
                return false;
            }
            if (position == itemNum - 2) {
                return true;
            }
            return position + 1 == restrictedPosition || position - 1 == restrictedPosition;
        } else {
            return false;
        }
    }

    // true when the drag moves from a neighbouring page towards the restricted page
    public final boolean shouldBlockDrag(int currentPage, float dx) {
        PagerAdapter adapter = getAdapter();
        int itemNum = adapter != null ? adapter.getCount() : 0;
        if (currentPage >= 0 && currentPage < itemNum) {
            if (!restrictionEnabled) {
                return false;
            }
            // Page 2 with restrictedPosition 3 and dx -40 returns true. The same page with dx +40
            // returns false.
            if (currentPage == this.restrictedPosition - 1) {
                return dx < 0f;
            } else {
                return currentPage == this.restrictedPosition + 1 && dx > 0f;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(@NotNull MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - lastX;
                int currentItem = this.currentPage;
                if (canScrollToPage(currentItem) && shouldBlockDrag(currentItem, dx)) {
                    // Not intercepting leaves the gesture with the child views, so the pager
                    // itself does not start dragging.
                    return false;
                }
        }
        // Down events and unblocked moves reach the normal ViewPager handling.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(@NotNull MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - lastX;
                int currentItem = this.currentPage;
                if (canScrollToPage(currentItem) && shouldBlockDrag(currentItem, dx)) {
                    // Consuming the move here keeps ViewPager from scrolling toward the restricted
                    // page.
                    return true;
                }
        }
        return super.onTouchEvent(ev);
    }

    public static final void setCurrentPage(RestrictedViewPager pager, int page) {
        pager.currentPage = page;
    }

    /**
     * Called from both constructors, so currentPage is kept up to date however the view is
     * created.
     */
    public final void registerPageListener() {
        this.addOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Sets the currentPage that the touch checks read.
                setCurrentPage(RestrictedViewPager.this, position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
