/*
 * Shows a ship's rating and comments list by starting two requests at once and merging their
 * results when both succeed. getData resets state and starts both requests; each callback sets its
 * success flag, and setData builds adapter rows only when both flags are true: a rating row plus
 * an empty type-2 row when a rating exists, then one row per comment. Broadcasts reload
 * everything, reload only the comments, remove a deleted comment, or replace an edited comment in
 * place. After each successful merge the recycler view and a position tag are published to static
 * fields of the helper.
 */
package com.qihoo.wargame.uimodule.main.wiki.ship.detail;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.grid.CommentActions;
import app.ui.callback.OnResultCallback;
import app.comment.CommentLevelIcons;
import app.comment.CommentsAdapter;
import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;
import app.listener.DebouncedClickListener;
import app.ui.ToastHelper;
import upload.ApiUrls;
import upload.HttpHelper;
import app.util2.AppConfig;
import app.util2.AppUtils;
import app.util2.SdkLogger;
import wiki.ShipWikiHelper;

public class ShipkWikiCommentsFragment extends BaseFragment{

    private String mTankId;
    private RecyclerView mRecyclerView;
    private CommentsAdapter mAdapter;
    private PullToRefreshView mPullToRefreshView;
    /**
     * Page size sent with the comments request; the only request made here always asks for page 1.
     */
    private final int PAGE_COUNT = 20;
    private CommentsResultModel mCommentsModel;
    private TankRatingScoreModel mRatingModel;
    /**
     * Each request's callback sets its own flag. setData merges only when both are true, so
     * whichever callback finishes second builds the list.
     */
    private boolean isScoreSuccess = false;
    private boolean isCommentsSuccess = false;

    /**
     * Publishes the recycler view tagged with the item count minus countHotComments plus 10.
     * Example: 22 rows and a hot count of 20 give a tag of 12.
     */
    private void captureRecyclerView() {
        ShipWikiHelper.captureRecyclerView = mRecyclerView;
        int position = mAdapter.getItemCount() - mAdapter.countHotComments() + 10;
        ShipWikiHelper.captureRecyclerView.setTag(position);
    }

