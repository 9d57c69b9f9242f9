/*
 * Loads one page of replies for a single comment and feeds them to a CommentView and its adapter.
 * loadComments sends pageNo, size and the view's current comment id to COMMENT_THREE_FLOOR_URL.
 * The callback parses the body into a CommentBean. It either replaces the adapter's items or
 * appends them, then reports the count to the view and to updatePage. The failure paths call
 * updatePage with a failed flag and then showErrorState. That method offers a retry screen on the
 * first page and a toast on later pages.
 */
package comment;

import android.content.Context;
import android.view.View;

import adapter.BaseAdapter2;
import base.ProductListPresenter;

import com.qihoo.wargame.uimodule.comment.CommentBean;
import com.qihoo.wargame.uimodule.comment.CommentItemBean;
import com.qihoo.wg.wotbox.an.R;

import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.base.BaseView;

import org.jetbrains.annotations.Nullable;

import app.ui.ToastHelper;

import upload.ApiUrls;
import upload.HttpHelper;

import app.util2.AppUtils;
import app.util2.GsonUtil;

public final class CommentListPresenter extends ProductListPresenter<CommentItemBean, CommentView> {

    /**
     * Retry goes through only when the network is available: it hides the no-net view and calls
     * reload. Otherwise it only shows the network toast, and the no-net view stays up.
     */
    private static void onRetryClick(CommentListPresenter commentListPresenter, View view) {
        if (AppUtils.isNetworkAvailable()) {
            CommentView commentView = commentListPresenter.view();
            if (commentView != null) {
                commentView.hideNoNetView();
            }
            commentListPresenter.reload();
            return;
        }
        ToastHelper.showToastRes(R.string.yangxi_netmsg);
    }

    /**
     * Takes the page that failed. When a view is attached it first hides the progress indicator
     * that loadComments may have shown.
     */
    public final void showErrorState(int page) {
        BaseView view = view();
        if (view != null) {
            view.hideProgress();
        }
        // A first-page failure replaces the screen with the no-net view, wired to onRetryClick. A
        // later page only toasts, and the rows already in the adapter stay in place.
        if (isFirstPage(page)) {
            BaseView retryView = view();
            if (retryView != null) {
                retryView.showNoNetView(v -> onRetryClick(this, v));
                return;
            }
            return;
        }
        ToastHelper.showToastRes(R.string.yangxi_netmsg);
    }

