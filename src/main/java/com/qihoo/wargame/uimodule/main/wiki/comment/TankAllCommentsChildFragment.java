/*
 * Shows one tank's comments as a paged, pull-to-refresh list inside TankAllCommentsActivity, using
 * the tank id and sort order read from the fragment arguments. Each refresh or load-more calls
 * getCommentsData, which requests one page from commentListUrl and parses the reply into
 * mCommentsModel. On success it posts any AI comments to the "ai_comment_list" bus, sends the
 * total count to the activity, and then replaces the adapter's items (refresh) or appends to them
 * (load-more). Broadcasts for a user-info update or a submitted comment refetch page one, and
 * delete or change broadcasts edit the shown list in place.
 */
package com.qihoo.wargame.uimodule.main.wiki.comment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.uimodule.comment.CommentItemBean;
import com.qihoo.wargame.uimodule.main.wiki.comment.CommentsResultModel;
import com.qihoo.wargame.uimodule.main.wiki.comment.view.TankCommentItemView;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wg.wotbox.an.R;

import app.ui.ToastHelper;

import app.util2.AppUtils;
import app.util2.SdkLogger;

import upload.ApiUrls;
import upload.HttpHelper;

import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;

import app.listener.DebouncedClickListener;

import bus.LiveDataBus;

import app.base.BaseRecyclerAdapter;
import app.base.BaseViewHolder;

import java.util.HashMap;

public class TankAllCommentsChildFragment extends BaseFragment {

    /**
     * Set in onCreate by casting the host activity, so any other host throws ClassCastException
     * there.
     */
    private TankAllCommentsActivity mActivity;
    private String mTankId;
    private PullToRefreshView mPullToRefreshView;
    private CommentsAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Next page to ask for on load-more; it starts at 1 and only a successful response moves it.
     */
    private int mPageNo = 1;
    /**
     * Sent as the "size" parameter; a page holding fewer items than this marks the end of the
     * list.
     */
    private final int PAGE_COUNT = 20;
    /**
     * Parsed body of the last successful response, replaced on each success; null until the first
     * one arrives.
     */
    private CommentsResultModel mCommentsModel;
    private String mSort;
    private int mIndex = 0;

    @Override
    public int getContentLayout() {
        return R.layout.tank_comments_child_frag_layout;
    }

    public CommentsAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Returns the server's total comment count, not the page size, or 0 when the current page has
     * no items.
     */
    private long getCommentsCount(){ return mCommentsModel.data != null && !mCommentsModel.isEmptyList() ? mCommentsModel.count : 0 ;}

    /**
     * Appends the current page's items to the adapter without clearing it, redraws the whole list
     * and returns how many were added (0 when the page is empty). The caller compares that number
     * with PAGE_COUNT.
     */
    private int setCommentsData() {
        int count = 0;
        if(mCommentsModel != null && mCommentsModel != null && mCommentsModel.data != null && mCommentsModel.data.size()>0){
            count = mCommentsModel.data.size();
            for (int i = 0; i < mCommentsModel.data.size(); i++) {
                CommentItemBean itemBean = mCommentsModel.data.get(i);
                mAdapter.getData().add(itemBean);
            }
        }
        mAdapter.notifyDataSetChanged();
        return count;
    }

