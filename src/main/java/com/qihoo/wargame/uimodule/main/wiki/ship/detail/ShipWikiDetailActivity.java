/*
 * Shows a ship's wiki detail screen. onCreate binds the views, wires the collapsing header, places
 * the draggable comparison panel and the share button, then loads wiki info for the id passed in
 * the intent. A successful load stores the info and its tab list in static fields of the helper,
 * binds the header and toolbar title, and builds one pager page per tab, choosing the comments
 * fragment for the tab keyed "tank_comments". A broadcast either finishes this screen or, on a
 * ship data change, repositions the comparison panel and refreshes the header. onDestroy clears
 * the static helper state that loading set.
 */
package com.qihoo.wargame.uimodule.main.wiki.ship.detail;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.duowan.live.one.util.ToastUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.qihoo.magicindicator.MagicIndicator;
import com.qihoo.wargame.bean.VBattleWikiInfo;
import com.qihoo.wargame.uimodule.main.news.NewsStatus;
import com.qihoo.wargame.uimodule.main.wiki.ship.bean.ShipWikiDetailDataItemModel;
import com.qihoo.wargame.uimodule.main.wiki.ship.detail.fragment.ShipDetailChildFragment;
import com.qihoo.wargame.view.DragRelativeLayout;
import com.qihoo.wg.wotbox.an.R;

import java.util.ArrayList;
import java.util.List;

import app.collect.Analytics;
import base.BaseActivity;
import base.EventBus;
import share.BitmapUtils;
import app.ui.callback.OnResultCallback;
import config.ClanTabConfig;
import contrast.ContrastManager;
import app.jump.AppJumper;
import app.listener.DebouncedClickListener;
import app.listener.ResultCallback;
import app.listener.StringCallback;
import pager.TabFragmentAdapter;
import app.ui.ToastHelper;
import app.util2.AppUtils;
import app.util2.ListUtils;
import wiki.ShipWikiHelper;

public class ShipWikiDetailActivity extends BaseActivity {
    public ViewPager viewPager;
    public View titleView2;
    public AppBarLayout appBarLayout;
    public View titleView1;
    public DragRelativeLayout contrastLayout;
    /**
     * Page descriptors handed to the pager adapter; setupPages clears and rebuilds them on each
     * call.
     */
    public final List<TabFragmentAdapter.PageInfo2> pageItems = new ArrayList<>();
    public MagicIndicator magicIndicator;
    /**
     * 坦克详情的父窗口
     */
    public View tankDetailParent;
    /**
     * 坦克id
     */
    public String tankId;
    public ShipWikiHelper detailHelper;

    /**
     * Id returned by EventBus.register in onCreate; incoming broadcasts are checked against it to
     * decide whether this instance should finish.
     */
    public int receiverId = 0;

    /**
     * Share icon in the title bar; onCreate hides it, and it is shown only after a load returns a
     * non-empty tab list.
     */
    public View shareView;

