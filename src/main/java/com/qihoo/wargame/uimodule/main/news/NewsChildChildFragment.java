/*
 * Shows the paged news list, with video rows, for one child category of one parent category.
 * onCreate resolves both models from NewsStatus.parentTitles using the index and parent_index
 * arguments. onVisibleFirst then runs getData(true), which checks the network, shows progress and
 * calls requestNews; pulling up calls getData(false) to append the next page. requestNews tracks
 * the offset in mTotalSize and signals the end of loading by sending
 * ACTION_FRAGMENT_ON_REFRESH_FINISH through EventBus. Broadcasts reload the list when their index
 * pair matches, release videos on hide, and scroll to the top when the main tab index is 1.
 */
package com.qihoo.wargame.uimodule.main.news;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wg.wotbox.an.R;

import java.util.HashMap;
import java.util.List;

import base.EventBus;
import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;
import app.listener.DebouncedClickListener;
import app.ui.DividerDecoration;
import app.ui.ToastHelper;
import app.util2.AppUtils;
import upload.ApiUrls;
import upload.HttpHelper;

public class NewsChildChildFragment extends BaseFragment {
    private final String TAG = "ChildChildFragment";
    private int mIndex;          // 子分类index
    private int mParentIndex;    // 父分类index
    private RecyclerView mRecyclerView;
    private NewsListAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private PullToRefreshView mPullToRefreshView;
    /**
     * Set after any successful response, even an empty one, so onVisibleFirst does not start
     * another initial load.
     */
    private boolean isGetData = false;
    /**
     * Number of items loaded so far; it is sent as the start offset of the next page and compared
     * with the server count to detect the last page.
     */
    private int mTotalSize = 0;
    private NewsTitleModel mNewsTitleModel;
    private ParentNewsTitleModel mParentNewsTitleModel;

    private ViewPager mChildFragVp;
    private ViewPager mParentVp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing keys default to -1, which fails the range checks below. The fragment then keeps
        // null models, and requestNews sends no request.
        Bundle arguments = getArguments();

        // 获取子分类index和父分类index
        mIndex = arguments.getInt("index", -1);
        mParentIndex = arguments.getInt("parent_index", -1);
        // NewNewsFragment.getData fills this static list and its onDestroy nulls it, so a page
        // created after that logs an error and keeps null models.
        List<ParentNewsTitleModel> parentNewsTitleModels = NewsStatus.parentTitles;

        // 安全校验：parentIndex是否有效
        if (parentNewsTitleModels == null || mParentIndex < 0 || mParentIndex >= parentNewsTitleModels.size()) {
            Log.e(TAG, "Invalid newsTitleModels or parentIndex");
            return;
        }

        // 安全获取父分类模型
        mParentNewsTitleModel = parentNewsTitleModels.get(mParentIndex);
        // A parent without a children list is rejected the same way, which leaves mNewsTitleModel
        // null.
        if (mParentNewsTitleModel == null || mParentNewsTitleModel.children == null) {
            Log.e(TAG, "Invalid children list or index");
            return;
        }

        // 最终校验：子分类index是否有效
        List<NewsTitleModel> children = mParentNewsTitleModel.children;
        if (mIndex < 0 || mIndex >= children.size()) {
            Log.e(TAG, "Invalid children list or index");
            return;
        }