    private boolean hasCommentsList() {
        return mCommentsModel != null && mCommentsModel.data != null && !mCommentsModel.isEmptyList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (TankAllCommentsActivity) getActivity();
        // The fragment must be created with an arguments bundle holding these keys, since
        // getArguments() is dereferenced directly.
        mTankId = getArguments().getString("tank_id");
        mSort = getArguments().getString("sort");
        mIndex = getArguments().getInt("index");
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState, View root) {
        mRecyclerView = root.findViewById(R.id.recycler_view);
        mAdapter = new CommentsAdapter(getContext());
        mPullToRefreshView = root.findViewById(R.id.swipe_refresh);
        setShowStyle(1);

        LinearLayoutManager layoutManager = new LinearLayoutManager(root.getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // Pulling down reloads page one; pulling up fetches the page in mPageNo.
        mPullToRefreshView.setListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                getCommentsData(false);
            }

            @Override
            public void onRefresh() {
                getCommentsData(true);
            }
        });
    }

    /**
     * Retry checks connectivity first, so a tap while offline only shows a toast and sends no
     * request.
     */
    private void showNoNetViewWithRetry() {
        showNoNetView(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (AppUtils.isNetworkAvailable()) {
                    getCommentsData(true);
                } else {
                    ToastHelper.showToastRes(R.string.yangxi_netmsg);
                }
            }
        });
    }

    public void getCommentsData(final boolean refresh) {
        // A refresh asks for page 1; the page number is stored only after a successful response.
        final int pageNo = refresh ? 1 : mPageNo;
        HashMap<String, String> params = new HashMap<>();
        params.put("tankId", mTankId);
        params.put("sort", mSort);
        params.put("pageNo", pageNo + "");
        params.put("size", PAGE_COUNT + "");
        HttpHelper.getAsync(getContext(), ApiUrls.commentListUrl, params, new ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse data) {
                // Ends the spinner started by mRefreshListener; both gesture indicators are also
                // closed before the body is read.
                hideProgress();
                if (refresh) {
                    mPullToRefreshView.finishRefresh();
                } else {
                    mPullToRefreshView.finishLoadMore();
                }
                int count = 0;
                try {
                    SdkLogger.logInfo("tank_comment2", "result = " + data.toString());
                    if (data.code == 0 && data.data != null) {
                        mCommentsModel = gson.fromJson(data.data, CommentsResultModel.class);
                        // AI comments arrive nested in the same response and go to bus listeners
                        // only when that list is non-empty.
                        CommentsResultModel commentsResultModel = mCommentsModel.ai_comment;
                        if (commentsResultModel != null && !commentsResultModel.isEmptyList()) {
                            LiveDataBus.INSTANCE.with("ai_comment_list").postValue(commentsResultModel);
                        }
                        // The count shown by the activity changes only when this page has items,
                        // so an empty page keeps the old count.
                        if(hasCommentsList()){
                            mActivity.setCommentsCount("" + getCommentsCount());
                        }
                        // A refresh clears the old items before adding, so page one replaces the
                        // list. An empty refresh result shows the empty view with a tap-to-reload
                        // listener.
                        if (refresh) {
                            mAdapter.getData().clear();
                            if(hasCommentsList()){
                                count = setCommentsData();
                            }else{
                                showEmptyView(getString(R.string.comment_score_tips_7), mRefreshListener);
                            }
                        } else {
                            if(hasCommentsList()){
                                count = setCommentsData();
                            }
                        }
                        // Example: a refresh asks for page 1 and sets mPageNo to 2. The next
                        // load-more asks for page 2 and sets it to 3.
                        mPageNo = pageNo + 1;
                        // Example: 20 items leaves load-more enabled, while 7 items, or an empty
                        // load-more page (count 0), shows the end-of-list footer.
                        if (count < PAGE_COUNT) {
                            mPullToRefreshView.showNoMoreData();
                        }
                    } else {
                        // A non-zero code or a missing body is handled the same way as a network
                        // failure. The catch below does the same for parse errors.
                        showNoNetView(refresh);
                    }
                } catch (Exception e) {
                    showNoNetView(refresh);
                }
            }

            @Override
            public void onFailure(String ret, HttpError anError) {
                showNoNetView(refresh);
            }
        });
    }

    private void showNoNetView(boolean refresh) {
        // Both indicators are closed because this may follow either a refresh or a load-more.
        mPullToRefreshView.finishRefresh();
        mPullToRefreshView.finishLoadMore();

        // On a refresh or page 1 with items still listed, a failure only shows a toast. With
        // nothing listed, the retry view replaces the list. A failed load-more keeps its page
        // number, so retrying asks for the same page.
        if (refresh || mPageNo == 1) {
            if (mAdapter.getItemCount() > 0) {
                ToastHelper.showToastRes(R.string.yangxi_netmsg);
            } else {
                showNoNetViewWithRetry();
            }
        } else {
            ToastHelper.showToastRes(R.string.yangxi_netmsg);
        }
    }

    @Override
    public void onBroadcastReceiver(String action, Bundle bundle) {
        super.onBroadcastReceiver(action, bundle);
        // A user-info change or a newly submitted comment reloads page one, so the list shows
        // current data.
        if ("ACTION_UPDATE_USERINFO".equals(action)) {
            getCommentsData(true);
        } else if ("ACTION_NOTIFY_COMMENT_SUBMIT_FINISH".equals(action)) {
            getCommentsData(true);
        } else if ("ACTION_NOTIFY_COMMENT_DELETE_FINISH".equals(action)) {
            String commentId = bundle.getString("commit_id");
            // Removes only the first row whose _id matches, then lowers the stored total and shows
            // it in the activity. notifyItemRemoved updates just that row instead of redrawing
            // everything.
            if (!TextUtils.isEmpty(commentId) && mAdapter != null && mAdapter.getData().size() > 0) {
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    CommentItemBean item = (CommentItemBean)mAdapter.getData().get(i);
                    if (commentId.equals(item._id)) {
                        mAdapter.getData().remove(i);
                        mAdapter.notifyItemRemoved(i);
                        //总评论数-1
                        mCommentsModel.count-=1;
                        mActivity.setCommentsCount(""+mCommentsModel.count);
                        //如果测评列表为空就显示空View
                        if (mAdapter.getItemCount() <= 0) {
                            showEmptyView(getString(R.string.comment_score_tips_7), mRefreshListener);
                        }
                        break;
                    }
                }
            }
        } else if ("ACTION_NOTIFY_COMMENT_CHANGED".equals(action)) {
            String commentBean = bundle.getString("comment_model");
            if(TextUtils.isEmpty(commentBean))return;
            CommentItemBean model = gson.fromJson(commentBean,CommentItemBean.class);
            // A change tagged with this adapter's hash code is skipped, so here only changes
            // tagged by other lists are applied.
            if (bundle.getInt("obj_hash_code") == mAdapter.hashCode()) return;
            if (model == null) return;
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                CommentItemBean data = (CommentItemBean)mAdapter.getData().get(i);
                // The matching row, found by _id, is replaced with the parsed copy, and only that
                // row is redrawn.
                if (model._id.equals(data._id)) {
                    mAdapter.getData().set(i, model);
                    mAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Used by the empty view. It shows a progress spinner, which onSuccess hides, and then reloads
     * page one.
     */
    private final View.OnClickListener mRefreshListener = new DebouncedClickListener() {
        @Override
        public void onThrottledClick(View v) {
            showProgress(null);
            getCommentsData(true);
        }
    };


    /**
     * Every row is a TankCommentItemView, so there is a single view type and onBindViewHolder
     * binds every holder of that type.
     */
    public static class CommentsAdapter extends  BaseRecyclerAdapter<CommentItemBean> {
        public Context context;
        public CommentsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            if (holder instanceof CommentViewHolder) {
                ((CommentViewHolder) holder).bind(position);
            }
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TankCommentItemView itemView = new TankCommentItemView(context);
            return new CommentViewHolder(itemView, this);
        }

        public class CommentViewHolder extends BaseViewHolder {
            public TankCommentItemView commentView;

            public CommentViewHolder(View itemView, BaseRecyclerAdapter adapter) {
                super(itemView);
                commentView = (TankCommentItemView) itemView;
                // Each item view gets this adapter, so the view can reach the list it belongs to.
                commentView.setAdapter(adapter);
            }

            @Override
            public void bind(int pos) {
                commentView.setType(0);
                // The row receives the total item count and its own position along with its
                // comment, and every row shows its separator line.
                commentView.bindItem(getItemCount(),pos, (CommentItemBean) getData().get(pos));
                commentView.subItemLine.setVisibility(View.VISIBLE);
            }
        }
    }
}
