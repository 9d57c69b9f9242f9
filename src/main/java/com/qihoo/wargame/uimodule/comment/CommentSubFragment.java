/*
 * Lists the replies to one comment, loading them page by page with the comment id, sort, reply id
 * and page number taken from the fragment arguments. querySubComments picks the page, and
 * getNetTask sends the request, parses the reply, posts the reply-to comment over EventBus and
 * reports the reply total for this floor to the host activity. Its callback then fills or extends
 * the CommentAdapter, or shows the empty or no-network views. Broadcasts about changed comments
 * update or remove matching rows in place and keep the count in step.
 */
package com.qihoo.wargame.uimodule.comment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.uimodule.comment.event.EventGetCurrentReplyComment;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wg.wotbox.an.R;

import app.grid.CommentAdapter;
import app.grid.ResultListener;
import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;
import app.ui.ToastHelper;
import app.ui.callback.OnResultCallback;
import app.util2.AppUtils;
import app.util2.ListUtils;
import app.util2.SdkLogger;
import org.greenrobot.eventbus.EventBus;
import parser.CommentParser;
import upload.ApiUrls;
import upload.HttpHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class CommentSubFragment extends BaseFragment {
    private static final String TAG = "CommentSubFragment";

    public static final String INTENT_KEY_COMMENT_SUB_TYPE_KEY = "com_sub_type";
    public static final String INTENT_KEY_COMMENT_SUB_NAME_KEY = "com_sub_name";
    public static final String INTENT_KEY_COMMENT_ID_KEY = "com_id";
    public static final String INTENT_KEY_COMMENT_SUB_INDEX_KEY = "com_sub_index";//楼层的position
    public static final String INTENT_KEY_REPLY_COMMENT_ID_KEY = "reply_commId";

    private String mCurType;
    private String mReplyCommId;
    private String mCurCommentId;
    private int mCurItemIndex;//楼层的position
    private PullToRefreshView mPullToRefreshView;
    private RecyclerView mRecyclerView;
    private CommentAdapter mCommentSubRecyclerAdapter;

    /**
     * One-based page number, moved before each request and stepped back when a load-more request
     * fails.
     */
    private int pageIndex = 1;
    /**
     * Reply total from the server; each removal broadcast lowers it by one, and it is kept at zero
     * or above.
     */
    private int count = 0;
    private ResultListener subCommentListener;
    private String mCount = "0";

    @Override
    public int getContentLayout() {
        return R.layout.single_comment_layout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement
        // ResultListener.
        subCommentListener = (ResultListener) getActivity();
    }

    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.comment_list_recycle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mCommentSubRecyclerAdapter = new CommentAdapter(view.getContext());
        mRecyclerView.setAdapter(mCommentSubRecyclerAdapter);

        mPullToRefreshView = view.findViewById(R.id.single_subcomment_swipe_refresh);
        mPullToRefreshView.setPullEnabled(false);
        mPullToRefreshView.setListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Unlike the initial load, this path asks for the next page rather than page one.
                querySubComments(false);
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowStyle(1);
        SdkLogger.logDebug(TAG, "onCreate:" + mCurType);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState, View view) {
        SdkLogger.logDebug(TAG, "onViewCreated:" + mCurType);
        // Without arguments the ids stay null and mCurItemIndex stays 0, so replies are requested
        // and reported for floor 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCurType = bundle.getString(INTENT_KEY_COMMENT_SUB_TYPE_KEY);
            mCurCommentId = bundle.getString(INTENT_KEY_COMMENT_ID_KEY);
            mCurItemIndex = bundle.getInt(INTENT_KEY_COMMENT_SUB_INDEX_KEY);
            mReplyCommId = bundle.getString(INTENT_KEY_REPLY_COMMENT_ID_KEY);
        }
        initView(view);
        querySubComments(true);
    }

    private void getNetTask(final OnResultCallback<List<CommentItemBean>> callback) {
        if (callback == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // Concatenating with an empty string sends a null field as the text null rather than
        // leaving the parameter out.
        params.put("commId", "" + mCurCommentId);
        params.put("sort", "" + mCurType);
        params.put("reply_commId", "" + mReplyCommId);
        params.put("pageNo", "" + pageIndex);
        // Each request asks for 30 replies, whatever the page number.
        params.put("size", "30");

        HttpHelper.getAsync(getContext(), ApiUrls.childCommentListNewUrl, params, new ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                // Only code 0 counts as success; a null response or any other code reports zero
                // replies on page one and fails the callback.
                if (response != null && response.code == 0) {
                    CommentBean result = CommentParser.parseComment(response.data);
                    // An unparseable body is treated as an empty successful page, so the caller
                    // shows the empty state rather than the error handling.
                    if (result == null) {
                        // only the first page reports the reply count to the host
                        if (pageIndex == 1 && subCommentListener != null) {
                            subCommentListener.onResult(mCurItemIndex, "0");
                        }
                        callback.onResult(true, new LinkedList<>());
                        return;
                    }

                    LinkedList<CommentItemBean> list = new LinkedList<>();
                    List<CommentItemBean> commentBeanList = result.data;
                    if (commentBeanList != null && !ListUtils.isEmpty(commentBeanList)) {
                        list.addAll(result.data);
                    }

                    // Posted for every parsed page, including later ones, with this fragment's
                    // adapter sent along with the reply-to comment.
                    EventBus.getDefault().post(EventGetCurrentReplyComment.Companion.create(result.replycomment, mCommentSubRecyclerAdapter));

                    try {
                        // A missing or non-numeric count leaves count unchanged; for example, 12
                        // from an earlier response stays 12.
                        count = Integer.parseInt(result.count);
                    } catch (Exception e) {
                    }

                    // The list reaches the caller before the host hears the count, so on page one
                    // the adapter is filled first.
                    callback.onResult(true, list);

                    if (pageIndex == 1 && subCommentListener != null) {
                        subCommentListener.onResult(mCurItemIndex, count + "");
                    }
                } else {
                    if (pageIndex == 1 && subCommentListener != null) {
                        subCommentListener.onResult(mCurItemIndex, "0");
                    }
                    callback.onResult(false, new LinkedList<>());
                }
            }

            @Override
            public void onFailure(String url, HttpError error) {
                // A transport failure only fails the callback; the count the host shows for this
                // floor is left as it was.
                callback.onResult(false, new LinkedList<>());
            }
        });
    }

    private void querySubComments(final boolean isRefresh) {
        // When offline no request is sent and pageIndex does not change.
        if (!AppUtils.isNetworkAvailable()) {
            showErrDeal(isRefresh);
            return;
        }

        if (isRefresh) {
            pageIndex = 1;
        } else {
            // For example, from page 2 a load-more asks for page 3, and if that fails the callback
            // steps back to 2.
            pageIndex++;
        }

        getNetTask(new OnResultCallback<List<CommentItemBean>>() {
            @Override
            public void onResult(boolean isSuccess, List<CommentItemBean> result) {
                // Both indicators are cleared on every outcome, success or failure.
                mPullToRefreshView.stopRefreshing();
                hideProgress();

                if (isSuccess) {
                    // An empty page on refresh clears the list and shows the empty view; on
                    // load-more the existing rows stay and only the load-more indicator stops.
                    if (ListUtils.isEmpty(result)) {
                        showEmptyDeal(isRefresh);
                        return;
                    }

                    if (isRefresh) {
                        mCommentSubRecyclerAdapter.clear();
                        mCommentSubRecyclerAdapter.setData(result);
                    } else {
                        mCommentSubRecyclerAdapter.addData(result);
                    }
                } else {
                    if (!isRefresh) {
                        // Undoes the increment made above, never going below page one.
                        if (--pageIndex <= 0) {
                            pageIndex = 1;
                        }
                    }
                    showErrDeal(isRefresh);
                }
            }
        });
    }

    private void showEmptyDeal(boolean isRefresh) {
        if (isRefresh) {
            if (mCommentSubRecyclerAdapter != null) {
                mCommentSubRecyclerAdapter.clear();
            }
            showEmptyView(getString(R.string.comment_score_tips_7), null);
        } else {
            // A load-more that finds nothing while the list is already empty still shows the empty
            // view.
            if (mCommentSubRecyclerAdapter == null || ListUtils.isEmpty(mCommentSubRecyclerAdapter.getData())) {
                showEmptyView(getString(R.string.comment_score_tips_7), null);
            } else {
                mPullToRefreshView.stopLoadMore();
            }
        }
    }

    /**
     * Both branches act the same way: with no rows shown, the list is cleared and a no-network
     * view appears whose retry repeats the same kind of query; with rows shown, only a toast
     * appears and the list stays.
     */
    private void showErrDeal(final boolean isRefresh) {
        mPullToRefreshView.stopRefreshing();

        if (isRefresh) {
            if (mCommentSubRecyclerAdapter == null || ListUtils.isEmpty(mCommentSubRecyclerAdapter.getData())) {
                if (mCommentSubRecyclerAdapter != null) {
                    mCommentSubRecyclerAdapter.clear();
                }
                showNoNetView(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        querySubComments(isRefresh);
                    }
                });
            } else {
                ToastHelper.showToastRes(R.string.yangxi_netmsg);
            }
        } else {
            if (mCommentSubRecyclerAdapter == null || ListUtils.isEmpty(mCommentSubRecyclerAdapter.getData())) {
                if (mCommentSubRecyclerAdapter != null) {
                    mCommentSubRecyclerAdapter.clear();
                }
                showNoNetView(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        querySubComments(isRefresh);
                    }
                });
            } else {
                ToastHelper.showToastRes(R.string.yangxi_netmsg);
            }
        }
    }

    @Override
    public void onBroadcastReceiver(String action, Bundle bundle) {
        super.onBroadcastReceiver(action, bundle);
        // The changed comment arrives as JSON under comment_model; a broadcast whose obj_hash_code
        // equals this adapter's hashCode is ignored.
        if ("ACTION_NOTIFY_COMMENT_CHANGED".equals(action)) {
            // Any Throwable while parsing or updating, such as malformed JSON or a changed item
            // whose _id is null, is caught and ignored, leaving the list as far as it got.
            try {
                String str = bundle.getString("comment_model");
                if (TextUtils.isEmpty(str)) {
                    return;
                }

                CommentItemBean changeItem = gson.fromJson(str, CommentItemBean.class);
                if (bundle.getInt("obj_hash_code") != mCommentSubRecyclerAdapter.hashCode() && changeItem != null) {
                    boolean isRemove = bundle.getBoolean("isRemove", false);
                    for (int i = 0; i < mCommentSubRecyclerAdapter.getData().size(); i++) {
                        // Rows are matched by _id, and the loop stops after the first match, so
                        // removing a row during the loop does not shift any later check.
                        if (changeItem._id.equals(mCommentSubRecyclerAdapter.getData().get(i)._id)) {
                            if (isRemove) {
                                // For example, a count of 5 becomes 4 and is reported to the host;
                                // it is kept from going below 0.
                                --count;
                                if (count <= 0) {
                                    count = 0;
                                }
                                mCommentSubRecyclerAdapter.getData().remove(i);
                                mCommentSubRecyclerAdapter.notifyItemRemoved(i);
                                subCommentListener.onResult(mCurItemIndex, count + "");
                                // When the last row is removed, load-more is turned off and the
                                // empty view is shown.
                                if (mCommentSubRecyclerAdapter.getItemCount() <= 0) {
                                    mPullToRefreshView.setLoadMoreEnabled(false);
                                    showEmptyView(getString(R.string.comment_score_tips_7), null);
                                }
                            } else {
                                mCommentSubRecyclerAdapter.getData().set(i, changeItem);
                                mCommentSubRecyclerAdapter.notifyItemChanged(i);
                            }

                            break;
                        }
                    }
                }
            } catch (Throwable e) {

            }
        }

    }
}