        // 赋值子分类模型
        mNewsTitleModel = children.get(mIndex);
    }

    /**
     * Only a refresh checks the network first and shows the no-network view with a retry. A
     * load-more call goes straight to requestNews and relies on its failure path to stop the
     * footer animation and show a toast.
     */
    private void getData(final boolean isRefresh) {
        // 先判断网络，再显示进度
        if (isRefresh && !AppUtils.isNetworkAvailable()) {
            showNoNetView(new DebouncedClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    getData(true); // 网络失败后重试
                }
            });
            return;
        }

        // 仅刷新时显示进度
        if (isRefresh) {
            showProgress(null);
        }
        requestNews(isRefresh);
    }

    private void requestNews(final boolean isRefresh) {
        // 若分类模型为空，直接返回
        if (mNewsTitleModel == null || mParentNewsTitleModel == null) {
            // Without models no request is made, but a refresh still hides progress and sends the
            // finish event, just as a completed request does.
            if (isRefresh) {
                hideProgress();
                EventBus.send("ACTION_FRAGMENT_ON_REFRESH_FINISH", null);
            }
            return;
        }

        // 下拉刷新时重置累计条数
        if (isRefresh) {
            // A refresh starts again from offset 0, so the first page is requested and its items
            // replace the list in onSuccess.
            mTotalSize = 0;
        }

        // 构建请求参数
        HashMap params = new HashMap<>();
        // Parent index 0 is the home feed: it goes to appIndexUrl with only start and size, while
        // other parents go to categoryUrl with both ids.
        if (mParentIndex != 0) { // 非首页需传分类参数
            params.put("categoryid", mNewsTitleModel.id);
            params.put("parentid", mParentNewsTitleModel.id);
        }
        params.put("start", "" + mTotalSize);
        // Pages hold 20 items. For example, with count 45 the requests use start 0, 20 and 40, and
        // mTotalSize grows to 20, 40 and then 45. At 45 it equals count, so setNoMoreData is
        // called.
        params.put("size", "20");

        // 构建API地址
        String url = ApiUrls.categoryUrl;
        if (mParentIndex == 0) {
            url = ApiUrls.appIndexUrl; // 首页用统一接口
        }

        // 发起网络请求
        HttpHelper.getAsync(getContext(), url, params, new ResponseCallback() {
            @Override
            public void onFailure(String message, HttpError httpError) {
                // 请求失败：触发刷新完成，隐藏进度，显示错误视图/提示
                EventBus.send("ACTION_FRAGMENT_ON_REFRESH_FINISH", null);
                NewsChildChildFragment.this.hideProgress();
                // A failed refresh replaces the list with the no-network view and a retry. A
                // failed load-more keeps the loaded items, stops the footer animation and shows a
                // toast.
                if (isRefresh) {
                    showNoNetView(new DebouncedClickListener() {
                        @Override
                        public void onThrottledClick(View v) {
                            getData(true);
                        }
                    });
                } else {
                    mPullToRefreshView.finishLoadMore(); // 停止上拉加载动画
                    ToastHelper.showToastRes(R.string.yangxi_netmsg);
                }
            }

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (isRefresh) {
                    hideProgress();
                    // Clearing happens before parsing, so a refresh that returns no items leaves
                    // an empty list behind the empty view.
                    mAdapter.clear(); // 刷新时清空旧数据
                }

                // 解析响应数据（解析异常时视为无数据）
                NewsListModel newsListModel = null;
                // Only code 0 is parsed; any other code, or a parse exception, leaves
                // newsListModel null and falls into the no-data branch below.
                if (apiResponse.code == 0) {
                    try {
                        newsListModel = gson.fromJson(apiResponse.data, NewsListModel.class);
                    } catch (Exception e) {
                        newsListModel = null;
                    }
                }

                // 处理数据加载结果
                if (newsListModel != null && newsListModel.list != null && newsListModel.list.size() > 0) {
                    isGetData = true;
                    mTotalSize += newsListModel.list.size();

                    if (isRefresh) {
                        mPullToRefreshView.finishRefresh(); // 停止下拉刷新动画
                        mAdapter.setItems(newsListModel.list);
                        EventBus.send("ACTION_FRAGMENT_ON_REFRESH_FINISH", null);
                        // 已加载全部数据
                        if (newsListModel.count == mTotalSize) {
                            // The end is detected only when count equals mTotalSize exactly; while
                            // they differ, loading more stays enabled.
                            mPullToRefreshView.setNoMoreData();
                        }
                    } else {
                        mAdapter.addItems(newsListModel.list);
                        // 已加载全部数据
                        if (newsListModel.count == mTotalSize) {
                            mPullToRefreshView.setNoMoreData();
                        } else {
                            mPullToRefreshView.finishLoadMore();
                        }
                    }
                } else {
                    // 数据为空：显示空视图
                    EventBus.send("ACTION_FRAGMENT_ON_REFRESH_FINISH", null);
                    isGetData = true; // 标记为已获取（即使空数据）
                    if (isRefresh) {
                        showEmptyView("暂无数据", null);
                    } else {
                        mPullToRefreshView.finishLoadMore(); // 停止上拉加载动画
                    }
                }
            }
        });
    }

    @Override
    public void onBroadcastReceiver(String action, Bundle data) {
        super.onBroadcastReceiver(action, data);

        // Refresh broadcasts carry the index pair of their target page, and every other page
        // ignores them, so only one list reloads. Without network the page shows a toast and still
        // sends the finish event.
        if (action.equals("ACTION_FRAGMENT_ON_REFRESH")) {
            // 处理刷新广播：index和parentIndex匹配才响应
            int refreshIndex = data.getInt("index");
            int refreshParentIndex = data.getInt("parent_index");

            if (mIndex == refreshIndex && mParentIndex == refreshParentIndex) {
                // 检查网络
                if (!AppUtils.isNetworkAvailable()) {
                    ToastHelper.showToastRes(R.string.yangxi_netmsg);
                    EventBus.send("ACTION_FRAGMENT_ON_REFRESH_FINISH", null);
                    return;
                }
                // 网络正常，刷新数据
                requestNews(true);
            }

        } else if (action.equals("ACTION_ON_BACK_PRESSED")) {
            // 处理返回键广播（无逻辑）
        } else if (action.equals("ACTION_FRAGMENT_ON_HIDE")) {
            // 页面隐藏：释放视频资源
            Jzvd.releaseAllVideos();
        } else if (action.equals("ACTION_MAIN_TAB_SELECTED")) {
            // 底部标签选中新闻Tab时滚动到顶部
            int selectedTabIndex = data.getInt("index");
            int currentTabIndex = data.getInt("selected"); // 当前选中的底部标签索引

            // The list scrolls to the top only for main tab index 1, and only when it holds items.
            if (selectedTabIndex == 1 && mAdapter != null && mAdapter.getItemCount() > 0) {
                mRecyclerView.scrollToPosition(0); // 滚动到顶部
            }
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.news_child_child_frag_layout;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState, View rootView) {
        setShowStyle(1); // 设置显示样式

        // 初始化控件
        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        mPullToRefreshView = rootView.findViewById(R.id.swipe_refresh2);

        // 初始化适配器和布局管理器
        mAdapter = new NewsListAdapter(getContext());
        mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // 添加分割线（避免重复添加）
        if (mRecyclerView.getItemDecorationCount() == 0) {
            Drawable dividerDrawable = getResources().getDrawable(R.drawable.discover_news_list_divide_bg);
            mRecyclerView.addItemDecoration(new DividerDecoration(dividerDrawable));
        }
        mRecyclerView.setAdapter(mAdapter);

        // 关闭下拉刷新（仅用上拉加载）
        mPullToRefreshView.setPullRefreshEnabled(false);

        // 设置刷新监听
        mPullToRefreshView.setListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                // 上拉加载更多
                getData(false);
            }

            @Override
            public void onRefresh() {
                // 下拉刷新（无操作）
            }
        });

        // 监听子视图（视频）生命周期，释放视频资源
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // 视图添加到窗口（无逻辑）
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // 视图从窗口移除：释放视频资源
                Jzvd jzVideoPlayer = view.findViewById(R.id.video_view2);
                if (jzVideoPlayer == null) {
                    return;
                }

                // 获取当前播放视频
                Jzvd currentJzVideo = Jzvd.CURRENT_JZVD;
                if (currentJzVideo == null) {
                    return;
                }

                // 比较视频URL，全屏时不释放
                boolean isSameUrl = jzVideoPlayer.jzDataSource.containsTheUrl(currentJzVideo.jzDataSource.getCurrentUrl());
                boolean isNotFullscreen = currentJzVideo.screen != 1;

                // Release happens only when the detached row's player holds the currently playing
                // URL, so scrolling other video rows away leaves the playing video alone.
                if (isSameUrl && isNotFullscreen) {
                    Jzvd.releaseAllVideos();
                }
            }
        });
    }

    @Override
    public void onVisibleFirst() {
        super.onVisibleFirst();
        // 首次可见时加载数据（避免重复加载）
        if (!isGetData) {
            getData(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 页面暂停：停止所有视频播放
        if (mAdapter != null) {
            // mAdapter is created in onViewCreated, so it is checked for null before its videos
            // are paused.
            mAdapter.pauseAllVideos();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 页面销毁：释放所有视频资源
        Jzvd.releaseAllVideos();
    }
}
