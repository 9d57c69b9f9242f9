/*
 * Shows banner items in a ViewPager where side pages peek in at a smaller scale, and pages through
 * them automatically every 5 s. setDataList fills the shared items list and re-attaches the
 * adapter. canLoop, which needs three or more items, decides whether the adapter uses a virtual
 * page count with an index mapping and whether timer steps move the pager. scrollToNext starts a
 * Timer whose ticks post a page step to the main thread. The step runs only while the resumed flag
 * is set, which lifecycle callbacks and touches toggle. Once destroyed is set, the next tick stops
 * the Timer.
 */
package com.qihoo.wargame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.viewpager.widget.ViewPager;

import app.util2.AppUtils;
import app.util2.ListUtils;
import app.util2.SdkLogger;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wotbox.an.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import androidx.viewpager.widget.PagerAdapter;

/**
 * 自動輪播廣告條，3+張圖片開啟循環輪播。
 */
public class AutoGalleryBannerView extends RelativeLayout implements LifecycleObserver {

    public final String tag = "AutoGalleryBannerView";
    public Timer timer;
    public List<BannerItem> items = new ArrayList();
    public ViewPager viewPager;
    public BannerPagerAdapter adapter;
    public OnClickListener clickListener;
    /**
     * Set by ON_DESTROY and read on the Timer thread; once true, the next tick cancels the Timer
     * instead of posting a step.
     */
    public boolean destroyed = false;
    /**
     * Gates each auto-scroll step; cleared by ON_PAUSE and by a finger down or move, set again by
     * ON_RESUME and by a finger up, cancel or outside event.
     */
    public boolean resumed = true;
    /**
     * Holds the image view of whichever page the adapter built last, which is not necessarily the
     * page on screen.
     */
    public ImageView bannerImage;

    public AutoGalleryBannerView(Context context) {
        super(context);
        initView();
    }

    public AutoGalleryBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public View getBannerImageView() {
        return bannerImage;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Three or more items switch the adapter to a virtual page count and index mapping; with
     * fewer, pages map one to one and auto-scroll never moves.
     */
    public boolean canLoop() {
        return items.size() >= 3;
    }

    /**
     * These callbacks run only after this view is added as an observer to a Lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        destroyed = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        SdkLogger.logInfo(tag, "onDestroy");
        destroyed = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onPause() {
        SdkLogger.logInfo(tag, "onPause");
        resumed = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        SdkLogger.logInfo(tag, "onResume");
        resumed = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // Holding or dragging the banner stops timer steps from moving pages, and lifting the
        // finger lets them resume; since the pause and resume callbacks share the flag, whichever
        // event came last decides it.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                resumed = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                resumed = true;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public final void initView() {
        setClipChildren(false);
        viewPager = new ViewPager(getContext());
        // The negative page margin, the 20 dp side margins and disabled child clipping together
        // let neighbouring pages show at both edges; the offscreen limit keeps two pages built on
        // each side.
        viewPager.setPageMargin(-AppUtils.dpToPx(20.0f));
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageTransformer(false, new ScalePageTransformer());
        viewPager.setOverScrollMode(OVER_SCROLL_NEVER);
        viewPager.setClipChildren(false);

        RelativeLayout.LayoutParams pagerLayoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pagerLayoutParams.leftMargin = AppUtils.dpToPx(20.0f);
        pagerLayoutParams.rightMargin = AppUtils.dpToPx(20.0f);
        addView(viewPager, pagerLayoutParams);
        // The adapter is created here but only attached to the pager by resetBanner or
        // setDataList.
        adapter = new BannerPagerAdapter(getContext());
    }

    /**
     * The task runs on the Timer's own thread, so it is posted to the main handler before it
     * touches views. The first tick comes after 5 s, then one every 5 s. Each call cancels any
     * previous Timer, then creates a new one and stores it in the field.
     */
    public final void startAutoScroll(Runnable task) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        long delay = 5000;
        long period = 5000;
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // After destroy, the tick cancels both this TimerTask and the Timer, so no more
                // steps reach the views.
                if (!destroyed) {
                    AppUtils.getMainHandler().post(task);
                } else {
                    if (timer != null) {
                        cancel();
                        timer.cancel();
                        timer = null;
                    }
                }
            }
        }, delay, period);
    }

    /**
     * 呼叫本方法啟動自動輪播效果
     */
    public void scrollToNext() {
        startAutoScroll(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread and moves one page forward only while resumed with three
                // or more items; otherwise the tick does nothing and the Timer keeps running.
                if (resumed && canLoop()) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        });
    }

    /** Empties the banner, before new items are set. */
    public void resetBanner() {
        items.clear();
        // Setting the adapter again makes the pager drop its pages and read the new count of zero.
        viewPager.setAdapter(adapter);
    }

    public void setDataList(List<BannerItem> list) {
        items.clear();
        // The list must not be null, since addAll dereferences it.
        items.addAll(list);
        viewPager.setAdapter(adapter);
        if (!ListUtils.isEmpty(list) && canLoop()) {
            // Starting deep in the virtual range leaves room to swipe backward; with three items
            // the pager opens on page 300, which instantiateItem maps to (300 - 1 + 3) % 3 = 2,
            // the last item.
            viewPager.setCurrentItem(list.size() * 100, false);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // The listener is not attached to this layout; instantiateItem hands it to each page, so
        // pages built before this call keep the listener they had.
        clickListener = onClickListener;
    }

    public final class ScalePageTransformer implements ViewPager.PageTransformer {

        public final float scale = 0.8f;

        public ScalePageTransformer() {}

        @Override
        public void transformPage(View page, float position) {
            // Scale runs linearly from 1 at the centre to 0.8 one page away and stays 0.8 beyond;
            // at position -0.5 it is 0.2 * 0.5 + 0.8 = 0.9.
            float index = 1 - scale;
            float f = 1;
            float c = scale;
            if (position > 1 || position < -1) {
                c = 0.8f;
            } else if (position < 0) {
                c = index * (position + f) + scale;
            } else {
                c = index * (f - position) + scale;
            }
            page.setScaleY(c);
            page.setScaleX(c);
        }
    }

    public class BannerPagerAdapter extends PagerAdapter {

        public Context context;

        public BannerPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // With looping, the huge count lets the pager keep scrolling forward, and
            // instantiateItem folds each virtual index back into the real list.
            return canLoop() ? Integer.MAX_VALUE : items.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int pos) {
            View view = LayoutInflater.from(context).inflate(R.layout.auto_gallery_banner_item, null);
            if (canLoop()) {
                // map the virtual page index onto the real item list
                int count = items.size();
                // The mapping is shifted by one: virtual page 1 shows item 0 and page 0 shows the
                // last item; with four items, page 5 gives (5 - 1 + 4) % 4 = 0.
                int position = (pos - 1 + count) % count;
                pos = position;
            }
            bannerImage = (ImageView) view.findViewById(com.sydarel.R.id.image);
            SmartImageLoader.getInstance().loadRound(bannerImage, items.get(pos).imageUrl, -1, -1, AppUtils.dpToPx(5.0f));
            container.addView(view);
            // The tag carries the real item index, so the shared click listener can tell which
            // item was tapped.
            view.setTag(pos);
            view.setOnClickListener(clickListener);
            return view;
        }
    }

    /**
     * Only imageUrl is read in this class.
     */
    public static final class BannerItem {

        public String imageUrl;
        public String title;
        public String targetUrl;
    }
}