    @Override
    public void loadComments(int page, int pageNum) {
        // The progress indicator is shown only for the first page; later pages load without it.
        if (isFirstPage(page)) {
            BaseView view = view();
            if (view != null) {
                view.showProgress("");
            }
        }
        // Both paging values are sent as strings; for example, page 2 with pageNum 20 gives
        // pageNo="2" and size="20".
        HashMap hashMap = new HashMap();
        hashMap.put("pageNo", String.valueOf(page));
        hashMap.put("size", String.valueOf(pageNum));
        CommentView commentView = view();
        if (commentView != null) {
            String curCommentId = commentView.getCurCommentId();
            // With no attached view or no current comment id, nothing is requested and neither
            // updatePage nor any callback runs.
            if (curCommentId != null) {
                hashMap.put("commId", curCommentId);
                HttpHelper.getAsync(activity(), ApiUrls.COMMENT_THREE_FLOOR_URL, hashMap, new ResponseCallback() {

                    @Override
                    public void onSuccess(@Nullable ApiResponse apiResponse) {
                        // A null response, or one not marked successful, takes the failure path
                        // only while the view is still attached. updatePage receives a failed
                        // flag, resolveHasMore(false, 0) and a trailing true.
                        if (apiResponse == null || !apiResponse.isSuccess()) {
                            if (!isViewDetached()) {
                                updatePage(page, false, resolveHasMore(false, 0), true);
                                showErrorState(page);
                                return;
                            }
                            return;
                        }
                        Object result = GsonUtil.fromJson(apiResponse.body, CommentBean.class);
                        // A body that GsonUtil.fromJson cannot turn into a CommentBean shows a
                        // toast even when the view is detached, then follows the same failure
                        // path.
                        if (result == null) {
                            AppUtils.showToast(R.string.yangxi_netmsg);
                            if (!isViewDetached()) {
                                updatePage(page, false, resolveHasMore(false, 0), true);
                                showErrorState(page);
                                return;
                            }
                            return;
                        }
                        CommentBean commentBean = (CommentBean) result;
                        if (!isViewDetached()) {
                            BaseView view = CommentListPresenter.this.view();
                            if (view != null) {
                                view.hideProgress();
                            }
                            List<CommentItemBean> data = commentBean.data;
                            // When page equals page(), the items replace the adapter's contents;
                            // any other page number appends them after the existing rows.
                            if (page == CommentListPresenter.this.page()) {
                                // On this path a count that cannot be parsed is treated as 0. data
                                // must be non-null.
                                if (data.size() == 0 || "0".equals(commentBean.count)) {
                                    BaseView emptyView = CommentListPresenter.this.view();
                                    if (emptyView != null) {
                                        Context context = CommentListPresenter.this.activity();
                                        emptyView.showEmptyView(context != null ? context.getString(R.string.comment_score_tips_7) : null, new View.OnClickListener() {
                                            @Override
                                            public final void onClick(View v) {
                                                CommentListPresenter.this.reload();
                                            }
                                        });
                                    }
                                    String count = commentBean.count;
                                    int emptyCount = 0;
                                    try {
                                        emptyCount = Integer.parseInt(count);
                                    } catch (NumberFormatException e) {
                                    }
                                    // An empty result passes false as the second updatePage
                                    // argument but gives resolveHasMore true and the parsed count.
                                    // It also returns before setCommentCount below runs.
                                    updatePage(page, false, resolveHasMore(true, emptyCount), false);
                                    return;
                                }
                                CommentView pageView = CommentListPresenter.this.view();
                                // The success toast appears only when a non-empty page replaces
                                // the list and the view asks for it; appended pages never show it.
                                if (pageView != null && pageView.isShowSuccessToast()) {
                                    ToastHelper.showToastSafely("刷新成功");
                                }
                                BaseAdapter2<CommentItemBean> adapter = CommentListPresenter.this.view().getAdapter();
                                if (adapter != null) {
                                    adapter.setItems((ArrayList) data);
                                }
                            } else {
                                BaseAdapter2<CommentItemBean> adapter = CommentListPresenter.this.view().getAdapter();
                                if (adapter != null) {
                                    adapter.addItems((ArrayList) data);
                                }
                            }
                            // The count is parsed separately in each block. With count "12", the
                            // view gets 12 and updatePage gets resolveHasMore(true, 12). A
                            // non-numeric count skips both setCommentCount and that updatePage
                            // call.
                            try {
                                CommentView countView = CommentListPresenter.this.view();
                                if (countView != null) {
                                    String count = commentBean.count;
                                    countView.setCommentCount(Integer.parseInt(count));
                                }
                            } catch (Exception e) {
                            }
                            try {
                                String count = commentBean.count;
                                int parseInt = Integer.parseInt(count);
                                updatePage(page, true, resolveHasMore(true, parseInt), false);
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void onFailure(@Nullable String message, @Nullable HttpError error) {
                        // The toast shows even when the view is detached. A first-page failure
                        // also gets the no-net view; a later page gets its toast from
                        // showErrorState.
                        if (isViewDetached() || isFirstPage(page)) {
                            AppUtils.showToast(R.string.yangxi_netmsg);
                        }
                        if (!isViewDetached()) {
                            updatePage(page, false, resolveHasMore(false, 0), true);
                            showErrorState(page);
                        }
                    }
                });
            }
        }
    }
}
