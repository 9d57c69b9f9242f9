/*
 * Loads the live-stream tab of the discover screen. It has a horizontal header strip of live rooms
 * and, below it, a tabbed ViewPager with one child page per room tag. When the fragment first
 * becomes visible, and on pull-to-refresh, it starts two independent requests: the room list feeds
 * the header, and the tag list rebuilds the pages and the tab indicator. The field tagList is
 * shared by the tag callback, the offline handler, the indicator setup and the page-change
 * reporter. Each error path checks whether the other request already produced content before
 * showing an empty or no-network state.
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
import com.dallevex.berry.module.data.LiveListTagInfo;
import com.qihoo.magicindicator.MagicIndicator;
import com.qihoo.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.qihoo.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.qihoo.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.bean.discover.DiscoverDataSubLive;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wg.wotbox.an.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.discover.live.LiveHeadAdapter;
import app.collect.Analytics;
import bus.LiveDataBus;
import app.ui.callback.OnResultCallback;
import base.EventBus;
import app.spacing.EdgeSpacingDecoration;
import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;
import com.qihoo.magicindicator.ViewPagerHelper;
import app.live.ui.LiveRoomHelper;
import com.qihoo.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.qihoo.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.qihoo.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import pager.TabFragmentAdapter;
import pager.TabFragmentAdapter.PageInfo2;
import parser.CommentParser;
import app.ui.ToastHelper;
import upload.ApiUrls;
import upload.HttpHelper;
import app.util2.AppUtils;
import app.util2.ListUtils;
import app.util2.SdkLogger;

public class DiscoverLiveByHyFragment extends BaseFragment {

   private  PullToRefreshView mPullToRefreshView;
    private TabFragmentAdapter mPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Page descriptors handed to TabFragmentAdapter, rebuilt in place by setFragmentAdapter for
     * each tag load.
     */
    private List<PageInfo2> mFragList = new ArrayList();
    /**
     * Current valid tags, in page order; a page position indexes this list directly when reporting
     * analytics.
     */
    private List<LiveListTagInfo> tagList = new ArrayList();
    private AppBarLayout mAppBarLayout;
    private ViewPager mParentVp;
    private RecyclerView mHeadRecycleView;
    private LiveHeadAdapter mHeadAdapter;
    private RelativeLayout mHeadViewRootView;

    /**
     * Container of the header strip; it stays GONE until a non-empty room list arrives and the
     * header adapter exists.
     */
    private RelativeLayout mHeadContentParent;


    /**
     * Checks connectivity before requesting so that offline goes straight to the header error
     * path.
     */
    private void getLiveData() {
        if (!AppUtils.isNetworkAvailable()) {
            netLiveDataErr();
            return;
        }
        getLiveDataWithoutNetCompare();
    }

    /**
     * Requests rooms with livetype hylive and passes the parsed list through
     * LiveRoomHelper.makeLiveData. Both success and failure continue in its callback, so any list
     * that callback returns can still fill the header.
     */
    private void getLiveDataWithoutNetCompare() {
        HashMap<String, String> params = new HashMap<>();
        params.put("livetype", "hylive");
        HttpHelper.getAsync(getContext(), ApiUrls.appLiveUrl, params, new ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                // Removes the loading view as soon as any successful reply arrives, before
                // parsing.
                clearLoadingView();
                List<DiscoverDataSubLive> list = new ArrayList<>();
                // Parses only a non-null reply with code 0; any other code leaves the empty list.
                if(response != null && response.code==0){
                    list = CommentParser.parseLives(response.data);
                }
                // Normalizes a null or empty parse result to a fresh empty list before handing it
                // on.
                if (ListUtils.isEmpty(list)) {
                    list = new ArrayList<>();
                }
                LiveRoomHelper.makeLiveData(getActivity(), list, new OnResultCallback<List<DiscoverDataSubLive>>() {
                    @Override
                    public void onResult(boolean success, List<DiscoverDataSubLive> list) {
                        // An empty final list hides the header only if it holds no earlier data;
                        // see netLiveDataErr.
                        if (ListUtils.isEmpty(list)) {
                            netLiveDataErr();
                        } else {
                            // 先隐藏头部ContentParent
                            mHeadContentParent.setVisibility(View.GONE);
                            if (!ListUtils.isEmpty(list)) {
                                // 如果头部adapter存在
                                if (mHeadAdapter != null) {
                                    // 显示头部ContentParent
                                    mHeadContentParent.setVisibility(View.VISIBLE);
                                    mHeadAdapter.clear();
                                    mHeadAdapter.addData(list);
                                }
                                // 保存列表到livehelper
                                LiveRoomHelper.setLiveList(list);
                                // 通知推荐页更新直播列表
                                EventBus.post("ACTION_NOTIFY_RECOMMEND_UPDATE_LIVES", new Bundle());
                            }
                        }
                    }
                });
            }
            @Override
            public void onFailure(String error, HttpError httpError) {
                // On HTTP failure an empty list is still run through makeLiveData, and its
                // callback result drives the header exactly as on success.
                LiveRoomHelper.makeLiveData(getActivity(), new ArrayList<>(), new OnResultCallback<List<DiscoverDataSubLive>>() {
                    @Override
                    public void onResult(boolean success, List<DiscoverDataSubLive> list) {
                        if (ListUtils.isEmpty(list)) {
                            netLiveDataErr();
                        } else {
                            mHeadContentParent.setVisibility(View.GONE);
                            if (!ListUtils.isEmpty(list)) {
                                // 如果头部adapter存在
                                if (mHeadAdapter != null) {
                                    // 显示头部ContentParent
                                    mHeadContentParent.setVisibility(View.VISIBLE);
                                    mHeadAdapter.clear();
                                    mHeadAdapter.addData(list);
                                }
                                // 保存列表到livehelper
                                LiveRoomHelper.setLiveList(list);
                                // 通知推荐页更新直播列表
                                EventBus.post("ACTION_NOTIFY_RECOMMEND_UPDATE_LIVES", new Bundle());
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * Fetches the tags that define the pager pages; offline, netErrShow decides between a toast
     * and the no-network view.
     */
    private void getLiveTag() {
        if (!AppUtils.isNetworkAvailable()) {
            netErrShow();
            return;
        }
        LiveRoomHelper.fetchTagList(getActivity(), new OnResultCallback<List<LiveListTagInfo>>() {
            @Override
            public void onResult(boolean success, List<LiveListTagInfo> tagList) {
                // The refresh spinner, loading view and progress are cleared on every outcome,
                // success or not.
                if (mPullToRefreshView != null) {
                    mPullToRefreshView.stopRefresh();
                }
                //反正获取请求结束，即删除
                clearLoadingView();
                // Returns once the activity is gone or finishing, before any view or adapter work.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                hideProgress();
                // Rebuilds the field only on a successful, non-empty reply, dropping null entries
                // and tags without a name or id. For example, three tags where one has an empty
                // name leave two pages. A failed reply keeps the previous tags.
                if (success && !ListUtils.isEmpty(tagList)) {
                    // The callback parameter shadows the field, so the field is reached through
                    // the outer instance.
                    DiscoverLiveByHyFragment.this.tagList = new ArrayList<>();
                    for (LiveListTagInfo info : tagList) {
                        if (info == null || TextUtils.isEmpty(info.name) || TextUtils.isEmpty(info.id)) {
                            continue;
                        }
                        DiscoverLiveByHyFragment.this.tagList.add(info);
                    }
                }
                // Guarantees at least one page: with no usable tags, a single tag with id -1 is
                // used. This also keeps the tagList.get(0) call in initMagicIndicator in range.
                if (ListUtils.isEmpty(DiscoverLiveByHyFragment.this.tagList)) {
                    LiveListTagInfo info = new LiveListTagInfo();
                    info.id = "-1";
                    info.name = "全部";
                    DiscoverLiveByHyFragment.this.tagList = new ArrayList<>();
                    DiscoverLiveByHyFragment.this.tagList.add(info);
                }
                setFragmentAdapter(DiscoverLiveByHyFragment.this.tagList);
            }
        });

    }

    /**
     * Does nothing if the header root is missing, which leaves mHeadAdapter null and keeps the
     * header hidden on later data callbacks.
     */
    private void initHeadView() {
        // 初始化头部视图
        if (mHeadViewRootView == null) {
            return;
        }
        mHeadRecycleView = mHeadViewRootView.findViewById(R.id.discover_live_head_player_recy);
        mHeadAdapter = new LiveHeadAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // The header rooms scroll horizontally, with 4dp edge spacing added by the decoration.
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mHeadRecycleView.setLayoutManager(layoutManager);
        mHeadRecycleView.setAdapter(mHeadAdapter);
        mHeadRecycleView.addItemDecoration(new EdgeSpacingDecoration(AppUtils.dp2px(4f), mHeadRecycleView));
    }

    private void initPullToRefresh(View rootView) {
        mPullToRefreshView = rootView.findViewById(R.id.live_main_pull_swipe_refresh);
        // The refresh view starts with refresh disabled; its listener reloads both rooms and tags.
        mPullToRefreshView.setRefreshEnabled(false);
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

    /**
     * Offline handler for the tag request; it always stops the refresh spinner first.
     */
    private void netErrShow() {
        if (mPullToRefreshView != null) {
            mPullToRefreshView.stopRefresh();
        }
        // When pages already exist, they are kept and only a toast is shown.
        if (!ListUtils.isEmpty(tagList)) {
            ToastHelper.showToastRes(R.string.yangxi_netmsg);
            return;
        } else {
            // With no tags, the field is reset to an empty list before deciding whether to show
            // the no-network view.
            tagList = new ArrayList<>();
        }
        //如果其它接口 已经成功，不展示无网页面
        if (mHeadAdapter != null && mHeadAdapter.getData() != null && !ListUtils.isEmpty(mHeadAdapter.getData())) {
            return;
        }
        // The no-network view's click retries both requests, the same pair that refresh and first
        // visibility start.
        showNoNetView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLiveData();
                getLiveTag();
            }
        });
    }

    /*************************************************************
     *                 Process Network Respond
     *******************************************************/
    private void netLiveDataErr() {
        //如果其它接口 已经成功，不展示无网页面
        if (mHeadAdapter != null && mHeadAdapter.getData() != null && !ListUtils.isEmpty(mHeadAdapter.getData())) {
            return;
        }
        if (mHeadContentParent != null) {
            mHeadContentParent.setVisibility(View.GONE);
        }
    }

    /**
     * Turns each tag into one child page whose arguments carry livetype, the page index, tagid and
     * name. An empty list returns right after clearing mFragList, without touching the pager's
     * current adapter.
     */
    private void setFragmentAdapter(List<LiveListTagInfo> tagList) {
        mFragList.clear();
        if (ListUtils.isEmpty(tagList)) return;
        int index = 0;
        for (index = 0; index < tagList.size(); index++) {
            final PageInfo2 pageInfo = new PageInfo2();
            pageInfo.fragmentClass = DiscoverLiveChildFragment.class;
            Bundle arguments = new Bundle();
            arguments.putString("livetype", "hylive");//直播类型（hylive：虎牙直播）
            arguments.putInt("index", index);
            arguments.putString("tagid", tagList.get(index).id);
            arguments.putString("name", tagList.get(index).name);
            pageInfo.arguments = arguments;
            mFragList.add(pageInfo);
        }
        // A new adapter is created on every call rather than updating the old one.
        mPagerAdapter = new TabFragmentAdapter(getChildFragmentManager(), mFragList);
        for (index = 0; index < tagList.size(); index++) {
            final String name = tagList.get(index).name;
            // Titles are added only for non-empty names; tags from getLiveTag are already
            // filtered, so titles line up one-to-one with pages.
            if (!TextUtils.isEmpty(name)) {
                mPagerAdapter.titles.add(name);
            }
        }
        // Up to 10 pages on each side of the current one are kept alive.
        mViewPager.setOffscreenPageLimit(10);
        mViewPager.setAdapter(mPagerAdapter);
        // Uses the fragment's root view, so this must run after the view exists.
        initMagicIndicator(tagList, getView(), mViewPager);
    }

    /**
     * Sets the app bar behavior's top-and-bottom offset back to 0 when it is non-zero. Any
     * exception, such as layout params that are not CoordinatorLayout params, is swallowed.
     */
    private void stickTop() {
        try {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
            CoordinatorLayout.Behavior behavior = params.getBehavior();
            if (behavior instanceof AppBarLayout.Behavior) {
                AppBarLayout.Behavior abBehaviour = (AppBarLayout.Behavior) behavior;

                if (abBehaviour.getTopAndBottomOffset() != 0) {
                    abBehaviour.setTopAndBottomOffset(0);
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Reports the first tag as viewed once per rebuild, because the page listener does not fire
     * for the initial page. The report reads the field, while the navigator uses the parameter
     * list.
     */
    public void initMagicIndicator(List<LiveListTagInfo> tagList, View rootView, ViewPager viewPager) {
        HashMap<String, String> reportParm = new HashMap<>();
        reportParm.put("rommclassID", this.tagList.get(0).id);
        Analytics.logEvent("roomclassclick", reportParm);
        MagicIndicator mMagicIndicator = rootView.findViewById(R.id.magic_indicator1);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // The tab count follows the list passed in, which matches the pages built in
                // setFragmentAdapter from the same list.
                return tagList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(tagList.get(index).name);
                simplePagerTitleView.setPadding(0, 0, 0, 0);
                simplePagerTitleView.setNormalColor(Color.parseColor("#656565"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#111111"));
                simplePagerTitleView.setSelectedBold(true);
                // Clicking a title moves the pager to that title's position.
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
                // In wrap-content mode the underline is as wide as the title text, 2dp high.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.parseColor("#282828"));
                indicator.setLineHeight(AppUtils.dp2px(2f));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        LinearLayout rootLayout = commonNavigator.getTitleContainer();
        // A divider drawable separates adjacent titles, and 30dp of right padding follows the last
        // title.
        rootLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        rootLayout.setDividerDrawable(getContext().getDrawable(R.drawable.tank_wiki_detail_indicator_divider));
        rootLayout.setPadding(0, 0, AppUtils.dp2px(30f),0);
        // Links the indicator to the pager so that swiping and title selection stay in sync.
        ViewPagerHelper.bind(mMagicIndicator, viewPager);
    }

    @Override
    public int getContentLayout() {
        return R.layout.discover_live_frag_layout;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState, View rootView) {
        mViewPager = rootView.findViewById(R.id.live_tab_view_pager);
        mAppBarLayout = rootView.findViewById(R.id.appbar);
        mAppBarLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
        // Walks two parent fragments up to find a ViewPager in the grandparent's view, so this
        // fragment must be nested at exactly that depth.
        mParentVp =  getParentFragment().getParentFragment().getView().findViewById(R.id.main_first_view_pager);
        mHeadViewRootView = rootView.findViewById(R.id.discover_live_head_root);
        mHeadContentParent = rootView.findViewById(R.id.discover_live_headview_parent);
        // 预先隐藏头部Head
        mHeadContentParent.setVisibility(View.GONE);


        // 如果切换一个 点击上报
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                HashMap<String, String> reportParm = new HashMap<>();
                reportParm.put("rommclassID", tagList.get(position).id);
                Analytics.logEvent("roomclassclick", reportParm);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        initPullToRefresh(rootView);
        initHeadView();
        //sticktop
        LiveDataBus.bus.with("ACTION_NOTIFY_MARKET_LIST_REFRESH").observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                SdkLogger.logDebug("LiveDataBus", "DiscoverLiveByHyFragment收到了！！！" + s);
                if (s.equals("直播")) {
                    stickTop();
                }
            }
        });
    }

    /**
     * Loading starts on first visibility, not at view creation.
     */
    @Override
    public void onVisibleFirst() {
        super.onVisibleFirst();
        // After a 200ms delay on the main thread, progress is shown and both requests start; the
        // tag callback hides the progress.
        AppUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showProgress("");
                getLiveData();
                getLiveTag();
            }
        }, 200);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
