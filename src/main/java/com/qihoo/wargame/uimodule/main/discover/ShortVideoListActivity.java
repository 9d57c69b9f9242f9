/*
 * Shows short-video items in a vertical ViewPager2, one page per item. onCreate hides the title
 * bar, sets the status bar and inflates the layout. It then fills videoItems and passes the list
 * to a ShortVideoAdapter that is attached to the pager.
 */
package com.qihoo.wargame.uimodule.main.discover;

import android.os.Bundle;

import androidx.viewpager2.widget.ViewPager2;

import com.qihoo.wargame.bean.discover.DiscoverShortVideoItem;
import com.qihoo.wg.wotbox.an.R;

import app.util2.StatusBarUtils;
import base.BaseActivity;
import app.module.game.ui.main.discover.ShortVideoAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoListActivity extends BaseActivity {

    public ViewPager2 viewPager;
    public List<DiscoverShortVideoItem> videoItems = new ArrayList<>();
    public ShortVideoAdapter adapter;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setColor(this, 0);
        getTitleHelper().hide();
        StatusBarUtils.setMode(getContext(), 0, false);
        setContentLayout(R.layout.short_video_list_layout);
        viewPager = findViewById(R.id.view_pager2);
        DiscoverShortVideoItem item;
        // Each of the 100 entries is a separate object with the same url, so the pager shows 100
        // identical pages.
        for (int index = 0; index < 100; index++) {
            item = new DiscoverShortVideoItem();
            item.url = "http://images.example/t01195c1b8e3e36d6c9.png";
            videoItems.add(item);
        }
        viewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        adapter = new ShortVideoAdapter(getContext());
        adapter.setData(videoItems);
        viewPager.setAdapter(adapter);
    }
}