    /**
     * Requests the first page of comments for this tank with sort 1 and PAGE_COUNT per page, then
     * rebuilds the adapter rows through setData. A non-zero code, null data or any exception shows
     * the no-network view.
     */
    private void getCommentsData() {
        mPullToRefreshView.setLoadMoreEnabled(true);
        HashMap<String, String> map = new HashMap<>();
        map.put("tankId", mTankId);
        map.put("sort", "1");
        map.put("pageNo", "1");
        map.put("size", PAGE_COUNT + "");
        HttpHelper.getAsync(getContext(), ApiUrls.commentListUrl, map, new ResponseCallback() {
            @Override
            public void onFailure(String response, HttpError error) {
                isCommentsSuccess = false;
                showNoNetView();
            }

            @Override
            public void onSuccess(ApiResponse response) {
                // The flag is reset first, so a null model or a parse exception leaves it false
                // and setData will not merge.
                isCommentsSuccess = false;
                mPullToRefreshView.stopRefresh();
                try {
                    SdkLogger.logInfo("tank_comment", "result = " + response.toString());
                    if (response.code == 0) {
                        if (response.data != null) {
                            mCommentsModel = AppConfig.gson.fromJson(response.data, CommentsResultModel.class);
                            if (mCommentsModel != null) {
                                isCommentsSuccess = true;
                                mAdapter.setHotCount(mCommentsModel.count);
                            }
                            // Rows are cleared before setData appends, so a reload replaces them
                            // rather than duplicating them. If the rating has not arrived yet,
                            // setData returns 0 and the list stays empty until getScore's callback
                            // merges.
                            mAdapter.getData().clear();
                            int count = setData();
                            // A count of zero, meaning no merge happened or there were no
                            // comments, disables load-more.
                            if (count <= 0) {
                                mPullToRefreshView.setLoadMoreEnabled(false);
                            } else {
                                mPullToRefreshView.resetLoadMore();
                            }
                            mAdapter.notifyDataSetChanged();
                            captureRecyclerView();
                            return;
                        }
                    }
                    showNoNetView();
                } catch (Exception e) {
                    showNoNetView();
                }
            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.tank_wiki_comments_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTankId = getArguments() != null ? getArguments().getString("tank_id") : null;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState, View contentView) {
        setShowStyle(1);
        mAdapter = new CommentsAdapter(getContext());
        mRecyclerView = contentView.findViewById(R.id.recycler_view2);
        mPullToRefreshView = contentView.findViewById(R.id.swipe_refresh2);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        ((CommentsAdapter) mAdapter).setTankId(mTankId);
        mPullToRefreshView.setRefreshEnabled(false);

        // The pager is looked up in the hosting activity, so that layout must contain this view
        // id.
        ViewPager viewPager = getActivity().findViewById(com.dallevex.berry.client.R.id.view_pager);
        addPagerListenerForView(viewPager, new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selecting page 0 republishes this list to the helper.
                if (position == 0) {
                    captureRecyclerView();
                }
            }
        });

        getData();
    }

    @Override
    public void onBroadcastReceiver(String action, Bundle bundle) {
        super.onBroadcastReceiver(action, bundle);
        // A user info update reloads both rating and comments. A submitted comment reloads only
        // the comments, which then merge with the rating already stored, because its flag and
        // model are left as they were.
        if ("ACTION_UPDATE_USERINFO".equals(action)) {
            getData();
        } else if ("ACTION_NOTIFY_COMMENT_SUBMIT_FINISH".equals(action)) {
            getCommentsData();
        } else if ("ACTION_NOTIFY_COMMENT_DELETE_FINISH".equals(action)) {
            String _id = bundle.getString("commit_id");
            if (TextUtils.isEmpty(_id)) {
                return;
            }
            // Removes the first row whose comment id matches, decrements the stored count and
            // passes it to the adapter, and disables load-more once countHotComments reaches zero.
            // Each row is cast to TankCommentWrapperItem, so the adapter must hold only that type.
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                TankCommentWrapperItem item = (TankCommentWrapperItem) mAdapter.getData().get(i);
                if (item.commentItem != null) {
                    if (_id.equals(item.commentItem._id)) {
                        if (mCommentsModel != null) {
                            mCommentsModel.count--;
                            mAdapter.setHotCount(mCommentsModel.count);
                        }
                        mAdapter.getData().remove(i);
                        mAdapter.notifyItemRemoved(i);
                        if (mAdapter.countHotComments() <= 0) {
                            mPullToRefreshView.setLoadMoreEnabled(false);
                        }
                        break;
                    }
                }
            }
        } else if ("ACTION_NOTIFY_COMMENT_CHANGED".equals(action)) {
            String comment_model = bundle.getString("comment_model");
            if (TextUtils.isEmpty(comment_model)) {
                return;
            }
            int obj_hash_code = bundle.getInt("obj_hash_code");
            CommentItemBean commentItem = gson.fromJson(comment_model, CommentItemBean.class);
            // A broadcast carrying this adapter's own hash code is ignored, as is JSON that parses
            // to null. Otherwise the first row with the same id takes the new comment object and
            // is redrawn.
            if (obj_hash_code == mAdapter.hashCode() || commentItem == null) {
                return;
            }
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                TankCommentWrapperItem item = (TankCommentWrapperItem) mAdapter.getData().get(i);
                if (item.commentItem != null) {
                    if (commentItem._id.equals(item.commentItem._id)) {
                        item.commentItem = commentItem;
                        mAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Clears both flags and both models, so setData waits for two new results before it builds any
     * rows.
     */
    private void getData() {
        isScoreSuccess = false;
        isCommentsSuccess = false;
        mRatingModel = null;
        mCommentsModel = null;
        showProgress(null);
        getScore();
        getCommentsData();
    }

    /**
     * Returns the number of comment rows added. Until both requests have succeeded it adds nothing
     * and returns 0, and it shows the no-network view only when both flags are false. Example: a
     * rating plus 5 comments adds 2 + 5 = 7 rows and returns 5; no rating and no comments shows
     * the no-network view.
     */
    private int setData() {
        if (!isScoreSuccess || !isCommentsSuccess) {
            if (!isScoreSuccess && !isCommentsSuccess) {
                showNoNetView();
            }
            return 0;
        }
        hideProgress();
        int count = 0;
        boolean isEmpty = (mCommentsModel == null || mCommentsModel.data == null || mCommentsModel.isEmptyList());
        if (mRatingModel == null && isEmpty) {
            showNoNetView();
            return 0;
        }
        List<TankCommentWrapperItem> items = new ArrayList<>();
        if (mRatingModel != null) {
            // The rating's battle_count_score is written to a static field of CommentLevelIcons.
            CommentLevelIcons.currentLevel = mRatingModel.battle_count_score;
            TankCommentWrapperItem wrapperItem = new TankCommentWrapperItem();
            wrapperItem.type = 0;
            wrapperItem.ratingItem = mRatingModel;
            items.add(wrapperItem);
            wrapperItem = new TankCommentWrapperItem();
            // The type-2 row carries neither a rating nor a comment.
            wrapperItem.type = 2;
            items.add(wrapperItem);
        }
        if (mCommentsModel != null && mCommentsModel.data != null && mCommentsModel.data.size() > 0) {
            count = mCommentsModel.data.size();
            for (int i = 0; i < count; i++) {
                TankCommentWrapperItem wrapperItem = new TankCommentWrapperItem();
                wrapperItem.type = 1;
                wrapperItem.commentItem = mCommentsModel.data.get(i);
                items.add(wrapperItem);
            }
        }

        if (items.size() > 0) {
            mAdapter.addItems(items);
        } else {
            showNoNetView();
        }
        return count;
    }

    private void showNoNetView() {
        // Hides progress and shows the no-network view, whose retry reloads both requests when a
        // network is available and otherwise shows a toast.
        hideProgress();
        showNoNetView(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (AppUtils.isNetworkAvailable()) {
                    getData();
                } else {
                    ToastHelper.showToastRes(R.string.yangxi_netmsg);
                }
            }
        });
    }

    private void getScore() {
        // Loads the rating; on success it stores the model and attempts the merge. Only when
        // comments have already succeeded does it refresh the adapter and republish the list,
        // since the comments callback does those steps itself when it finishes second.
        CommentActions.loadTankScore(getContext(), mTankId, new OnResultCallback<TankRatingScoreModel>() {
            @Override
            public void onResult(boolean isSuccess, TankRatingScoreModel result) {
                if (!isSuccess) {
                    isScoreSuccess = false;
                    showNoNetView();
                } else {
                    isScoreSuccess = true;
                    mRatingModel = result;
                    int count = setData();
                    // Re-enables load-more when the comments arrived first and the merge added at
                    // least one comment.
                    if (count > 0) {
                        mPullToRefreshView.setLoadMoreEnabled(true);
                        mPullToRefreshView.resetLoadMore();
                    }
                    if (isCommentsSuccess) {
                        mAdapter.notifyDataSetChanged();
                        captureRecyclerView();
                    }
                }
            }
        });
    }

}
