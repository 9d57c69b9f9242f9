/*
 * Lets the presenter ask whether to toast after a refresh, which comment to load, and where the
 * count goes.
 */
package comment;

import base.BaseListView;

import com.qihoo.wargame.uimodule.comment.CommentItemBean;

import org.jetbrains.annotations.Nullable;

public interface CommentView extends BaseListView<CommentItemBean> {
    boolean isShowSuccessToast();

    @Nullable
    String getCurCommentId();

    void setCommentCount(@Nullable Integer num);
}
