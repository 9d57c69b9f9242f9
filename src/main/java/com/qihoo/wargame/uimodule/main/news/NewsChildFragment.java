/*
 * Shows one top-level news category: a banner gallery with a dot indicator above a tab strip and a
 * ViewPager of NewsChildChildFragment pages, all inside a pull-to-refresh layout. onCreate picks
 * this fragment's entry from the shared NewsStatus.parentTitles list by its "index" argument and
 * builds one page per child title. A pull to refresh only broadcasts ACTION_FRAGMENT_ON_REFRESH
 * with the current page and parent index; the spinner stops when ACTION_FRAGMENT_ON_REFRESH_FINISH
 * comes back. On first visibility a placeholder banner is shown, then a worker thread fetches real
 * banners and the main thread swaps them in.
 */
package com.qihoo.wargame.uimodule.main.news;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.view.AutoGalleryBannerView;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wargame.widget.CustomViewPagerIndicator;
import com.qihoo.wargame.widget.tablayout.GameCommonTabLayout2;
import com.qihoo.wg.wotbox.an.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.collect.Analytics;
import app.http.ApiResponse;
import app.jump.AppJumper;
import app.listener.DebouncedClickListener;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import app.util2.AppUtils;
import app.util2.ListUtils;
import app.util2.SdkLogger;
import base.EventBus;
import pager.TabFragmentAdapter;
import upload.ApiUrls;
import upload.HttpHelper;

public class NewsChildFragment extends BaseFragment {
    /**
     * One page descriptor per child title, built in onCreate in the same order as the children, so
     * pager position i is child i.
     */
    private List<TabFragmentAdapter.PageInfo2> mFragList = new ArrayList<>();
    private ViewPager mViewPager;

    private GameCommonTabLayout2 mTabLayout;

    /**
     * Banner slides: getBannerData puts one blank placeholder first, the worker thread appends
     * fetched items after it, and items without an imageUrl are dropped before the real list is
     * shown.
     */
    private List<AutoGalleryBannerView.BannerItem> bannerDatas = new ArrayList<>();
    private AutoGalleryBannerView bannerView;
    private CustomViewPagerIndicator mPagerDot;
    private PullToRefreshView mPullToRefreshView;
    private AppBarLayout mAppBarLayout;

    /**
     * Position of this fragment's parent entry in NewsStatus.parentTitles; 0 selects the home
     * banner endpoint in getBannerData, any other value the category endpoint.
     */
    private int mIndex;

    private List<NewsTitleModel> mNewsTitleModels = new ArrayList<>();
    private TabFragmentAdapter mPagerAdapter;

    /**
     * Set once fetched banners are on screen; it stops onVisibleFirst from fetching again and
     * stops setBannerData from appending more items.
     */
    private boolean isSetBanner = false;

