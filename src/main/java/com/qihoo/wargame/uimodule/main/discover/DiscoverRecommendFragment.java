/*
 * Shows a vertical list of discover content loaded from the server, with a custom pull-to-refresh
 * and a tab bar that fades from transparent to white as the list scrolls. getData loads the list,
 * parses DiscoverContent and drops "hot_tank" entries. For logged-in users it passes the list
 * through DiscoverRecentBattleRequest before giving it to the adapter. Pull callbacks from
 * PullToZoomRecyclerView call onRefreshScroll and then onRefreshScrollStop, which move the
 * adapter's refresh view by its top margin, while isRefresh and closeRefresh keep two animations
 * from overlapping. The accumulated scroll offset mOffset is shared by setTitleBg and
 * setFirstTabIcon, and broadcasts and lifecycle callbacks start reloads, scroll-to-top and adapter
 * animation switches.
 */
package com.qihoo.wargame.uimodule.main.discover;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.bean.discover.DiscoverContent;
import com.qihoo.wargame.bean.discover.DiscoverData;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wargame.widget.PullToZoomRecyclerView;
import com.qihoo.wargame.widget.tablayout.GameCommonTabLayout3;
import com.qihoo.wg.wotbox.an.R;

import discover2.DiscoverAdapter;
import upload.ApiUrls;
import upload.HttpHelper;
import base.AppContextHolder;
import base.BaseActivity;
import discover.DiscoverRecentBattleRequest;
import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;
import app.listener.DebouncedClickListener;
import login.LoginChecker;
import maintab.TabIconState;
import player.PlayerManager;
import tabres.TabResHelper;
import app.ui.ToastHelper;
import app.util2.AppConfig;
import app.util2.AppUtils;
import app.util2.ListUtils;
import app.util2.SdkLogger;
import app.util2.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DiscoverRecommendFragment extends BaseFragment {
    private PullToZoomRecyclerView mRecyclerView;
    public DiscoverAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Distance in dp, read from an integer resource and converted with dp2px where used. It is the
     * pull threshold that starts a refresh and the peak of the no-network bounce in toTop.
     */
    private final float TOP_OFFSET = AppContextHolder.getApp().getResources().getInteger(R.integer.discover_refresh_top_offset);
    /**
     * Fraction of the raw pull distance applied to the refresh view's top margin.
     */
    private final float REFRESH_SCALE = .65F;
    /**
     * Drag factor passed to initZoomView for the header image zoom.
     */
    private final float DRAG_SCALE = 0.1F;
    /**
     * Kept as fields, not locals, so isRefresh can ask whether a release or close animation is
     * still running.
     */
    private ValueAnimator mReleaseAnimator;
    private ValueAnimator mCloseAnimator;
    /**
     * Last scaled pull distance; onRefreshScrollStop compares it with the threshold to choose
     * between springing back and refreshing.
     */
    private int mPullDistance;
    private PullToRefreshView mPullToRefreshView;

    /**
     * True while the tab bar uses white text; decides whether the status bar gets dark text.
     */
    private boolean isWhite = true;
    /**
     * Cleared by showNoNetView so setTitleBg forces an opaque white bar; set again by toTop and by
     * a successful load.
     */
    private boolean isSuccess = true;
    private RelativeLayout mTabBg;
    private GameCommonTabLayout3 mTabLayout;
    private LottieAnimationView mTabImg;
    private ViewPager mParentVp;
    private float mTabBgAlpha;
    /**
     * Sum of every dy from onScrolled since the last toTop, used as the list's scroll position.
     */
    private int mOffset = 0;
    /**
     * Static, so its value is shared by every instance. 0 means the icon has never been switched,
     * so setFirstTabIcon does not animate back to the default icon on the first small scroll.
     */
    private static int mTabImgId;
    /**
     * Last seen visibility of the first item, so toggleHeadAnimation is only called when that
     * visibility changes.
     */
    private boolean isFirstItemVisible = true;

    @Override
    public int getContentLayout() {
        return R.layout.discover_recommend_frag_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 移动到顶部 显示刷新
     */
    private void toTop() {
        mRecyclerView.scrollToPosition(0);
        // Reset by hand so the title bar and tab icon logic start again from the top after the
        // jump.
        mOffset = 0;
        isSuccess = true;
        // The bar is reset directly here because setTitleBg only runs on non-zero scroll deltas.
        mTabLayout.setTextColorStyle(GameCommonTabLayout3.TEXT_COLOR_STYLE_WHITE);
        mTabBg.setBackgroundColor(Color.TRANSPARENT);

        if (AppUtils.isNetworkConnected()) {
            // If the adapter is already animating, a refresh is in progress, so no second request
            // is sent.
            if (mAdapter.isAnimating()) {
                return;
            }
            mAdapter.playRefreshAnimation();
            getData(true);
        } else {
            //没网
            ToastHelper.showToastRes(R.string.yangxi_netmsg);
            // Without network the refresh view only bounces: its margin goes 0 → TOP_OFFSET dp → 0
            // over 1500 ms, and no request is made.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAdapter.refreshView.getLayoutParams();
            ValueAnimator animator = ValueAnimator.ofInt(0, AppUtils.dp2px(TOP_OFFSET), 0);
            animator.addUpdateListener((animation) -> {
                layoutParams.topMargin = (int) animation.getAnimatedValue();
                mAdapter.refreshView.setLayoutParams(layoutParams);
            });

            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(1500);
            animator.start();
        }
    }

    @Override
    public void onBroadcastReceiver(String action, Bundle bundle) {
        super.onBroadcastReceiver(action, bundle);
        if ("ACTION_MAIN_TAB_SELECTED".equals(action)) {
            // Stored for setTitleBg, which only changes the status bar while main tab 0 is
            // selected.
            currentIndex = bundle.getInt("index");
            int selected = bundle.getInt("selected");
            if (currentIndex == 0 && isVisibleToUsers() && isUIExists()) {
                SdkLogger.logDebug("DiscoverRecommendFragment1", "点击回到顶部");
                // Scrolls to top only when the tab that is already selected is tapped again and
                // the list has items.
                if (currentIndex == selected && mAdapter != null && mAdapter.getItemCount() > 0) {
                    toTop();
                }
            }
        } else if ("ACTION_UPDATE_USERINFO".equals(action) || "ACTION_LOGINOUT".equals(action)) {
            // A reload is skipped when the sender sets isRefresh, and is also skipped within 1000
            // ms of the previous reload.
            boolean isRefresh = bundle.getBoolean("isRefresh", false);
            if (isUIExists()) {
                if (!isRefresh) {
                    //防止快速多次触发
                    if (System.currentTimeMillis() - lastClick <= 1000) {
                        return;
                    }
                    SdkLogger.logDebug("DiscoverRecommendFragment1", "广播里调用getData");
                    lastClick = System.currentTimeMillis();
                    getData(true);
                }
            }
        }
    }

    /**
     * Time of the last broadcast-driven reload; starts at 0, so the first broadcast always passes
     * the 1000 ms check.
     */
    private long lastClick;

    private void closeRefresh() {
        if (mAdapter.refreshView == null) {
            return;
        }
        // Stops the Lottie refresh animation and puts back the static icon before the view slides
        // back.
        mAdapter.refreshView.cancelAnimation();
        mAdapter.refreshView.setAlpha(1f);
        mAdapter.refreshView.setImageResource(R.drawable.first_discover_refresh_icon);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAdapter.refreshView.getLayoutParams();
        int topMargin = layoutParams.topMargin;

        // If the view is already at rest, no animator is created, and mCloseAnimator keeps its
        // previous instance.
        if (topMargin == 0) {
            return;
        }
        // Slides the margin from its current value down to 0; for example, a view at 150 px
        // animates 150 → 0.
        mCloseAnimator = ValueAnimator.ofInt(topMargin, 0);
        mCloseAnimator.addUpdateListener((animator) -> {
            layoutParams.topMargin = (int) animator.getAnimatedValue();
            mAdapter.refreshView.setLayoutParams(layoutParams);
        });
        mCloseAnimator.start();
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState, View view) {

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mPullToRefreshView = view.findViewById(R.id.swipe_refresh2);
        // These views belong to the host activity and the parent fragment, so the layouts of both
        // must contain these ids, and getParentFragment must not be null here.
        mTabBg = getActivity().findViewById(R.id.tab_bg);
        mTabLayout = getActivity().findViewById(R.id.main_first_tab_layout);
        mParentVp = getParentFragment().getView().findViewById(R.id.main_first_view_pager);
        mTabImg = getActivity().findViewById(R.id.tab_first).findViewById(R.id.tab_image);

        mAdapter = new DiscoverAdapter(getActivity(), this, mRecyclerView);
        mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Gives the adapter this fragment as its lifecycle owner; it is set before the adapter is
        // attached.
        mAdapter.setLifecycleOwner(this);
        mRecyclerView.setAdapter(mAdapter);

        //无网络
        if (!AppUtils.isNetworkConnected()) {
            // Offline start still requests data below; if the request fails, onFailure shows the
            // no-network view again.
            showNoNetView();
        }

        SdkLogger.logDebug("DiscoverRecommendFragment", "onCreate调用getData");

        showProgress("");
        // Passes false so a failure shows the full-page no-network view instead of a toast.
        getData(false);

        mPullToRefreshView.setRefreshing(false);
        // The stock refresh layout is disabled; refresh is driven by the zoom recycler's pull and
        // release callbacks.
        mPullToRefreshView.disableRefresh();
        mRecyclerView.setScrollListener(new PullToZoomRecyclerView.ZoomScrollListener() {
            @Override
            public void onPull(int distance) {
                // Follows the pull only when the list is already at its top.
                if (mRecyclerView.canScrollVertically(-1)) {
                    return;
                }

                onRefreshScroll(distance);
            }

            @Override
            public void onRelease() {
                SdkLogger.logDebug("DiscoverRecommendFragment", "onScrollStop：");
                onRefreshScrollStop();
            }
        });

        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View itemView) {
                ImageView headImgBg = itemView.findViewById(R.id.head_img_bg);
                if (headImgBg != null) {
                    // The tag marks a header view as set up, so initZoomView runs once per header
                    // view even if it is attached again.
                    if (headImgBg.getTag() == null) {
                        headImgBg.setTag("head_img");
                        // Ratio of a 470 dp image height to the screen width; for example, at
                        // density 3 on a 1080 px screen it is 1410 / 1080 ≈ 1.31.
                        float imgScale = AppUtils.dp2px(470) * 1f / AppConfig.getScreenWidth();
                        mRecyclerView.initZoomView(imgScale, DRAG_SCALE,
                                headImgBg, mLayoutManager);
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                new StringBuilder().append("onScrolled: ").append(dy);
                // mOffset is a running sum, so a missed or reset delta shifts it for good until
                // the next toTop.
                mOffset += dy;

                // The tab icon is updated even for zero deltas; the bar colour and head animation
                // below only react to real movement.
                setFirstTabIcon();
                if (dy == 0) {
                    return;
                }
                setTitleBg();
                // 首个 item 可见时开启头部动画，否则关闭
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                if (layoutManager != null) {
                    // Head animation runs only while position 0 is on screen, and it is switched
                    // only when that changes.
                    boolean currentIsFirstItem = layoutManager.findFirstVisibleItemPosition() == 0;
                    if (currentIsFirstItem && !isFirstItemVisible) {
                        isFirstItemVisible = true;
                        mAdapter.toggleHeadAnimation(true);
                    } else if (!currentIsFirstItem && isFirstItemVisible) {
                        isFirstItemVisible = false;
                        mAdapter.toggleHeadAnimation(false);
                    }
                }
            }
        });

        addPagerListenerForView(mParentVp, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 of the parent pager is this page; market updates run only while it is
                // shown.
                if (position == 0) {
                    mAdapter.updateMarket(true);
                } else {
                    mAdapter.updateMarket(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setFirstTabIcon() {
        // Past one screen height of scrolling, the tab shows the "up" icon with its top animation.
        // For example, on a 2000 px screen an offset of 2100 switches it.
        if (mOffset >= AppConfig.getScreenHeight()) {
            if (mTabImgId != R.drawable.market_detial_shop_icon_up) {
                mTabImgId = R.drawable.market_detial_shop_icon_up;
                TabIconState.defaultIcon = R.drawable.market_detial_shop_icon_up;
                TabResHelper.instance.playTopAnimation(mTabImg);
            }
        } else {
            // Reverts to the main icon only if it was switched before.
            if (mTabImgId == 0) {
                return;
            }
            if (mTabImgId != R.drawable.main_first_icon) {
                mTabImgId = R.drawable.main_first_icon;
                TabIconState.defaultIcon = R.drawable.main_first_icon;
                TabResHelper.instance.playTabAnimation(mTabImg, 0);
            }
        }
    }


    private int currentIndex = 0;

    private void setTitleBg() {
        // The tab bar is shared with the other pages of the parent pager, so it is only changed
        // while page 0 is current.
        if (mParentVp.getCurrentItem() != 0) {
            return;
        }
        new StringBuilder().append("setTitleBg: isWhite：").append(isWhite);
        if (isSuccess) {
            // Fraction of 200 dp scrolled. For example, at density 3 that is 600 px, so an offset
            // of 300 gives 0.5 and a colour halfway between transparent and white.
            mTabBgAlpha = mOffset * 1.0f / AppUtils.dp2px(200f);

            if (mTabBgAlpha >= 0 && mTabBgAlpha <= 1) {
                ArgbEvaluator evaluator = new ArgbEvaluator();
                int color = (int) evaluator.evaluate(mTabBgAlpha, Color.TRANSPARENT, Color.WHITE);
                mTabBg.setBackgroundColor(color);
                mTabLayout.setTextColorStyle(GameCommonTabLayout3.TEXT_COLOR_STYLE_WHITE);
                isWhite = true;
            } else if (mTabBgAlpha > 1) {
                mTabLayout.setTextColorStyle(GameCommonTabLayout3.TEXT_COLOR_STYLE_BLACK);
                mTabBg.setBackgroundColor(Color.WHITE);
                isWhite = false;
            } else {
                mTabLayout.setTextColorStyle(GameCommonTabLayout3.TEXT_COLOR_STYLE_WHITE);
                mTabBg.setBackgroundColor(Color.TRANSPARENT);
                isWhite = true;
            }
            if (currentIndex == 0) {
                // Dark status bar text is used exactly when the bar has turned white.
                StatusBarUtils.setStatusBarDarkText(getActivity().getWindow(), !isWhite);
            }
        } else {
            // After a failed load the bar stays opaque white with black text, whatever the offset.
            mTabLayout.setTextColorStyle(GameCommonTabLayout3.TEXT_COLOR_STYLE_BLACK);
            mTabBg.setBackgroundColor(Color.WHITE);
            if (currentIndex == 0) {
                StatusBarUtils.setStatusBarDarkText(getActivity().getWindow(), true);
            }
        }
    }

    /**
     * True while a release or close animation runs or the Lottie refresh is playing; pull and
     * release handling are ignored then.
     */
    private boolean isRefresh() {
        if (mAdapter.refreshView == null) {
            return false;
        }

        if (mReleaseAnimator != null && mReleaseAnimator.isRunning()) { //动画没执行完
            return true;
        }

        if (mCloseAnimator != null && mCloseAnimator.isRunning()) {
            return true;
        }

        //正在刷新中
        return mAdapter.refreshView.isAnimating();
    }

    /**
     * 下拉时跟随移动刷新视图
     */
    private void onRefreshScroll(int dy) {
        if (isRefresh()) {
            return;
        }

        if (mAdapter.refreshView == null) {
            return;
        }

        mAdapter.refreshView.setAlpha(1f);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAdapter.refreshView.getLayoutParams();
        // The refresh view trails the finger at 0.65 of the pull distance. For example, a 200 px
        // pull gives a 130 px top margin. The value is kept in mPullDistance so the release can
        // compare it with the threshold.
        mPullDistance = (int) (dy * REFRESH_SCALE);
        layoutParams.topMargin = mPullDistance;
        mAdapter.refreshView.setLayoutParams(layoutParams);
    }

    /**
     * 下拉刷新视图收缩或弹出动画
     */
    private void onRefreshScrollStop() {
        if (isRefresh()) {
            return;
        }

        if (mAdapter.refreshView == null) {
            return;
        }

        // A release with the list scrolled away from the top is ignored.
        if (mRecyclerView.canScrollVertically(-1)) {
            return;
        }

        SdkLogger.logDebug("DiscoverRecommendFragment1", "onRefreshScrollStop");

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAdapter.refreshView.getLayoutParams();
        int topMargin = layoutParams.topMargin;
        // With a threshold of 150 px, a 100 px pull springs back to 0. A 200 px pull refreshes and
        // animates from 200 to 150, holding the view there while loading.
        int height = AppUtils.dp2px(TOP_OFFSET);
        if (mPullDistance <= height) {
            height = 0;
        } else {
            if (AppUtils.isNetworkConnected()) {
                // Refresh starts before the margin settles; the delayed closeRefresh in getData
                // later brings it back to 0.
                onRefreshed();
            } else {
                closeRefresh();
                ToastHelper.showToastRes(R.string.yangxi_netmsg);
                height = topMargin;
            }
        }

        // When there is no network, height was set to topMargin so this check skips mReleaseAnimator and
        // leaves the collapse to the mCloseAnimator that closeRefresh() just started, so two animators
        // never drive the same margin.
        if (topMargin == height) {
            return;
        }

        mReleaseAnimator = ValueAnimator.ofInt(topMargin, height);
        mReleaseAnimator.addUpdateListener((animator) -> {
            layoutParams.topMargin = (int) animator.getAnimatedValue();
            mAdapter.refreshView.setLayoutParams(layoutParams);
        });
        mReleaseAnimator.start();
    }

    /**
     * 开始刷新
     */
    private void onRefreshed() {
        // Starts the Lottie refresh animation, then reloads with isRefresh true so failures show a
        // toast instead of the no-network page.
        mAdapter.refreshView.setAnimation("refresh_top_discover_icon.json");
        mAdapter.refreshView.playAnimation();
        getData(true);
    }

    /**
     * 获取发现页数据
     */
    private void getData(boolean isRefresh) {

        HashMap<String, String> args = new HashMap<>();

        // Request has no query parameters.
        HttpHelper.getAsync(getContext(), ApiUrls.appFindUrl, args, new ResponseCallback() {

            @Override
            public void onFailure(String msg, HttpError error) {
                hideProgress();
                // closeRefresh runs at once on failure; on success it runs one second later.
                closeRefresh();

                if (!isRefresh) {
                    showNoNetView();
                } else {
                    ToastHelper.showToastRes(R.string.yangxi_netmsg);
                }
            }

            @Override
            public void onSuccess(ApiResponse result) {
                // Finishing activity: only the progress indicator is cleared, nothing else is
                // touched.
                if (getActivity() == null || getActivity().isFinishing()) {
                    hideProgress();
                    return;
                }

                // Closing is delayed 1000 ms so the refresh animation stays visible a little
                // longer; the activity is checked again because it may finish during the delay.
                AppUtils.getMainHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }

                        closeRefresh();

                    }
                }, 1000);
                if (result.code == 0) {
                    String data = result.data;
                    DiscoverContent content = null;
                    ArrayList<DiscoverData> findList = new ArrayList<>();
                    // If parsing throws, findList keeps its empty list, so the empty view is shown
                    // below.
                    try {
                        content = gson.fromJson(data, DiscoverContent.class);
                        findList = content.data;

                    } catch (Exception e) {
                        hideProgress();
                    }

                    // An empty result leaves isSuccess and the title bar as they were.
                    if (ListUtils.isEmpty(findList)) {
                        showEmptyView("", null);
                        return;
                    }

                    // removeIf needs API 24; older devices use an iterator. Both paths drop
                    // entries whose data_type is "hot_tank".
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        findList.removeIf(discoverData -> isHotTank(discoverData));
                    } else {
                        Iterator<DiscoverData> it = findList.iterator();
                        while (it.hasNext()) {
                            DiscoverData s = it.next();
                            if ("hot_tank".equals(s.data_type)) {
                                it.remove();
                            }
                        }
                    }


                    if (LoginChecker.isLoggedIn()) {
                        final ArrayList<DiscoverData> list = findList;
                        // The recent-battle request may return a replacement list; an empty result
                        // falls back to the filtered list. Progress is hidden only when the
                        // callback runs, which returns null as its result.
                        DiscoverRecentBattleRequest.INSTANCE.loadRecentBattle((BaseActivity) getActivity(), findList, (aBoolean, contents) -> {
                            hideProgress();

                            if (ListUtils.isEmpty(contents)) {
                                mAdapter.setData(list);
                            } else {
                                mAdapter.setData(contents);
                            }
                            return null;
                        });
                    } else {
                        hideProgress();
                        mAdapter.setData(findList);
                    }
                    // Set before the logged-in callback has run, so the bar is updated even while
                    // the adapter still holds old data.
                    isSuccess = true;
                    setTitleBg();
                } else {
                    // A non-zero code is handled like a failure, except that the refresh view is
                    // closed by the delayed runnable above.
                    hideProgress();
                    if (!isRefresh) {
                        showNoNetView();
                    } else {
                        ToastHelper.showToastRes(R.string.yangxi_netmsg);
                    }
                }
            }

            public boolean isHotTank(DiscoverData s) {
                return "hot_tank".equals(s.data_type);
            }
        });
    }

    private void showNoNetView() {
        // Forces the opaque title bar. The retry button reloads as a first load, so another
        // failure shows this page again.
        isSuccess = false;
        if (getActivity() != null) {
            setTitleBg();
            showNoNetView(new DebouncedClickListener() {

                @Override
                public void onThrottledClick(View v) {
                    if (AppUtils.isNetworkConnected()) {
                        getData(false);
                    } else {
                        ToastHelper.showToastRes(R.string.yangxi_netmsg);
                    }
                }
            });
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Market updates and the head animation resume when the page becomes visible; the head
        // animation only if the first item was last seen on screen.
        mAdapter.updateMarket(true);
        if (isFirstItemVisible) {
            mAdapter.toggleHeadAnimation(true);
        }
    }

    @Override
    public void onVisibleExceptFirst() {
        super.onVisibleExceptFirst();
        // Re-applies the bar colour from mOffset, because the tab bar and status bar belong to the
        // activity.
        setTitleBg();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Both are stopped while hidden and started again by onVisible.
        mAdapter.updateMarket(false);

        mAdapter.toggleHeadAnimation(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // PlayerManager is resumed, paused and released along with this fragment's resume, pause
        // and destroy.
        PlayerManager.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        PlayerManager.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PlayerManager.release();
    }
}
