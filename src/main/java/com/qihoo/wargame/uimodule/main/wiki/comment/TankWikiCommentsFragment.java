/*
 * Loads a tank's rating score and the first page of its comments and shows them as one vertical
 * list inside a pull-to-refresh view. getData clears the stored state and starts two independent
 * asynchronous requests. Each callback records its own success flag and model, then calls setData,
 * which builds the combined list only once both flags are true: a score row and a spacer row
 * first, then one row per comment. Broadcast actions either reload everything, reload only the
 * comments, or remove or replace a single comment row in place. After a load, and whenever the
 * host pager selects page 0, the recycler view and a derived row count are written to a static
 * field on TankWikiDetailView.
 */
package com.qihoo.wargame.uimodule.main.wiki.comment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.uimodule.comment.CommentItemBean;
import com.qihoo.wargame.uimodule.main.wiki.comment.CommentsResultModel;
import com.qihoo.wargame.uimodule.main.wiki.comment.TankCommentWrapperItem;
import com.qihoo.wargame.uimodule.main.wiki.comment.TankRatingScoreModel;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wg.wotbox.an.R;

import app.comment.CommentLevelIcons;
import app.comment.CommentsAdapter;
import app.grid.CommentActions;
import app.listener.DebouncedClickListener;
import app.ui.ToastHelper;
import app.ui.callback.OnResultCallback;
import app.util2.AppConfig;
import app.util2.AppUtils;
import app.util2.SdkLogger;
import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;
import tank.wiki.detail.TankWikiDetailView;
import upload.ApiUrls;
import upload.HttpHelper;
import bus.LiveDataBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TankWikiCommentsFragment extends BaseFragment {
    private String mTankId;
    private RecyclerView mRecyclerView;
    private PullToRefreshView mPullToRefreshView;
    private CommentsAdapter mAdapter;
    /**
     * Sent as the "size" parameter of the comment request; only page 1 is ever requested here.
     */
    private final int PAGE_COUNT = 20;
    /**
     * Set by the score and comment callbacks respectively; setData builds nothing until both are
     * true, and getData resets both before each full load.
     */
    private boolean isScoreSuccess = false;
    private boolean isCommentsSuccess = false;
    /**
     * Results of the latest requests, kept so that setData can rebuild the list from whichever
     * response arrives second.
     */
    private TankRatingScoreModel mRatingModel;
    private CommentsResultModel mCommentsModel;

    @Override
    public int getContentLayout() {
        return R.layout.tank_wiki_comments_layout;
    }

    @Override
    public void onBroadcastReceiver(String action, Bundle bundle) {
        super.onBroadcastReceiver(action, bundle);
        // A user info update reloads both the score and the comments and shows the progress view
        // again.
        if ("ACTION_UPDATE_USERINFO".equals(action)) {
            getData();
        } else if ("ACTION_NOTIFY_COMMENT_SUBMIT_FINISH".equals(action)) {
            // Only the comments are refetched; the score flag and model are left as they were, so
            // setData rebuilds the header from the stored rating.
            getCommentsData();
        } else if ("ACTION_NOTIFY_COMMENT_DELETE_FINISH".equals(action)) {
            String id = bundle.getString("commit_id");

            // Score and spacer rows have a null commentItem and are skipped; the scan stops at the
            // first row whose _id matches.
            if (!TextUtils.isEmpty(id) && mCommentsModel != null) {
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    TankCommentWrapperItem item = mAdapter.getData().get(i);
                    if (item.commentItem != null && id.equals(item.commentItem._id)) {
                        // The total is decremented and pushed to the adapter before the row is
                        // removed, so the adapter's count is already updated when it is notified.
                        mCommentsModel.count--;

                        mAdapter.setHotCount(mCommentsModel.count);

                        mAdapter.getData().remove(i);

                        mAdapter.notifyItemRemoved(i);

                        // Once no hot comments remain, load-more is switched off.
                        if (mAdapter.countHotComments() <= 0) {
                            mPullToRefreshView.setLoadMoreEnabled(false);
                        }
                        break;
                    }
                }
            }
        } else if ("ACTION_NOTIFY_COMMENT_CHANGED".equals(action)) {
            String json = bundle.getString("comment_model");
            if (TextUtils.isEmpty(json)) {
                return;
            }
            // A change that carries this adapter's own hash code is ignored; any other sender's
            // change replaces the matching bean in place.
            int hashCode = bundle.getInt("obj_hash_code");
            CommentItemBean newest = BaseFragment.gson.fromJson(json, CommentItemBean.class);
            if (hashCode != mAdapter.hashCode() && newest != null) {
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    TankCommentWrapperItem item = mAdapter.getData().get(i);
                    if (item.commentItem != null && newest._id.equals(item.commentItem._id)) {
                        item.commentItem = newest;

                        mAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The tank id is null when no arguments are set; it is passed to the adapter and used by
        // both requests.
        mTankId = (getArguments() != null) ? getArguments().getString("tank_id") : null;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState, View view) {
        setShowStyle(1);

        mAdapter = new CommentsAdapter(getContext());

        mRecyclerView = view.findViewById(R.id.recycler_view2);
        mPullToRefreshView = view.findViewById(R.id.swipe_refresh2);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setTankId(mTankId);

        // Pull-up is disabled here, while load-more is switched on and off separately after each
        // load.
        mPullToRefreshView.setPullUpEnabled(false);

        // Selecting page 0 republishes this list to TankWikiDetailView, because the static field
        // may have been replaced in the meantime.
        ViewPager p = getActivity().findViewById(com.dallevex.berry.client.R.id.view_pager);
        addPagerListenerForView(p, new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    captureRecyclerView();
                }
            }
        });

        // The first full load starts as soon as the views are wired.
        getData();
    }

    private void captureRecyclerView() {
        TankWikiDetailView.recyclerView = mRecyclerView;
        // For example, with 22 adapter items of which countHotComments reports 20, the tag is 22 -
        // 20 + 10 = 12.
        final int itemCount = mAdapter.getItemCount();
        int itemCountWithoutComment = itemCount - mAdapter.countHotComments() + 10;
        TankWikiDetailView.recyclerView.setTag(itemCountWithoutComment);
    }

    private void showNoNetView() {
        hideProgress();
        showNoNetView(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // The retry checks the network first and only reloads when it is available;
                // otherwise it shows a toast and stays on the no-network view.
                if (AppUtils.isNetworkAvailable()) {
                    getData();
                } else {
                    ToastHelper.showToastRes(R.string.yangxi_netmsg);
                }
            }
        });
    }

    private void getData() {
        // Flags and models are cleared before both requests start, so setData can never combine a
        // new response with one left over from an earlier load; either request may finish first.
        isScoreSuccess = false;
        isCommentsSuccess = false;
        mRatingModel = null;
        mCommentsModel = null;

        showProgress(null);

        getScore();

        getCommentsData();
    }

    /**
     * 获取评分模型
     */
    private void getScore() {
        CommentActions.loadTankScore(getContext(), mTankId, new OnResultCallback<TankRatingScoreModel>() {
            @Override
            public void onResult(boolean success, TankRatingScoreModel result) {
                if (!success) {
                    isScoreSuccess = false;
                    // A score failure shows the no-network view even when the comments have
                    // already loaded.
                    showNoNetView();
                } else {
                    isScoreSuccess = true;
                    mRatingModel = result;

                    // This returns a positive size only when the comments arrived first, so
                    // load-more is enabled here only in that ordering.
                    int listSize = setData();
                    if (listSize > 0) {
                        mPullToRefreshView.setLoadMoreEnabled(true);
                        mPullToRefreshView.resetLoadMoreState();
                    }
                    // The comments were published before the header rows existed, so the row count
                    // is recomputed now that the score rows are in the adapter.
                    if (isCommentsSuccess) {
                        captureRecyclerView();
                    }
                }
            }
        });
    }

    /**
     * 获取评论列表数据
     */
    private void getCommentsData() {
        mPullToRefreshView.setLoadMoreEnabled(true);

        final HashMap<String, String> params = new HashMap<>();
        params.put("tankId", mTankId);
        params.put("sort", "1");
        params.put("pageNo", "1");
        params.put("size", String.valueOf(PAGE_COUNT));

        HttpHelper.getAsync(getContext(), ApiUrls.commentListUrl, params, new ResponseCallback() {
            @Override
            public void onFailure(String info, HttpError error) {
                isCommentsSuccess = false;
                showNoNetView();
            }

            @Override
            public void onSuccess(ApiResponse response) {
                // The flag stays false unless parsing yields a model, so a bad payload keeps
                // setData from building the list.
                isCommentsSuccess = false;
                mPullToRefreshView.finishRefresh();

                try {
                    SdkLogger.logInfo("tank_comment", "result = " + response.toString());
                    if (response.code == 0 && (response.data != null)) {
                        // Any exception from parsing or from the steps below is caught and falls
                        // back to the no-network view.
                        mCommentsModel = AppConfig.gson.fromJson(response.data, CommentsResultModel.class);

                        if (mCommentsModel != null) {
                            isCommentsSuccess = true;
                            mAdapter.setHotCount(mCommentsModel.count);
                        }

                        // When the score has not yet arrived, setData returns 0 and the list stays
                        // empty until the score callback fills it and enables load-more again.
                        mAdapter.getData().clear();

                        int listSize = setData();

                        //没有任何评论，禁用加载更多功能
                        if (listSize <= 0) {
                            mPullToRefreshView.setLoadMoreEnabled(false);
                        } else {
                            mPullToRefreshView.resetLoadMoreState();
                        }

                        mAdapter.notifyDataSetChanged();

                        captureRecyclerView();
                    } else {
                        showNoNetView();
                    }
                } catch (Exception ex) {
                    showNoNetView();
                }
            }
        });
    }

    /**
     * Returns the number of comment rows added, or 0 while waiting for the other request or after
     * a failure. Row types are 0 for score, 2 for spacer and 1 for comment.
     */
    private int setData() {
        if (isScoreSuccess && isCommentsSuccess) {
            hideProgress();

            int listSize = 0;

            boolean isEmptyList = (mCommentsModel == null) || (mCommentsModel.data == null) || mCommentsModel.isEmptyList();
            // The no-network view is shown only when there is neither a rating nor any comment;
            // either one alone is enough to build a list.
            if ((mRatingModel == null) && isEmptyList) {
                showNoNetView();
            } else {
                List<TankCommentWrapperItem> list = new ArrayList<>();

                if (mRatingModel != null) {
                    // The rating's battle count score is stored in a static field of
                    // CommentLevelIcons before the rows are built.
                    CommentLevelIcons.currentLevel = mRatingModel.battle_count_score;

                    TankCommentWrapperItem scoreItem = new TankCommentWrapperItem();
                    scoreItem.type = 0;
                    scoreItem.ratingItem = mRatingModel;
                    list.add(scoreItem);

                    TankCommentWrapperItem spaceItem = new TankCommentWrapperItem();
                    spaceItem.type = 2;
                    list.add(spaceItem);
                }

                //评论不为空再添加
                if (mCommentsModel != null) {
                    if (mCommentsModel.data != null && !mCommentsModel.data.isEmpty()) {
                        listSize = mCommentsModel.data.size();
                        for (int i = 0; i < mCommentsModel.data.size(); i++) {
                            TankCommentWrapperItem item = new TankCommentWrapperItem();
                            item.type = 1;
                            item.commentItem = mCommentsModel.data.get(i);
                            list.add(item);
                        }
                    }
                }

                if (!list.isEmpty()) {
                    // The whole list is replaced, so rows from any earlier load are dropped.
                    mAdapter.setItems(list);

                    final CommentsResultModel a = mCommentsModel.ai_comment;
                    mAdapter.setAiCommentData(a);

                    // The AI comment model is posted on the "ai_comment_list" channel after a 100
                    // ms delay, and only when it is non-null and not empty.
                    AppUtils.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (a != null && !a.isEmptyList()) {
                              SdkLogger.logDebug("9999", "车评tab initView: 发送消息了，${s.data.get(0).content}");
                              LiveDataBus.instance.with("ai_comment_list").post(a);
                             }
                        }
                    }, 100);
                } else {
                    showNoNetView();
                }
            }

            return listSize;
        } else if ((!isScoreSuccess) && (!isCommentsSuccess)) {
            //全部加载失败，显示无网络
            showNoNetView();
        }

        return 0;
    }
}
