/*
 * Shows a live-stream section: a horizontal header strip of live rooms on top, and below it a
 * tabbed ViewPager with one DiscoverLiveChildFragment page per tag. Two independent requests feed
 * it: getLiveData fills the header adapter, and getLiveTag builds the tabs through
 * setFragmentAdapter and initMagicIndicator. Both requests start after the first visibility, and
 * again from a refresh or from the retry click on the no-network view. The header adapter's
 * contents and tagList together decide how a failure is shown: already loaded content is kept, and
 * the error view appears only when nothing is on screen.
 */
package com.qihoo.wargame.uimodule.main.discover.live;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.qihoo.magicindicator.MagicIndicator;
import com.qihoo.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.qihoo.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.qihoo.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.bean.discover.DiscoverDataSubLive;
import com.qihoo.wargame.uimodule.main.discover.DyTagInfo;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wg.wotbox.an.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.discover.live.LiveHeadAdapter;
import upload.HttpHelper;
import upload.ApiUrls;
import app.http.ResponseCallback;
import app.http.HttpError;
import app.http.ApiResponse;
import app.collect.Analytics;
import app.ui.ToastHelper;
import app.spacing.EdgeSpacingDecoration;
import app.util2.AppUtils;
import app.util2.ListUtils;
import app.util2.SdkLogger;
import app.live.ui.DiscoverLiveLoader;
import app.live.ui.LiveRoomHelper;
import app.ui.callback.OnResultCallback;
import pager.TabFragmentAdapter;
import parser.CommentParser;
import base.EventBus;
import bus.LiveDataBus;
import com.qihoo.magicindicator.ViewPagerHelper;
import com.qihoo.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.qihoo.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.qihoo.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class DiscoverLiveByDyFragment extends BaseFragment {

    private ViewPager mViewPager;
    private TabFragmentAdapter mPagerAdapter;
    /**
     * Page descriptions for the tab pager; cleared and rebuilt on every successful tag load.
     */
    private List<TabFragmentAdapter.PageInfo2> mFragList = new ArrayList<>();
    private LiveHeadAdapter mHeadAdapter;
    private ViewPager mParentVp;
    private AppBarLayout mAppBarLayout;
    private RelativeLayout mHeadContentParent;
    private PullToRefreshView mPullToRefreshView;
    private RelativeLayout mHeadViewRootView;
    /**
     * Last tag list shown as tabs; when it is non-empty, later network errors only show a toast
     * and leave the tabs in place.
     */
    private List<DyTagInfo> tagList = new ArrayList<>();
    private RecyclerView mHeadRecycleView;

    @Override
    public int getContentLayout() {
        return R.layout.discover_live_frag_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState, View rootView) {
        mViewPager = rootView.findViewById(R.id.live_tab_view_pager);
        mAppBarLayout = rootView.findViewById(R.id.appbar);
        mAppBarLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
        // Walks two fragment levels up to the grandparent's view, so this fragment must be nested
        // exactly two deep and that view must already exist; otherwise a NullPointerException is
        // thrown here.
        mParentVp = getParentFragment().getParentFragment().getView().findViewById(R.id.main_first_view_pager);

        mHeadViewRootView = rootView.findViewById(R.id.discover_live_head_root);
        mHeadContentParent = rootView.findViewById(R.id.discover_live_headview_parent);
        // The header stays hidden until a live-data response carries at least one entry.
        mHeadContentParent.setVisibility(View.GONE);

        initPullToRefresh(rootView);
        initHeadView();
        // Bound to the view lifecycle owner, so messages stop arriving once the view is destroyed;
        // only a payload equal to the live tab name triggers stickTop.
        LiveDataBus.bus.with("ACTION_NOTIFY_MARKET_LIST_REFRESH").observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                SdkLogger.logDebug("LiveDataBus", "DiscoverLiveByDyFragment收到了！！！" + s);
                if (s.equals("直播")) {
                    stickTop();
                }
            }
        });
    }

    @Override
    public void onVisibleFirst() {
        super.onVisibleFirst();
        // Loading is deferred 200 ms after first visibility, then both requests run in parallel;
        // each of their responses calls clearLoadingView.
        AppUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showProgress("");
                getLiveData();
                getLiveTag();
            }
        }, 200);
    }

    /**
     * 监听广播
     */
    @Override
    public void onBroadcastReceiver(String action, Bundle bundle) {
        super.onBroadcastReceiver(action, bundle);
    }

    /**
     * Setting the AppBarLayout behavior's offset back to 0 returns the collapsing header to its
     * fully expanded position; any failure, such as layout params that are not CoordinatorLayout
     * params, is swallowed and nothing moves.
     */
    private void stickTop() {
        try {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
            CoordinatorLayout.Behavior behavior = params.getBehavior();
            if (behavior instanceof AppBarLayout.Behavior) {
                AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
                int topAndBottom = appBarLayoutBehavior.getTopAndBottomOffset();
                if (topAndBottom != 0) {
                    appBarLayoutBehavior.setTopAndBottomOffset(0);
                }
            }
        } catch (Throwable throwable) {
        }
    }

    private void getLiveData() {
        // Without a network the request is skipped and the error path runs at once.
        if (!AppUtils.isNetworkConnected()) { //判断是不是有网
            netLiveDataErr();
            return;
        }
        getLiveDataWithoutNetCompare();
    }

    /**
     * When the header already holds items they stay visible as they are; only an empty header is
     * hidden.
     */
    private void netLiveDataErr() {
        if (mHeadAdapter != null && mHeadAdapter.getData() != null && !ListUtils.isEmpty(mHeadAdapter.getData())) {
            return;
        }

        if (mHeadContentParent != null) {
            mHeadContentParent.setVisibility(View.GONE);
        }
    }

    private void getLiveDataWithoutNetCompare() {
        HashMap<String, String> params = new HashMap<>();
        params.put("livetype", "dylive");
        // The livetype=dylive parameter matches the one passed to each child page in
        // setFragmentAdapter.
        HttpHelper.getAsync(getContext(), ApiUrls.appLiveUrl, params, new ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                // The loading view is cleared before the response code is checked, so it also goes
                // away on an error code.
                clearLoadingView();
                List<DiscoverDataSubLive> liveList = new ArrayList<>();
                if (response == null || response.code != 0) {
                    netLiveDataErr();
                    return;
                }
                // A null or empty parse result becomes an empty list; the header then stays
                // hidden, and the filter list and event below are skipped, so their earlier values
                // remain.
                liveList = CommentParser.parseLives(response.data);
                if (ListUtils.isEmpty(liveList)) {
                    liveList = new ArrayList<>();
                }
                // Hidden first and shown again only for a non-empty list with an adapter present;
                // for example, 3 parsed rooms replace whatever the header held and make it
                // visible.
                mHeadContentParent.setVisibility(View.GONE);
                if (!ListUtils.isEmpty(liveList)) {
                    if (mHeadAdapter != null) {
                        mHeadContentParent.setVisibility(View.VISIBLE);
                        mHeadAdapter.clear();
                        mHeadAdapter.addAll(liveList);
                    }

                    //直播，这个设置列表数据
                    LiveRoomHelper.setFilterList(liveList);
                    // Posted only after the filter list has been stored and only when at least one
                    // room was returned.
                    EventBus.post("ACTION_NOTIFY_RECOMMEND_UPDATE_LIVES", new Bundle());
                }
            }

            @Override
            public void onFailure(String url, HttpError error) {
                // A transport failure is treated the same as having no network.
                netLiveDataErr();
            }
        });
    }

    private void getLiveTag() {
        if (!AppUtils.isNetworkConnected()) { //判断是不是有网
            // No request is made offline; only the error handling runs.
            netErrShow();
        }else {
            DiscoverLiveLoader.fetchDyTags(getContext(), new OnResultCallback<List<DyTagInfo>>() {
                @Override
                public void onResult(boolean isSuc, List<DyTagInfo> result) {
                    // A result arriving after the view is gone is dropped, so no views are
                    // touched.
                    if (getView() == null) {
                        return;
                    }
                    if (mPullToRefreshView != null) {
                        mPullToRefreshView.finishRefresh();
                    }
                    clearLoadingView();
                    if (!isSuc) {
                        netErrShow();
                        return;
                    }
                    // The list is replaced rather than merged; an empty successful result gets one
                    // placeholder tag with id "-1", so the pager always has at least one page.
                    tagList = new ArrayList<DyTagInfo>();
                    tagList.addAll(result);

                    if (ListUtils.isEmpty(tagList)) {
                        DyTagInfo info = new DyTagInfo();
                        info.cid3 = "-1";
                        info.cname3 = "全部";
                        tagList.add(info);
                    }
                    setFragmentAdapter(tagList);
                }
            });
        }
    }

    /**
     * Three outcomes: tabs already shown lead to a toast only; otherwise tagList is emptied, and
     * the full no-network view with a retry appears unless the header still shows rooms.
     */
    private void netErrShow() {
        if (mPullToRefreshView != null) {
            mPullToRefreshView.finishRefresh();
        }
        if (!ListUtils.isEmpty(tagList)) {
            ToastHelper.showToastRes(R.string.yangxi_netmsg);
            return;
        }
        tagList = new ArrayList<>();
        if (mHeadAdapter != null && mHeadAdapter.getData() != null && !ListUtils.isEmpty(mHeadAdapter.getData())) {
            return;
        }
        // The retry repeats both requests, the same pair that runs on first visibility.
        showNoNetView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLiveData();
                getLiveTag();
            }
        });
    }

    /**
     * Each tag becomes one page whose arguments carry its position, id and name; for example, tags
     * with cid3 "5" and "7" give pages with index 0 and 1 and tagid "5" and "7".
     */
    private void setFragmentAdapter(List<DyTagInfo> tags) {
        mFragList.clear();
        if (ListUtils.isEmpty(tags)) {
            return;
        }
        for (int i = 0; i < tags.size(); i++) {
            TabFragmentAdapter.PageInfo2 page = new TabFragmentAdapter.PageInfo2();
            page.fragmentClass = DiscoverLiveChildFragment.class;
            Bundle bundle = new Bundle();
            bundle.putString("livetype", "dylive");
            bundle.putInt("index", i);
            bundle.putString("tagid", tags.get(i).cid3);
            bundle.putString("name", tags.get(i).cname3);
            page.arguments = bundle;
            mFragList.add(page);
        }

        // A new adapter is created on every load, which replaces all pages held by the previous
        // one.
        mPagerAdapter = new TabFragmentAdapter(getChildFragmentManager(), mFragList);
        for (int i = 0; i < tags.size(); i++) {
            String title = tags.get(i).cname3;
            // Tags with an empty name add no title, so titles can be shorter than the page list;
            // the indicator below reads names from tags directly.
            if (!TextUtils.isEmpty(title)) {
                mPagerAdapter.titles.add(title);
            }
        }
        mViewPager.setAdapter(mPagerAdapter);
        // getView() here is this fragment's root, which contains the indicator view.
        initMagicIndicator(tags, getView(), mViewPager);
    }

    private void initHeadView() {
        if (mHeadViewRootView == null) {
            return;
        }
        // Rooms scroll horizontally in one row, with a 4 dp spacing decoration.
        mHeadRecycleView = mHeadViewRootView.findViewById(R.id.discover_live_head_player_recy);
        mHeadAdapter = new LiveHeadAdapter(getContext());
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHeadRecycleView.setLayoutManager(manager);
        mHeadRecycleView.setAdapter(mHeadAdapter);
        mHeadRecycleView.addItemDecoration(new EdgeSpacingDecoration(AppUtils.dpToPx(4.0F), mHeadRecycleView));
    }

    /**
     * 初始化下拉刷新
     */
    private void initPullToRefresh(View view) {
        mPullToRefreshView = view.findViewById(R.id.live_main_pull_swipe_refresh);
        // Whenever a refresh fires, both lists reload; finishRefresh is called from their result
        // paths.
        mPullToRefreshView.setPullEnabled(false);
        mPullToRefreshView.setListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getLiveData();
                getLiveTag();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    public void initMagicIndicator(final List<DyTagInfo> tags, View rootView, final ViewPager viewPager) {
        HashMap<String, String> params = new HashMap<>();
        // Logs the first tag's id; setFragmentAdapter only reaches this with a non-empty tagList,
        // so index 0 exists.
        params.put("rommclassID", tagList.get(0).cid3);
        Analytics.logEvent("roomclassclick", params);

        MagicIndicator magicIndicator = rootView.findViewById(R.id.magic_indicator1);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // The tab count and titles come from tags, and tapping a title moves the pager to that
        // same index.
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tags.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(tags.get(index).cname3);
                simplePagerTitleView.setPadding(0, 0, 0, 0);
                simplePagerTitleView.setNormalColor(Color.parseColor("#656565"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#111111"));
                simplePagerTitleView.setSelectedBold(true);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.parseColor("#282828"));
                indicator.setLineHeight(AppUtils.dpToPx(2.0F));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        //分割线
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // Dividers go only between titles, and 30 dp of right padding follows the last one.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(getContext().getDrawable(R.drawable.tank_wiki_detail_indicator_divider));
        titleContainer.setPadding(0, 0, AppUtils.dpToPx(30.0F), 0);
        // Binding keeps the indicator in step with page swipes as well as with title taps.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
