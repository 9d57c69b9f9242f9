/*
 * Routes the result of a single-comment load back into CommentSingleActivity. A failure shows the
 * no-network state, a null bean shows an empty state, and state -3, -2 or -9 shows a fixed
 * not-found message. Otherwise the comment is bound at once when logged out, or after a tank score
 * request when logged in. The flags are public so that RatingCheckCallback can pass them on to
 * bindCommentData.
 */
package com.qihoo.wargame.uimodule.comment;

import android.text.TextUtils;
import android.view.View;

import app.ui.callback.OnResultCallback;
import certification.LoginManager;
import app.grid.CommentActions;

public class CommentLoadCallback implements OnResultCallback<CommentItemBean> {
    public final boolean showLoading;
    public final boolean keepSort;
    public final CommentSingleActivity activity;

    public CommentLoadCallback(CommentSingleActivity activity, boolean showLoading, boolean keepSort) {
        this.activity = activity;
        this.showLoading = showLoading;
        this.keepSort = keepSort;
    }

    @Override
    public void onResult(boolean isSuccess, CommentItemBean result) {
        // Hidden first so that every outcome below ends the progress view that refreshComments
        // showed.
        activity.hideProgress();
        if (!isSuccess) {
            activity.showNoNetState(false);
            return;
        }
        if (result == null) {
            activity.showEmptyState("", false);
            return;
        }
        activity.refreshView.stopRefresh();
        activity.getTitleHelper().setTitleBarVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(result.nick_name)) {
            activity.getTitleHelper().setTitle(result.nick_name + "的评论");
        }
        if ((result.state == -3
                || result.state == -2
                || result.state == -9)) {
            // True forces the empty view to cover any tabs left from an earlier load.
            activity.showEmptyState("抱歉，该内容已不存在", true);
        } else {
            // 如果没有登录，直接显示评论
            if (!LoginManager.getInstance().isLoggedIn()) {
                activity.bindCommentData(showLoading, keepSort, result);
            } else { // 登录才加载坦克的评分
                CommentActions.loadTankScore(activity.getContext(), result.ref_id,
                        new RatingCheckCallback(this, result));
            }
        }
    }
}