    @Override
    public void onBroadcastReceiver(String action, Bundle params) {
        super.onBroadcastReceiver(action, params);

        // action must be non-null, since equals is called on it.
        if (action.equals("ACTION_FRAGMENT_ON_REFRESH_FINISH")) {
            mPullToRefreshView.finishRefresh();
        } else if (action.equals("ACTION_MAIN_TAB_SELECTED")) {
            int index = params.getInt("index");
            int selected = params.getInt("selected");
            // Acts only when the broadcast names main tab 1 and that tab is also the selected one.
            if (index == 1 && index == selected) {
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
                CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
                if (behavior instanceof AppBarLayout.Behavior) {
                    AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
                    int topAndBottomOffset = appBarLayoutBehavior.getTopAndBottomOffset();
                    // A nonzero offset means the app bar is partly collapsed; resetting it to 0
                    // shows the banner fully again before refreshing.
                    if (topAndBottomOffset != 0) {
                        appBarLayoutBehavior.setTopAndBottomOffset(0);
                    }
                }
                // Skips autoRefresh while a refresh is already running so it is not restarted.
                if (mPullToRefreshView.getState() != RefreshState.Refreshing) {
                    mPullToRefreshView.autoRefresh();
                }
            }
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.news_child_frag_layout;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Arguments must exist; a Bundle without "index" yields 0, which is what
        // NewsListActivity's empty Bundle gives.
        mIndex = getArguments().getInt("index");

        // The host's titles are used when it has loaded them (the news tab); otherwise this is
        // the home list alone (the news list screen).
        List<ParentNewsTitleModel> newsTitles = NewsStatus.parentTitles;
        if (newsTitles == null) {
            // 默认标题列表:只含一个带空子项的占位标题
            newsTitles = new ArrayList<>();
            ParentNewsTitleModel nullModel = new ParentNewsTitleModel();
            nullModel.name = "";
            List<NewsTitleModel> childrens = new ArrayList<>();
            NewsTitleModel newsTitleModel = new NewsTitleModel();
            childrens.add(newsTitleModel);
            nullModel.children = childrens;
            newsTitles.add(0, nullModel);

            // Stores the placeholder in the shared list so getChildBannerData later reads the same
            // entries.
            NewsStatus.parentTitles = newsTitles;
        }

        // mIndex must be a valid position in the list, or get throws.
        mNewsTitleModels = newsTitles.get(mIndex).children;
        if (mNewsTitleModels == null) {
            mNewsTitleModels = new ArrayList<>();
        }

        // Each page gets its own child position as "index" and this fragment's position as
        // "parent_index", so it can look up its title in the shared list.
        for (int i = 0; i < mNewsTitleModels.size(); i++) {
            TabFragmentAdapter.PageInfo2 PageInfo2 = new TabFragmentAdapter.PageInfo2();
            PageInfo2.fragmentClass = NewsChildChildFragment.class;
            Bundle b = new Bundle();
            b.putInt("index", i);
            b.putInt("parent_index", mIndex);
            PageInfo2.arguments = b;
            mFragList.add(PageInfo2);
        }
        mPagerAdapter = new TabFragmentAdapter(getChildFragmentManager(), mFragList);

        // Children whose name is null or empty add no title, so titles can be shorter than the
        // page list; when none remain, onViewCreated hides the tab strip.
        for (int i = 0; i < mNewsTitleModels.size(); i++) {
            String tabTitle = mNewsTitleModels.get(i).name;
            if (!TextUtils.isEmpty(tabTitle))
                mPagerAdapter.titles.add(tabTitle);
        }
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState, View view) {
        mViewPager = view.findViewById(R.id.view_pager2);
        mTabLayout = view.findViewById(R.id.tab_layout2);
        bannerView = view.findViewById(R.id.banner);
        mPagerDot = view.findViewById(R.id.pager_dot);
        mAppBarLayout = view.findViewById(R.id.appbar);
        mPullToRefreshView = view.findViewById(R.id.swipe_refresh);
        mViewPager.setAdapter(mPagerAdapter);
        // Keeps up to five pages on each side of the current one alive instead of recreating them.
        mViewPager.setOffscreenPageLimit(5);

        // Lets the banner view follow this fragment's lifecycle events.
        getLifecycle().addObserver(bannerView);

        if (mPagerAdapter != null && mPagerAdapter.titles != null) {
            if (mPagerAdapter.titles.size() <= 0) {
                mTabLayout.setVisibility(View.GONE);
            } else {
                mTabLayout.setVisibility(View.VISIBLE);
                mTabLayout.setupWithViewPager(mViewPager);
                mTabLayout.initCustomTabItem(mViewPager);
                mTabLayout.setDefaultSelected(0);
            }
        } else {
            mTabLayout.setVisibility(View.GONE);
        }

        HashMap<String, String> map = new HashMap<>();
        // Reports sub-tab 0 once here, because onPageSelected does not fire for the page shown at
        // start.
        map.put("subtabID", "" + 0);
        Analytics.onEventWithParams("", map);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                HashMap<String, String> map = new HashMap<>();
                map.put("subtabID", "" + position);
                Analytics.onEventWithParams("", map);
            }
        });

        // Posted so it runs after layout, when the image height is known; the "added" tag makes
        // the banner take the image's height only once.
        bannerView.post(new Runnable() {
            @Override
            public void run() {
                if (bannerView.getBannerImageView() != null && bannerView.getBannerImageView().getHeight() > 0 && bannerView.getTag() == null) {
                    bannerView.setTag("added");
                    ViewGroup.LayoutParams params = bannerView.getLayoutParams();
                    params.height = bannerView.getBannerImageView().getHeight();
                    bannerView.setLayoutParams(params);
                }
            }
        });

        bannerView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View view) {
                // The clicked view's tag holds the slide index as an Integer, used to pick the
                // item from bannerDatas.
                int index = (int) view.getTag();
                AutoGalleryBannerView.BannerItem bannerItem = bannerDatas.get(index);
                // A jump needs both a target and a title; title carries the server's jump_type and
                // targetUrl its jump_data.
                if (bannerItem != null && !TextUtils.isEmpty(bannerItem.targetUrl) && !TextUtils.isEmpty(bannerItem.title))
                    AppJumper.jumpByBanner(getContext(), bannerDatas.get(index).title, bannerDatas.get(index).targetUrl);
            }
        });

        // Only pull-down refresh is used, so onLoadMore is left empty.
        mPullToRefreshView.setLoadMoreEnabled(false);
        mPullToRefreshView.setListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onLoadMore() {

            }

            @Override
            public void onRefresh() {
                // The refresh itself happens wherever this event is handled; this fragment only
                // stops the spinner when the finish broadcast arrives.
                Bundle bundle = new Bundle();
                bundle.putInt("index", mViewPager.getCurrentItem());
                bundle.putInt("parent_index", mIndex);
                EventBus.sendEvent("ACTION_FRAGMENT_ON_REFRESH", bundle);
            }
        });
    }

    @Override
    public void onVisibleFirst() {
        super.onVisibleFirst();
        // Fetches only while no fetched banner has been shown.
        if (!isSetBanner) {
            getBannerData();
        }
    }

    private void getBannerData() {
        // Clearing and adding one blank item makes the banner show a single slide and a single dot
        // while loading.
        bannerDatas.clear();

        AutoGalleryBannerView.BannerItem bannerItem = new AutoGalleryBannerView.BannerItem();
        bannerDatas.add(bannerItem);
        mPagerDot.setViewPager(bannerView.getViewPager());
        bannerView.setDataList(bannerDatas);
        mPagerDot.setDotCount(bannerDatas.size());
        mPagerDot.setDotBackground(R.drawable.viewpage_dot_selector);
        mPagerDot.setDotMargin(AppUtils.dpToPx(4.0f));

        // HttpHelper.getSync blocks, so the fetch runs on its own thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (mIndex == 0) {
                    getHomePageBannerData();
                } else {
                    getChildBannerData();
                }
                // View changes must happen on the main thread, so the result is posted back.
                AppUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A size above 1 means at least one fetched item was appended after the
                        // placeholder; with none, the placeholder stays and isSetBanner stays
                        // false.
                        if (bannerDatas.size() > 1) {
                            for (Iterator<AutoGalleryBannerView.BannerItem> item = bannerDatas.iterator(); item.hasNext(); ) {
                                if (TextUtils.isEmpty(item.next().imageUrl)) {
                                    item.remove();
                                }
                            }
                            isSetBanner = true;
                            // The banner is reset and the dots cleared before the filtered list is
                            // set, so the dot count matches the remaining slides.
                            bannerView.resetBanner();
                            mPagerDot.clearDots();
                            bannerView.setDataList(bannerDatas);
                            mPagerDot.setDotCount(bannerDatas.size());
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Requests the home index with start 0 and size 1; only the banner field of the response is
     * read.
     */
    private void getHomePageBannerData() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("start", "0");
        paramsMap.put("size", "1");

        ApiResponse result = HttpHelper.getSync(this.getContext(), ApiUrls.appIndexUrl, paramsMap);
        NewsListModel newsListModel = null;
        // Code 0 counts as success; a parse failure is swallowed, leaving newsListModel null so no
        // banners are added.
        if (result.code == 0) {
            try {
                newsListModel = gson.fromJson(result.content, NewsListModel.class);
            } catch (Exception e) {
            }
        }
        if (newsListModel != null) {
            List<NewsBannerModel> newsBanners = newsListModel.banner;
            if (newsBanners != null) {
                setBannerData(newsBanners);
            }
        }
    }

    /**
     * Loops over every child and keeps the last one with a non-empty id; for child ids "a", "",
     * "c" under a parent with an id, categoryId ends as "c".
     */
    private void getChildBannerData() {
        String categoryId = null;
        String parentId = null;
        NewsListModel newsListModel = null;
        ParentNewsTitleModel parentNewsTitleModel = NewsStatus.parentTitles.get(mIndex);

        if (parentNewsTitleModel != null && !ListUtils.isEmpty(parentNewsTitleModel.children)) {
            for (int i = 0; i < parentNewsTitleModel.children.size(); i++) {
                NewsTitleModel childNewsTitleModel = parentNewsTitleModel.children.get(i);
                if (!TextUtils.isEmpty(parentNewsTitleModel.id) && !TextUtils.isEmpty(childNewsTitleModel.id)) {
                    categoryId = childNewsTitleModel.id;
                    parentId = parentNewsTitleModel.id;
                }
            }
        }
        SdkLogger.logDebug("fw_rita", "categoryid:" + categoryId);
        SdkLogger.logDebug("fw_rita", "parentid:" + parentId);
        // No request is made unless both ids were found.
        if (!TextUtils.isEmpty(categoryId) && !TextUtils.isEmpty(parentId)) {
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("categoryid", categoryId);
            paramsMap.put("parentid", parentId);
            paramsMap.put("start", "0");
            paramsMap.put("size", "1");

            ApiResponse result = HttpHelper.getSync(this.getContext(), ApiUrls.categoryUrl, paramsMap);
            if (result.code == 0) {
                try {
                    newsListModel = gson.fromJson(result.content, NewsListModel.class);
                } catch (Exception e) {
                }
            }
            if (newsListModel != null) {
                List<NewsBannerModel> newsBanners = newsListModel.banner;
                if (newsBanners != null) {
                    setBannerData(newsBanners);
                }
            }
        }
    }

    /**
     * Maps logo to imageUrl, jump_type to title and jump_data to targetUrl; nothing is appended
     * once isSetBanner is true.
     */
    private void setBannerData(List<NewsBannerModel> list) {
        if (list != null && list.size() > 0 && !isSetBanner) {
            for (int i = 0; i < list.size(); i++) {
                AutoGalleryBannerView.BannerItem bannerItem = new AutoGalleryBannerView.BannerItem();
                bannerItem.imageUrl = list.get(i).logo;
                bannerItem.title = list.get(i).jump_type;
                bannerItem.targetUrl = list.get(i).jump_data;
                bannerDatas.add(bannerItem);
            }
        }
    }
}