    /**
     * Keeps the toolbar hidden and the second title transparent until the app bar has collapsed
     * past 85% of its scroll range, then fades the title in over the last 15%.
     */
    public final void initAppBar() {
        titleView2.setAlpha(0);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(View.INVISIBLE);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                int absVerticalOffset = Math.abs(verticalOffset);

                int min = (int) (totalScrollRange * 0.85f);
                if (absVerticalOffset > (min)) {
                    toolbar.setVisibility(View.VISIBLE);
                    // With a range of 200, min is 170; an offset of 185 gives alpha
                    // (185-170)/(200-170) = 0.5, and an offset of 200 gives 1.
                    float alpha = (float) (absVerticalOffset - (min)) / (totalScrollRange - min);
                    titleView2.setAlpha(alpha);

                } else {
                    titleView2.setAlpha(0);
                    toolbar.setVisibility(View.INVISIBLE);
                }
            }
        });
    }


    /**
     * Shows progress, asks the helper for wiki info by tankId, and fills the header and pages from
     * the callback; a failure or a null result shows the empty view instead.
     */
    public final void loadData() {
        showProgress("");
        detailHelper.loadWikiInfo(tankId, new OnResultCallback<VBattleWikiInfo>() {
            @Override
            public void onResult(boolean isSuccess, VBattleWikiInfo battleWikiInfo) {
                // The first header view is hidden on every result, whether the load succeeded or
                // not.
                titleView1.setVisibility(View.INVISIBLE);
                hideProgress();
                if (isSuccess && battleWikiInfo != null) {
                    // Kept in a static field of the helper; onDestroy resets it to null.
                    ShipWikiHelper.wikiInfo = battleWikiInfo;
                    detailHelper.bindHeader(titleView1, battleWikiInfo);
                    detailHelper.bindToolbarTitle(findViewById(R.id.title_view_2), battleWikiInfo);
                    detailHelper.refreshHeader(titleView1);
                    // With an empty tab list the header still binds, but no pages are built and
                    // the share icon stays hidden.
                    if (!ListUtils.isEmpty(battleWikiInfo.ship_info_list)) {
                        ShipWikiHelper.shipInfoList = battleWikiInfo.ship_info_list;
                        setupPages(ShipWikiHelper.shipInfoList);
                        shareView.setVisibility(View.VISIBLE);
                    }
                } else {
                    showEmptyView("暂无数据", null);
                }
            }
        });
    }

    /**
     * Always sets the comparison panel's left margin. When bottomOffset is true it also sets the
     * bottom margin so the panel's bottom lines up with the indicator's bottom, both measured in
     * global screen coordinates.
     */
    public final void applyContrastMargin(final int marginLeft, Boolean bottomOffset) {
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contrastLayout
                .getLayoutParams();
        if (bottomOffset) {
            int viewHeight = magicIndicator.getMeasuredHeight();

            Rect contrastButtonRect = new Rect();
            Rect layoutRect = new Rect();
            magicIndicator.getGlobalVisibleRect(contrastButtonRect);
            tankDetailParent.getGlobalVisibleRect(layoutRect);
            // Example: a parent bottom at 1800 px and an indicator bottom at 400 px give a bottom
            // margin of 1400.
            layoutParams.bottomMargin = layoutRect.bottom - contrastButtonRect.bottom;
        }
        layoutParams.leftMargin = marginLeft;
        contrastLayout.setLayoutParams(layoutParams);
    }

    /**
     * Builds one page per tab, in list order, each getting its position, display name, the ship id
     * and the tab key as fragment arguments. Null input returns without touching the existing
     * pages.
     */
    public final void setupPages(List<ShipWikiDetailDataItemModel> tab_list) {
        if (tab_list == null) {
            return;
        }
        List<String> items = new ArrayList<>();
        pageItems.clear();
        // Names and tabs share indexes, so element i of items always belongs to element i of
        // tab_list.
        for (int i = 0; i < tab_list.size(); i++) {
            items.add(tab_list.get(i).name);
        }

        for (int i = 0; i < items.size(); i++) {
            String nameKey = tab_list.get(i).key;
            TabFragmentAdapter.PageInfo2 pageInfo = new TabFragmentAdapter.PageInfo2();
            //增加在线留言Fragment
            if (!TextUtils.isEmpty(nameKey) && nameKey.equals("tank_comments")) {
                pageInfo.fragmentClass = ShipkWikiCommentsFragment.class;
            } else {
                pageInfo.fragmentClass = ShipDetailChildFragment.class;
            }

            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            bundle.putString("name", items.get(i));
            bundle.putString("tank_id", tankId);
            bundle.putString("nameKey", nameKey);
            pageInfo.arguments = bundle;
            pageItems.add(pageInfo);
        }

        TabFragmentAdapter pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), pageItems);
        // Empty names are not added to the adapter's titles, while the indicator below receives
        // every name, including empty ones.
        for (int i = 0; i < items.size(); i++) {
            String item = items.get(i);
            if (!TextUtils.isEmpty(item)) {
                pagerAdapter.titles.add(item);
            }
        }
        // A limit of 10 keeps up to 10 pages on each side of the current one alive instead of
        // recreating them on every swipe.
        viewPager.setOffscreenPageLimit(10);
        viewPager.setAdapter(pagerAdapter);
        detailHelper.setupIndicator(items, getContentLayout(), viewPager, -1);
    }

    @Override
    public void onBroadcastReceiver(String action, Bundle bundle) {
        super.onBroadcastReceiver(action, bundle);

        boolean isFinish = EventBus.shouldFinish(action, bundle, "ShipWikiDetailActivity", receiverId);
        if (isFinish) {
            if (getContext() instanceof ShipWikiDetailActivity) {
                ((ShipWikiDetailActivity) getContext()).finish();
            }
        } else {
            if ("ACTION_SHIP_DATA_CHANGED".equals(action)) {
                // Posting defers the check until after layout, so getLeft reflects where the panel
                // is placed. When its left edge is at or past the parent's left, only the left
                // margin is reset to 0 dp and the bottom margin is kept.
                contrastLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (contrastLayout.getLeft() <= 0) {
                            applyContrastMargin(AppUtils.dp2px(0), false);
                        }
                    }
                });
                String isTaskFullDw = bundle.getString("isTaskFull");
                if(TextUtils.isEmpty(isTaskFullDw)) {
                    detailHelper.refreshHeader(titleView1);
                }
            }
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every view must be found before initAppBar and the ContrastManager binding run, because
        // both use these fields straight away.
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_ship_wiki_detail);
        getTitleHelper().setTitle("");
        // The registration id is kept so onBroadcastReceiver can tell whether a finish broadcast
        // targets this instance.
        receiverId = EventBus.register("ShipWikiDetailActivity");
        detailHelper = new ShipWikiHelper(this);
        detailHelper.initContentLayout(getContentLayout());
        tankId = getIntent().getStringExtra("tank_id");
        viewPager = findViewById(com.dallevex.berry.client.R.id.view_pager);
        titleView2 = findViewById(R.id.title_view_2);
        appBarLayout = findViewById(R.id.appbar);
        titleView1 = findViewById(R.id.title_view_1);
        contrastLayout = findViewById(R.id.tank_contrast);
        tankDetailParent = findViewById(R.id.tank_detail_parent);
        magicIndicator = findViewById(R.id.magic_indicator1);


        initAppBar();
        // When the comparison panel is selected and sits at or left of the parent's left edge, its
        // left margin is reset to 0 dp after layout.
        ContrastManager.bindView(contrastLayout, new ContrastManager.ContrastListener() {
            @Override
            public void onSelected(DragRelativeLayout contrastLayout) {
                magicIndicator.post(new Runnable() {
                    @Override
                    public void run() {
                        if (contrastLayout.getLeft() <= 0) {
                            applyContrastMargin(AppUtils.dp2px(0), false);
                        }
                    }
                });

            }

        });
        contrastLayout.setParentView(tankDetailParent);
        // Runs after the indicator is laid out, so the global rects used for the bottom margin are
        // measured. The initial left margin of -39 dp pushes the panel partly past the left edge.
        magicIndicator.post(new Runnable() {
            @Override
            public void run() {
                try {
                    applyContrastMargin((-AppUtils.dp2px(39)), true);// 初始化坦克对比布局位置

                } catch (Throwable ignored) {
                }
            }
        });
        // Sharing needs a network. It captures the content layout as a bitmap, saves it, and opens
        // the share flow with the saved path; a null bitmap or an empty path ends with a failure
        // toast. Every exit from these callbacks dismisses the wait dialog.
        shareView = getTitleHelper().addRightIcon(R.drawable.share_icon, new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (!AppUtils.isNetworkAvailable()) {
                    ToastUtil.showToast(R.string.yangxi_netmsg);
                    return;
                }
                Analytics.onEvent("sharetankclick");

                showWaitDialog();
                detailHelper.captureBitmap(getContentLayout(), new ResultCallback<Bitmap>() {
                    @Override
                    public void onResult(final Bitmap bitmap) {
                        if (bitmap == null) {
                            dismissWaitDialog();
                            ToastHelper.showToastSafely("生成图片失败");
                            return;
                        }
                        BitmapUtils.saveBitmap(bitmap, new StringCallback<String>() {
                            @Override
                            public void onResult(String imgPath) {
                                dismissWaitDialog();
                                if (!TextUtils.isEmpty(imgPath)) {
                                    NewsStatus.mAnalyticPreActivityName = "sharetankclick";
                                    AppJumper.sharePicture(getContext(), imgPath, bitmap);
                                } else {
                                    ToastHelper.showToastSafely("生成图片失败");
                                }
                            }
                        });


                    }
                });
            }
        });
        // Hidden until loadData receives a non-empty tab list.
        shareView.setVisibility(View.GONE);
        // Without a network the no-network view is shown, and its retry button loads data only
        // once a network is available.
        if (!AppUtils.isNetworkAvailable()) {
            showNoNetView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtils.isNetworkAvailable()) {
                        ToastUtil.showToast(R.string.yangxi_netmsg);
                        return;
                    }
                    loadData();
                }
            });
        } else {
            loadData();
        }
    }

    /**
     * Clears the static helper fields set by loading and by the comments fragment, and unbinds the
     * comparison panel. The tab list is the same object taken from the loaded info, so clearing it
     * empties that list in place for every holder.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ShipWikiHelper.captureRecyclerView = null;
        ShipWikiHelper.captureExtra = null;
        ContrastManager.unbindView(contrastLayout);
        ShipWikiHelper.wikiInfo = null;
        if (ShipWikiHelper.shipInfoList != null) {
            ShipWikiHelper.shipInfoList.clear();
        }
    }



    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ClanTabConfig.apply(getContext());
    }

    /**
     * Forwards permission results to the helper, which is null only if onCreate has not yet
     * created it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (detailHelper != null) {
            detailHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
