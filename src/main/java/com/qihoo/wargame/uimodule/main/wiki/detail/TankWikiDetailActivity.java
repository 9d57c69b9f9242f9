/*
 * Shows the detail screen for the tank whose id arrives in the "tank_id" extra. onCreate finds the
 * views, sets up the collapsing app bar, a draggable contrast overlay and a share button, then
 * calls loadData either directly or from the retry click of the no-network view. loadData chains
 * two requests through TankWikiDetailView: the wiki info fills the headers, then the detail list
 * drives setupFragments, which builds one outer ViewPager page per section. Both results are also
 * kept in TankWikiDetailView's static fields for the nested fragments to use, and onDestroy clears
 * those fields and detaches the contrast view.
 */
package com.qihoo.wargame.uimodule.main.wiki.detail;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.luck.picture.lib.utils.ActivityCompatHelper;
import com.qihoo.magicindicator.MagicIndicator;
import com.qihoo.wargame.bean.VBattleWikiInfo;
import com.qihoo.wargame.uimodule.main.news.NewsStatus;
import com.qihoo.wargame.uimodule.main.wiki.comment.TankWikiCommentsFragment;
import com.qihoo.wargame.uimodule.main.wiki.guide.TankGuideTabFragment;
import com.qihoo.wargame.view.DragRelativeLayout;
import com.qihoo.wg.wotbox.an.R;

import app.ui.callback.OnResultCallback;
import config.ClanTabConfig;
import base.BaseActivity;
import base.EventBus;
import app.jump.AppJumper;
import app.listener.DebouncedClickListener;
import app.listener.ResultCallback;
import app.listener.StringCallback;
import pager.TabFragmentAdapter;
import app.collect.Analytics;
import app.ui.ToastHelper;
import share.BitmapUtils;
import app.util2.AppUtils;
import tank.wiki.detail.TankWikiDetailView;

import java.util.ArrayList;
import java.util.List;

public class TankWikiDetailActivity extends BaseActivity {
    public ViewPager mViewPager;
    public List<TabFragmentAdapter.PageInfo2> mFragList = new ArrayList<>();
    public TabFragmentAdapter mPagerAdapter;
    /**
     * Compact header that fades in as the app bar collapses.
     */
    public View mTitleView2;
    public View mTitleView1;
    public String mTankId;
    public AppBarLayout mAppBarLayout;
    /**
     * Handles the requests, view binding, image sharing and indicator setup for this screen;
     * created in onCreate.
     */
    public TankWikiDetailView mDataHelper;
    public View mShareButton;

    public DragRelativeLayout mContrastLayout;
    public LinearLayout mAddContrastButton;
    public View mParentView;

