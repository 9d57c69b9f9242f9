/*
 * Full-screen image viewer that pages through the URL list passed in the intent extra "url_list".
 * It opens at the index given by "open_index", and shows a current/total counter. An empty or
 * missing list finishes the activity at once. Each page is built by PhotoPagerAdapter. Views are
 * looked up through findCachedViewById, which memoizes each non-null result in viewCache for the
 * activity's lifetime.
 */
package com.qihoo.wargame.uimodule.conmmon;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import base.BaseActivity;

import com.qihoo.wg.wotbox.an.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.permission.PhotoPagerAdapter;
import app.res.ResourceIds;
import app.util2.StatusBarUtils;
import app.util2.StatusBarUtils;

public final class ImageBrowserActivity2 extends BaseActivity {

    /**
     * 缓存已查找过的 View
     */
    @NotNull
    public Map<Integer,View> viewCache = new LinkedHashMap<Integer,View>();

    @Override
    @SuppressLint("SetTextI18n")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_browser2);

        // The status bar is given colour 0 and the window is set not to fit system windows, so the
        // pager can extend under the status bar.
        StatusBarUtils.setStatusBarColor(this, 0);
        StatusBarUtils.setFitsSystemWindows(getWindow(), false);


        ArrayList<String> list = getIntent().getStringArrayListExtra("url_list");
        // Defaults to 0 when the extra is absent.
        int selectIndex = getIntent().getIntExtra("open_index", 0);

        // 关闭按钮
        ImageView closeButton = (ImageView) findCachedViewById(ResourceIds.ivBack);
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    finishOnClick(ImageBrowserActivity2.this, it);
                }
            });
        }

        // A null list and an empty list both take the else branch and finish.
        if (list != null && list.size() != 0) {
            // 显示总数
            TextView totalView = (TextView) findCachedViewById(ResourceIds.tvImgCount);
            if (totalView != null) {
                // The total is written once with a leading slash; tvPage holds the current number,
                // so with 5 images on page 3 the two read "3" and "/5".
                totalView.setText("/" + list.size());
            }


            PhotoPagerAdapter adapter = new PhotoPagerAdapter(this, list);
            ViewPager2 pager = (ViewPager2) this.findCachedViewById(ResourceIds.viewPager2);
            if (pager != null) {
                pager.setAdapter(adapter);
            }

            // The callback is registered after the adapter is set. ViewPager2 reports zero-based
            // positions, so position 0 is displayed as "1".
            ViewPager2 callbackPager = (ViewPager2) this.findCachedViewById(ResourceIds.viewPager2);
            if (callbackPager != null) {
                callbackPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        // 更新当前页码
                        TextView pageView = (TextView) ImageBrowserActivity2.this.findCachedViewById(ResourceIds.tvPage);
                        if (pageView != null) {
                            pageView.setText(String.valueOf(position + 1));
                        }

                    }
                });
            }

            // An out-of-range index, such as 7 in a list of 5, skips this block and leaves the
            // pager on its first page.
            if (selectIndex >= 0 && selectIndex < list.size()) {
                ViewPager2 selectPager = (ViewPager2) this.findCachedViewById(ResourceIds.viewPager2);
                if (selectPager != null) {
                    // Passing false jumps straight to the page without a scroll animation.
                    selectPager.setCurrentItem(selectIndex, false);
                }

                TextView pageView = (TextView) this.findCachedViewById(ResourceIds.tvPage);
                if (pageView != null) {
                    // The counter is also set directly here, so it shows the right page without
                    // depending on the callback firing.
                    pageView.setText(String.valueOf(selectIndex + 1));
                }

            }

        } else {
            // 无数据直接退出
            finish();
        }
    }

    /**
     * 重写 finish()，加入转场动画
     */
    @Override
    public void finish() {
        super.finish();
        // Called after super.finish(), so it applies to every exit, including the close button and
        // the empty-list path. 0 means no enter animation for the activity underneath;
        // ps_anim_exit plays as this one leaves.
        this.overridePendingTransition(0, R.anim.ps_anim_exit);
    }

    /**
     * 点击关闭按钮，调用 finish()
     */
    public static final void finishOnClick(ImageBrowserActivity2 activity, View it) {
        activity.finish();
    }

    /**
     * 提供类似 findViewById 的方式，用于获取并缓存视图
     */
    @Nullable
    public View findCachedViewById(int id) {
        View result;
        // Only non-null views are cached, so an id with no view is searched again on each call.
        // Cached entries are never removed, which means they go stale if the content view is
        // replaced.
        Object cached = this.viewCache.get(id);
        if (cached == null) {
            View found = this.findViewById(id);
            if (found != null) {
                this.viewCache.put(id, found);
                result = found;
            } else {
                result = null;
            }
        } else {
            result = (View) cached;
        }

        return result;
    }
}
