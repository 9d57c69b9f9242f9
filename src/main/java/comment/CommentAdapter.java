/*
 * Backs a list of comment items where every row is a TankCommentItemView built in code rather than
 * inflated from a layout, and each row view gets a reference back to this adapter when its holder
 * is created. The adapter holds a second_comment_id set through setSecondCommentId. Each bind
 * copies that id onto the item bean, then passes the bean, the row position and the current item
 * count to the view, so a new id reaches a row only when that row is bound again.
 */
package comment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import adapter.BaseAdapter2;
import app.base.BaseViewHolder;

import com.qihoo.wargame.uimodule.comment.CommentItemBean;
import com.qihoo.wargame.uimodule.main.wiki.comment.view.TankCommentItemView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommentAdapter extends BaseAdapter2<CommentItemBean> {

    @NotNull
    public final Context context;
    @Nullable
    public String second_comment_id;

    public CommentAdapter(@NotNull Context context) {
        super(context);
        this.context = context;
        // Starts as an empty string, so bind writes an empty id onto beans until
        // setSecondCommentId is called. A later null is allowed and is copied onto beans as null.
        this.second_comment_id = "";
    }

    public final void setSecondCommentId(@Nullable String secondCommentId) {
        this.second_comment_id = secondCommentId;
    }

    @NotNull
    @Override
    public BaseViewHolder<CommentItemBean> onCreateViewHolder(@NotNull ViewGroup viewGroup, int viewType) {
        return new CommentViewHolder(this.context, new TankCommentItemView(context));
    }

    public final class CommentViewHolder extends BaseViewHolder<CommentItemBean> {
        @Nullable
        public TankCommentItemView commentView;

        public CommentViewHolder(@NotNull Context context, @NotNull View view) {
            super(context, view);
            TankCommentItemView tankCommentItemView = (TankCommentItemView) view;
            this.commentView = tankCommentItemView;
            if (tankCommentItemView != null) {
                tankCommentItemView.setAdapter(CommentAdapter.this);
            }
        }

        @Override
        public void bind(@NotNull CommentItemBean commentItemBean, int position) {
            if (this.commentView != null) {
                this.commentView.setType(2);
            }
            commentItemBean.second_comment_id = CommentAdapter.this.second_comment_id;
            if (this.commentView != null) {
                this.commentView.bindItem(CommentAdapter.this.getItemCount(), position, commentItemBean);
            }
        }
    }
}