    /**
     * Keeps the toolbar hidden and the compact title transparent until the app bar has collapsed
     * past 85% of its scroll range, then fades the title in linearly over the last 15%. For
     * example, a range of 200 gives a threshold of 170, so an offset of 185 gives alpha 15/30 =
     * 0.5 and an offset of 200 gives 1.
     */
    public final void initAppBar() {
        mTitleView2.setAlpha(0.0f);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(View.INVISIBLE);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int eh = mAppBarLayout.getTotalScrollRange();
                int offset = Math.abs(verticalOffset);
                int threshold = (int) (0.85f * eh);
                if (offset > threshold) {
                    toolbar.setVisibility(View.VISIBLE);
                    mTitleView2.setAlpha((offset - threshold) / (float) (eh - threshold));
                } else {
                    mTitleView2.setAlpha(0.0f);
                    toolbar.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_tank_wiki_detail);

        getTitleHelper().setTitle("");

        // Session id that onBroadcastReceiver later matches to tell whether a broadcast is meant
        // for this screen.
        mRequestCode = EventBus.getSessionId("TankWikiDetailActivity");
        mDataHelper = new TankWikiDetailView(this);
        mDataHelper.bindViews(getContentLayout());

        mTankId = getIntent().getStringExtra("tank_id");
        mViewPager = findViewById(com.dallevex.berry.client.R.id.view_pager);
        mTitleView2 = findViewById(R.id.title_view_2);
        mAppBarLayout = findViewById(R.id.appbar);
        mTitleView1 = findViewById(R.id.title_view_1);
        mContrastLayout = findViewById(R.id.tank_contrast);
        mParentView = findViewById(R.id.tank_detail_parent);
        mAddContrastButton = findViewById(R.id.btn_add_contrast);

        initAppBar();

        // On a click, the overlay waits for layout, then snaps its left margin back to 0 if its
        // left edge sits at or beyond the parent's left side.
        TankContrastManager.addContrastView(mContrastLayout,new TankContrastManager.ContrastClickListener() {
            @Override
            public void onContrastClick(DragRelativeLayout contrastLayout) {
                mContrastLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (contrastLayout.getLeft() <= 0) {
                            updateContrastMargin(AppUtils.dp(0), false);
                        }
                    }
                });
            }
        });
        mContrastLayout.setParentView(mParentView);
        // Posted so that the button's measured height and on-screen rectangle are known. The
        // overlay starts 39dp off the left edge and is lined up vertically with the add-contrast
        // button; any exception here is caught so it cannot end onCreate.
        mAddContrastButton.post(new Runnable() {
            @Override
            public void run() {
                try {
                    updateContrastMargin(-AppUtils.dp(39), true);
                } catch (Throwable ex) {

                }
            }
        });

        mShareButton = getTitleHelper().addRightButton(R.drawable.share_icon, new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View view) {
                if (ActivityCompatHelper.isDestroy(TankWikiDetailActivity.this)) {
                    return;
                }
                if (!AppUtils.isNetworkAvailable()) {
                    ToastHelper.showToastRes(R.string.yangxi_netmsg);
                    return;
                }
                Analytics.logEvent("sharetankclick");
                showWaitDialog();
                // The layout is rendered to a bitmap, saved to a file, and the file path and
                // bitmap go to the share screen; the wait dialog is dismissed on each failure
                // branch and on success.
                mDataHelper.shareImage(getContentLayout(),new ResultCallback<Bitmap>() {
                    @Override
                    public void onResult(Bitmap result) {
                        if (result == null) {
                            dismissWaitDialog();
                            ToastHelper.showToastSafely("生成图片失败");
                        } else {
                            BitmapUtils.saveBitmap(result, new StringCallback<String>() {
                                @Override
                                public void onResult(String path) {
                                    dismissWaitDialog();
                                    if (!TextUtils.isEmpty(path)) {
                                        NewsStatus.shareSource = "sharetankclick";
                                        AppJumper.sharePicture(getContext(), path, result);
                                    } else {
                                        ToastHelper.showToastSafely("生成图片失败");
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });

        // Stays hidden until the detail request has returned.
        mShareButton.setVisibility(View.GONE);

        if (!AppUtils.isNetworkAvailable()) {
            showNoNetView(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ActivityCompatHelper.isDestroy(TankWikiDetailActivity.this)) {
                        return;
                    }

                    if (!AppUtils.isNetworkAvailable()) {
                        ToastHelper.showToastRes(R.string.yangxi_netmsg);
                        return;
                    }

                    loadData();

                }
            });
        } else {
            loadData();
        }

        // Runs whether or not the network was available.
        scrollToAiComment();
    }

    /**
     * Always sets the left margin. When bottom is true, it also sets the bottom margin from
     * on-screen rectangles as parent bottom minus button bottom minus half the button height. For
     * example, a parent bottom of 2000, a button bottom of 1800 and a height of 100 give 2000 -
     * 1800 - 50 = 150.
     */
    public final void updateContrastMargin(int left,Boolean bottom) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mContrastLayout.getLayoutParams();
        if (bottom) {
            int observeHeight = mAddContrastButton.getMeasuredHeight();
            int top = observeHeight / 2;
            View parent = mParentView;
            Rect rtObserve = new Rect();
            Rect rtParent = new Rect();
            mAddContrastButton.getGlobalVisibleRect(rtObserve);
            parent.getGlobalVisibleRect(rtParent);
            layoutParams.bottomMargin = rtParent.bottom - rtObserve.bottom - top;
        }
        layoutParams.leftMargin = left;
        mContrastLayout.setLayoutParams(layoutParams);
    }

    /**
     * The detail request is made only when the wiki info call succeeds with a non-empty list whose
     * first element is non-null; any other outcome hides the progress view and shows the empty
     * view instead.
     */
    public final void loadData() {
        showProgress("");
        mDataHelper.requestWikiInfo(mTankId, new OnResultCallback<List<VBattleWikiInfo>>() {
            @Override
            public void onResult(boolean result, final List<VBattleWikiInfo> exts) {
                mTitleView1.setVisibility(View.INVISIBLE);
                if (result && exts != null && !exts.isEmpty() && exts.get(0) != null) {
                    // Stored statically so that code outside this activity can read the tank's
                    // info.
                    TankWikiDetailView.wikiInfo  = exts.get(0);
                    mDataHelper.bindVehicleInfo(findViewById(R.id.title_view_2), exts.get(0));
                    mDataHelper.updateContrastButton(mTitleView1);
                    mDataHelper.requestDetail(mTankId, new OnResultCallback<List<TankWikiDetailDataItemModel>>() {
                        @Override
                        public void onResult(boolean result, List<TankWikiDetailDataItemModel> exts2) {
                            hideProgress();
                            // exts is the outer callback's list, captured here; it was already
                            // checked as non-empty, so only the detail result flag really decides
                            // this branch.
                            if (result && !exts.isEmpty() && exts.get(0) != null) {
                                mDataHelper.bindWikiInfo(mTitleView1, exts.get(0));
                            }
                            // Stored and passed on even when the detail request failed. In that
                            // case exts2 may be null, setupFragments then returns early, and the
                            // share button still becomes visible.
                            TankWikiDetailView.detail_arr2 = exts2;
                            setupFragments(exts2);
                            mShareButton.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    hideProgress();
                    showEmptyView("暂无数据", null);
                }
            }
        });
    }

    /**
     * Builds one page per section. Key "tank_comments" maps to the comments fragment, "tank_news"
     * to the guide tab fragment, and any other key to TankDetailChildFragment. The index of the
     * last "provision" section is remembered for the indicator. For example, keys [base,
     * provision, tank_comments] give pages child, child, comments, with provisionIndex 1.
     */
    public final void setupFragments(List<TankWikiDetailDataItemModel> list) {
        if (list == null) {
            return;
        }
        int provisionIndex = -1;
        List<String> names = new ArrayList<>();
        // Cleared so that a repeated call does not keep pages from an earlier load.
        mFragList.clear();
        for (int i = 0; i < list.size(); i++) {
            names.add(list.get(i).name);
        }
        for (int i = 0; i < names.size(); i++) {
            // names was built from list in the same order, so index i refers to the same item in
            // both.
            String key = list.get(i).key;

            TabFragmentAdapter.PageInfo2 pageInfo = new TabFragmentAdapter.PageInfo2();

            if (!TextUtils.isEmpty(key) && key.equals("tank_comments")) {
                pageInfo.fragmentClass = TankWikiCommentsFragment.class;
            } else if (!TextUtils.isEmpty(key) && key.equals("tank_news")) {
                pageInfo.fragmentClass = TankGuideTabFragment.class;
            } else {
                pageInfo.fragmentClass = TankDetailChildFragment.class;
            }
            // Checked separately from the class choice, so a "provision" section still uses
            // TankDetailChildFragment.
            if (!TextUtils.isEmpty(key) && key.equals("provision")) {
                provisionIndex = i;
            }

            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            bundle.putString("name", names.get(i));
            bundle.putString("tank_id",mTankId);
            bundle.putString("nameKey",key);
            pageInfo.arguments = bundle;
            mFragList.add(pageInfo);
        }

        mPagerAdapter = new TabFragmentAdapter(this.getSupportFragmentManager(), mFragList);
        // As in the inner tabs, empty names get a page but no tab title.
        for (int i = 0; i < names.size(); i++) {
            String title = names.get(i);
            if (!TextUtils.isEmpty(title)) {
                mPagerAdapter.titles.add(title);
            }
        }
        mViewPager.setOffscreenPageLimit(10);
        mViewPager.setAdapter(mPagerAdapter);
        // provisionIndex stays -1 when no section has the "provision" key.
        mDataHelper.setupTitleIndicator(names,getContentLayout(),mViewPager,provisionIndex);
    }

    @Override
    public void onBroadcastReceiver(String action, Bundle bundle) {
        super.onBroadcastReceiver(action, bundle);
        // A true result means the broadcast is addressed to this screen's session id, and the
        // screen then closes itself.
        if (EventBus.handle(action, bundle, "TankWikiDetailActivity", mRequestCode)) {
            if (getContext() instanceof TankWikiDetailActivity) {
                getContext().finish();
            }
        } else if ("ACTION_TANK_DATA_CHANGED".equals(action)) {
            mContrastLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (mContrastLayout.getLeft() <= 0) {
                       updateContrastMargin(AppUtils.dp(0),false);
                    }
                }
            });
            String isTaskFull = bundle.getString("isTaskFull");
            if (TextUtils.isEmpty(isTaskFull)) {
                mDataHelper.updateContrastButton(mTitleView1);
            }
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ClanTabConfig.init(getContext());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mDataHelper != null) {
            mDataHelper.onPermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The static fields are cleared so they no longer point at this screen's views and data
        // once it is destroyed.
        TankWikiDetailView.recyclerView = null;
        TankWikiDetailView.contrastView = null;
        TankContrastManager.removeContrastView(mContrastLayout);

        TankWikiDetailView.wikiInfo = null;
        // This is the same list instance that was handed to setupFragments.
        if (TankWikiDetailView.detail_arr2 != null) {
            TankWikiDetailView.detail_arr2.clear();
        }

        if (mDataHelper != null) {
            mDataHelper.releaseDialog();
        }
    }

    /**
     * Holds the session id assigned in onCreate; it is 0 before that.
     */
    public int mRequestCode =0;

    /**
     * 评论区中心定位
     */
    public void scrollToAiComment(){
        // Only launches with the "show_ai_comment" extra set to true scroll the screen.
        boolean isShowAIMsg = getIntent().getBooleanExtra("show_ai_comment",false);
        if (isShowAIMsg){
            MagicIndicator indicator = findViewById(R.id.magic_indicator1);
            indicator.post(new Runnable() {
                @Override
                public void run() {
                    int[] loc = new int[2];
                    indicator.getLocationOnScreen(loc);
                    // h is the indicator's on-screen Y minus the app bar's top. Setting the
                    // behavior offset to -h moves the app bar up by that distance; an indicator at
                    // Y 900 with the app bar top at 0 gives an offset of -900.
                    int h = (loc[1] - mAppBarLayout.getTop());
                    if (mAppBarLayout!=null){
                        CoordinatorLayout.Behavior jj = ((CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams()).getBehavior();
                        if (jj instanceof AppBarLayout.Behavior) {
                            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) jj;
                            behavior.setTopAndBottomOffset(-h);
                        }
                    }
                }
            });
        }
    }
}
